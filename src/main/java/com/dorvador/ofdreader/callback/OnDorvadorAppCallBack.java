/*
 * Defines a one-method binder callback that carries a RespondEntity, with a stub for the receiving
 * side and a proxy for the calling side. asInterface turns an IBinder into this interface. It
 * returns the local object when the binder was created in this process and otherwise wraps it in
 * the proxy. The proxy writes a presence flag and then the entity into a parcel and sends
 * TRANSACTION_onResponse; the stub's onTransact reads them back in the same order and calls
 * onResponse. A process-wide default implementation, held in the proxy class, takes the call when
 * the remote side reports the code as unhandled.
 */
package com.dorvador.ofdreader.callback;

public interface OnDorvadorAppCallBack extends android.os.IInterface {

    abstract class OnDorvadorAppCallBackStub extends android.os.Binder implements com.dorvador.ofdreader.callback.OnDorvadorAppCallBack {
        /**
         * Interface token that the proxy writes and the stub checks with enforceInterface; both
         * ends must use the identical string or the incoming call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.dorvador.ofdreader.callback.OnDorvadorAppCallBack";

        public OnDorvadorAppCallBackStub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface on the same
            // binder return it, which lets asInterface skip the proxy inside one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.dorvador.ofdreader.callback.OnDorvadorAppCallBack asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dorvador.ofdreader.callback.OnDorvadorAppCallBack))) {
                return ((com.dorvador.ofdreader.callback.OnDorvadorAppCallBack) iin);
            }
            return new com.dorvador.ofdreader.callback.OnDorvadorAppCallBack.OnDorvadorAppCallBackStub.OnDorvadorAppCallBackProxy(obj);
        }

        public static com.dorvador.ofdreader.callback.OnDorvadorAppCallBack getDefaultImpl() {
            return OnDorvadorAppCallBackStub.OnDorvadorAppCallBackProxy.sDefaultImpl;
        }

        /**
         * Can succeed only once per process: a second call throws even when passing null, and a
         * null argument on the first call stores nothing and returns false.
         */
        public static boolean setDefaultImpl(com.dorvador.ofdreader.callback.OnDorvadorAppCallBack impl) {
            if ((com.dorvador.ofdreader.callback.OnDorvadorAppCallBack.OnDorvadorAppCallBackStub.OnDorvadorAppCallBackProxy.sDefaultImpl != null)) {
                throw new java.lang.IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                com.dorvador.ofdreader.callback.OnDorvadorAppCallBack.OnDorvadorAppCallBackStub.OnDorvadorAppCallBackProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResponse:
                    data.enforceInterface(DESCRIPTOR);
                    com.dorvador.ofdreader.callback.RespondEntity _arg0;
                    // This int is the presence flag written by the proxy: 0 means the caller
                    // passed null, any other value means an entity follows in the parcel.
                    if ((0 != data.readInt())) {
                        _arg0 = com.dorvador.ofdreader.callback.RespondEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onResponse(_arg0);
                    // Writes the success marker that the proxy's readException consumes after
                    // transact returns.
                    reply.writeNoException();
                    return true;
            }
            // Codes other than the interface query and onResponse fall through to Binder's own
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * First user-defined transaction code; proxy and stub must agree on it for the call to be
         * dispatched.
         */
        static final int TRANSACTION_onResponse = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        private static class OnDorvadorAppCallBackProxy implements com.dorvador.ofdreader.callback.OnDorvadorAppCallBack {

            private android.os.IBinder mRemote;

            OnDorvadorAppCallBackProxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResponse(com.dorvador.ofdreader.callback.RespondEntity entity) throws android.os.RemoteException {
                // Both parcels come from the shared pool and go back in the finally block, also
                // when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((entity != null)) {
                        _data.writeInt(1);
                        entity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call that blocks until the reply arrives. A
                    // false result means the remote end did not handle the code; if a default
                    // implementation is set it runs locally and the reply is never read.
                    boolean _status = mRemote.transact(TRANSACTION_onResponse, _data, _reply, 0);
                    if (!_status && (getDefaultImpl() != null)) {
                        getDefaultImpl().onResponse(entity);
                        return;
                    }
                    // Rethrows, in this thread, an exception that the remote onResponse reported
                    // in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One slot shared by every proxy in the process, read through getDefaultImpl and
             * filled once through setDefaultImpl.
             */
            public static com.dorvador.ofdreader.callback.OnDorvadorAppCallBack sDefaultImpl;
        }
    }

    /**
     * onResponse ignores the entity and asBinder returns null, so passing this object to the
     * registration proxy would send a null binder.
     */
    class OnDorvadorAppCallBackDefaultImpl implements OnDorvadorAppCallBack {
        @Override
        public void onResponse(com.dorvador.ofdreader.callback.RespondEntity entity) throws android.os.RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    void onResponse(com.dorvador.ofdreader.callback.RespondEntity entity) throws android.os.RemoteException;


}

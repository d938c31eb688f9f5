/*
 * Carries one registration call, a package name plus an OnDorvadorAppCallBack, across processes,
 * using the same stub and proxy layout as the callback interface. The proxy writes the name as a
 * string and the callback as its binder. The stub reads them in that order and rebuilds the
 * callback with OnDorvadorAppCallBackStub.asInterface, so the serving side gets an object through
 * which it can later call onResponse in the registering process. A default implementation held in
 * the proxy class can take calls that the remote side does not handle.
 */
package com.dorvador.ofdreader.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract through which another app registers an OnDorvadorAppCallBack under a package name.
 * The stub runs in the serving process and the proxy runs in the caller.
 */
public interface ThirdCallbackInterface extends IInterface {

    abstract class ThirdCallbackStub extends Binder implements ThirdCallbackInterface {

        /**
         * Both ends must write and check this exact string; a peer using any other descriptor
         * fails enforceInterface.
         */
        private static final String DESCRIPTOR = "com.dorvador.ofdreader.callback.IThirdCallbackInterface";

        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;

        public ThirdCallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ThirdCallbackInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ThirdCallbackInterface))) {//如果在同一个APP内，则走这儿
                return ((ThirdCallbackInterface) iin);
            }
            return new ThirdCallbackInterface.ThirdCallbackStub.ThirdCallbackProxy(obj);//这里走下面Proxy静态类的实现
        }

        public static ThirdCallbackInterface getDefaultImpl() {
            return ThirdCallbackInterface.ThirdCallbackStub.ThirdCallbackProxy.sDefaultImpl;
        }

        /**
         * Same once-only rule as the callback stub: a second call throws, and a null argument
         * stores nothing and returns false.
         */
        public static boolean setDefaultImpl(ThirdCallbackInterface impl) {
            if ((ThirdCallbackInterface.ThirdCallbackStub.ThirdCallbackProxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                ThirdCallbackInterface.ThirdCallbackStub.ThirdCallbackProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the proxy's write order, string first and then binder; a
                    // null binder yields a null callback because asInterface returns null for it.
                    registerCallback(data.readString(), OnDorvadorAppCallBack.OnDorvadorAppCallBackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class ThirdCallbackProxy implements ThirdCallbackInterface {

            ThirdCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            public static ThirdCallbackInterface sDefaultImpl;
            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(String pkgName, OnDorvadorAppCallBack callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    // Sends the callback's binder rather than the object: a local stub goes as
                    // itself, a proxy as the remote binder it wraps, and a null callback as a null
                    // binder.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Blocking two-way call; on a false result with a default set, the
                    // registration goes to the default implementation and no reply is read.
                    boolean _status = mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    if (!_status && (getDefaultImpl() != null)) {
                        getDefaultImpl().registerCallback(pkgName, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Parcels return to the pool on both the normal and the exception path.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

    }

    /**
     * registerCallback discards both arguments and asBinder returns null.
     */
    class ThirdCallbackDefaultImpl implements ThirdCallbackInterface {
        @Override
        public void registerCallback(String pkgName, OnDorvadorAppCallBack callback) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    void registerCallback(String pkgName, OnDorvadorAppCallBack callback) throws RemoteException;


}

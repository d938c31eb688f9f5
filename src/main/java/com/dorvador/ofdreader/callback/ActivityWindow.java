/*
 * Hand-written binder interface with four window commands. A Proxy call packs the interface token
 * and any argument into a Parcel and transacts it, and Stub.onTransact checks the token, runs the
 * matching method of the reader's implementation and writes the reply. Stub and Proxy share the
 * transaction codes, which rise from FIRST_CALL_TRANSACTION in declaration order. Only setTitle
 * sends an argument, and only isVisible returns data, as an int that is 1 or 0.
 */
package com.dorvador.ofdreader.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of a reader window (OFDReader1..5, each in its own process), which registers it
 * with SWAppService. The stub runs in the reader, the proxy in the service.
 */
public interface ActivityWindow extends IInterface {

    void close() throws RemoteException;

    void minimize() throws RemoteException;

    boolean isVisible() throws RemoteException;

    void setTitle(String title) throws RemoteException;

    abstract class Stub extends Binder implements ActivityWindow {
        private static final String DESCRIPTOR = "com.dorvador.ofdreader.callback.ActivityWindow";
        /**
         * The codes are consecutive, so onTransact can treat anything from close to setTitle as
         * its own with one range test.
         */
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_minimize = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isVisible = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setTitle = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface find it through
            // queryLocalInterface in the same process and skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy; null stays null.
         */
        public static ActivityWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ActivityWindow) {
                return (ActivityWindow) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query without a token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface go to Binder's default handling.
            if (code < TRANSACTION_close || code > TRANSACTION_setTitle) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token is not DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_close:
                    close();
                    reply.writeNoException();
                    break;
                case TRANSACTION_minimize:
                    minimize();
                    reply.writeNoException();
                    break;
                case TRANSACTION_isVisible:
                    boolean visible = isVisible();
                    reply.writeNoException();
                    reply.writeInt(visible ? 1 : 0);
                    break;
                // After the range test, only setTitle's code can reach here.
                default:
                    setTitle(data.readString());
                    reply.writeNoException();
                    break;
            }
            return true;
        }

        private static class Proxy implements ActivityWindow {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call; setTitle carries the title, and isVisible's answer is returned. */
            private int call(int code, String title) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, also when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_setTitle) {
                        data.writeString(title);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the stub side wrote into the reply; a normal reply
                    // holds only the no-exception marker and, for isVisible, the int.
                    reply.readException();
                    // Other calls read nothing back, so their 0 is ignored by the callers.
                    return code == TRANSACTION_isVisible ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                call(TRANSACTION_close, null);
            }

            @Override
            public void minimize() throws RemoteException {
                call(TRANSACTION_minimize, null);
            }

            @Override
            public boolean isVisible() throws RemoteException {
                // Any non-zero int counts as visible.
                return call(TRANSACTION_isVisible, null) != 0;
            }

            @Override
            public void setTitle(String title) throws RemoteException {
                call(TRANSACTION_setTitle, title);
            }
        }
    }
}

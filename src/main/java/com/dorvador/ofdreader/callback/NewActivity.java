/*
 * Single-call binder callback. The proxy writes the interface token, an int flag and, when the
 * flag is 1, the intent's parcel data. Stub.onTransact checks the token, rebuilds the intent (null
 * for flag 0) and passes it to the local handleIntent. Flags 0 on transact make the call wait for
 * the reply.
 */
package com.dorvador.ofdreader.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of SWAppService.launchActivity: receives the intent, now pointed at the reader
 * slot the service chose, for the caller to start.
 */
public interface NewActivity extends IInterface {

    void handleIntent(OFDIntent ofdIntent) throws RemoteException;

    abstract class Stub extends Binder implements NewActivity {
        private static final String DESCRIPTOR = "com.dorvador.ofdreader.callback.NewActivity";
        /**
         * The only code this interface handles; any other goes to Binder's default handling.
         */
        static final int TRANSACTION_handleIntent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the in-process object registered in the constructor when there is one, so local
         * calls skip parceling; otherwise wraps the binder in a Proxy.
         */
        public static NewActivity asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof NewActivity) {
                return (NewActivity) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor query, answered without a token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_handleIntent) {
                // Throws SecurityException when the token does not match.
                data.enforceInterface(DESCRIPTOR);
                handleIntent(data.readInt() != 0 ? OFDIntent.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements NewActivity {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void handleIntent(OFDIntent ofdIntent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Parcels are recycled in finally even when transact or readException throws.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (ofdIntent != null) {
                        data.writeInt(1);
                        ofdIntent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_handleIntent, data, reply, 0);
                    // Rethrows an exception the stub side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

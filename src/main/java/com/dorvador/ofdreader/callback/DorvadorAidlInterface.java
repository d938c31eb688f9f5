/*
 * Hand-written binder interface for the service's twelve calls, built the same way as
 * ActivityWindow. Each Proxy method writes the interface token and its arguments through a small
 * Arguments lambda, sends the call and reads the reply. Stub.onTransact checks the token, reads
 * the arguments back in the same order, calls the service's implementation and writes the reply.
 * Transaction codes rise from FIRST_CALL_TRANSACTION in declaration order and must match on both
 * ends. Booleans travel as ints 1 or 0, an OFDIntent as a presence flag followed by its data, and
 * callbacks and windows as binders that the receiving side wraps with their own asInterface.
 */
package com.dorvador.ofdreader.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract of SWAppService, which keeps the reader windows of all processes (OFDReader1..5)
 * and hands out free reader slots. The stub runs in the service, the proxy in its clients.
 */
public interface DorvadorAidlInterface extends IInterface {

    boolean isAutoValid() throws RemoteException;

    void openDocument(String name) throws RemoteException;

    void closeDocument(String name) throws RemoteException;

    List<ActivityItem> getActivityList() throws RemoteException;

    void setProperty(String name, String data) throws RemoteException;

    /**
     * newActivity is sent as a binder, so the service can call handleIntent back in the caller's
     * process; null is sent as a null binder.
     */
    void launchActivity(OFDIntent ofdIntent, String tag, NewActivity newActivity) throws RemoteException;

    void setAutoValid(boolean isAutoValid) throws RemoteException;

    void removeProperty(String name, String removeComplete) throws RemoteException;

    /**
     * The window travels as its binder; the service side gets a proxy through
     * ActivityWindow.Stub.asInterface.
     */
    void registerWindow(String name, ActivityWindow window, String property) throws RemoteException;

    void showWindow(String name) throws RemoteException;

    void hideWindow(String name) throws RemoteException;

    boolean isWindowOpen(String name) throws RemoteException;

    abstract class Stub extends Binder implements DorvadorAidlInterface {
        private static final String DESCRIPTOR = "com.dorvador.ofdreader.callback.DorvadorAidlInterface";
        /**
         * Consecutive codes let onTransact accept its calls with the single range test below.
         */
        static final int TRANSACTION_isAutoValid = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_openDocument = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_closeDocument = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getActivityList = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setProperty = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_launchActivity = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setAutoValid = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_removeProperty = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_registerWindow = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_showWindow = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_hideWindow = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isWindowOpen = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            // Lets asInterface return this object itself to callers in the service's own process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the service runs in this process, otherwise a proxy; null stays null.
         */
        public static DorvadorAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DorvadorAidlInterface) {
                return (DorvadorAidlInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor query, answered before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_isAutoValid || code > TRANSACTION_isWindowOpen) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the token is not DESCRIPTOR, before any argument is
            // read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                // Calls that return data write the no-exception marker and their result here and
                // return at once; the others break out to the shared marker after the switch.
                case TRANSACTION_isAutoValid: {
                    boolean result = isAutoValid();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_openDocument:
                    openDocument(data.readString());
                    break;
                case TRANSACTION_closeDocument:
                    closeDocument(data.readString());
                    break;
                case TRANSACTION_getActivityList: {
                    List<ActivityItem> result = getActivityList();
                    reply.writeNoException();
                    // writeTypedList writes the count and then each item, or -1 for a null list,
                    // which createTypedArrayList on the proxy side turns back into null.
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_setProperty:
                    // Java evaluates arguments left to right, so the first string read is name and
                    // the second is data, as the proxy wrote them.
                    setProperty(data.readString(), data.readString());
                    break;
                case TRANSACTION_launchActivity: {
                    // The int flag tells whether an intent follows; 0 gives null.
                    OFDIntent ofdIntent = data.readInt() != 0 ? OFDIntent.CREATOR.createFromParcel(data) : null;
                    // Left-to-right evaluation reads the tag before the callback binder, matching
                    // the proxy's write order; a null binder gives a null callback.
                    launchActivity(ofdIntent, data.readString(), NewActivity.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case TRANSACTION_setAutoValid:
                    setAutoValid(data.readInt() != 0);
                    break;
                case TRANSACTION_removeProperty:
                    removeProperty(data.readString(), data.readString());
                    break;
                case TRANSACTION_registerWindow:
                    // Reads the name, the window binder and the property in the order
                    // registerWindow's proxy writes them; a null binder gives a null window.
                    registerWindow(data.readString(), ActivityWindow.Stub.asInterface(data.readStrongBinder()), data.readString());
                    break;
                case TRANSACTION_showWindow:
                    showWindow(data.readString());
                    break;
                case TRANSACTION_hideWindow:
                    hideWindow(data.readString());
                    break;
                // Once the range test has passed, only isWindowOpen's code is left.
                default: {
                    boolean result = isWindowOpen(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            // Shared success reply for the calls that return nothing.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements DorvadorAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes one call's arguments after the interface token.
             */
            private interface Arguments {
                void write(Parcel data);
            }

            /** Sends one call and returns its reply (exception already read); the caller recycles it. */
            private Parcel call(int code, Arguments arguments) throws RemoteException {
                // data is recycled in finally on every path; reply is recycled here only when
                // something throws, and otherwise belongs to the caller.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    arguments.write(data);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private boolean callForBoolean(int code, Arguments arguments) throws RemoteException {
                Parcel reply = call(code, arguments);
                // Non-zero means true, matching the 1 or 0 the stub writes.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            private void callForNothing(int code, Arguments arguments) throws RemoteException {
                // The reply holds nothing beyond the marker that call already read, so it is
                // recycled at once.
                call(code, arguments).recycle();
            }

            @Override
            public boolean isAutoValid() throws RemoteException {
                // No arguments follow the token.
                return callForBoolean(TRANSACTION_isAutoValid, data -> { });
            }

            @Override
            public void openDocument(String name) throws RemoteException {
                callForNothing(TRANSACTION_openDocument, data -> data.writeString(name));
            }

            @Override
            public void closeDocument(String name) throws RemoteException {
                callForNothing(TRANSACTION_closeDocument, data -> data.writeString(name));
            }

            @Override
            public List<ActivityItem> getActivityList() throws RemoteException {
                Parcel reply = call(TRANSACTION_getActivityList, data -> { });
                // Null when the service returned a null list, otherwise a new list of rebuilt
                // items.
                List<ActivityItem> result = reply.createTypedArrayList(ActivityItem.CREATOR);
                reply.recycle();
                return result;
            }

            @Override
            public void setProperty(String name, String value) throws RemoteException {
                callForNothing(TRANSACTION_setProperty, data -> {
                    data.writeString(name);
                    data.writeString(value);
                });
            }

            @Override
            public void launchActivity(OFDIntent ofdIntent, String tag, NewActivity newActivity) throws RemoteException {
                callForNothing(TRANSACTION_launchActivity, data -> {
                    // Flag 1 followed by the intent's data, or flag 0 for null, as the stub's
                    // launchActivity case expects.
                    if (ofdIntent != null) {
                        data.writeInt(1);
                        ofdIntent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(tag);
                    // With no callback, a null binder is written, which the stub reads back as
                    // null.
                    data.writeStrongBinder(newActivity != null ? newActivity.asBinder() : null);
                });
            }

            @Override
            public void setAutoValid(boolean isAutoValid) throws RemoteException {
                callForNothing(TRANSACTION_setAutoValid, data -> data.writeInt(isAutoValid ? 1 : 0));
            }

            @Override
            public void removeProperty(String name, String removeComplete) throws RemoteException {
                callForNothing(TRANSACTION_removeProperty, data -> {
                    data.writeString(name);
                    data.writeString(removeComplete);
                });
            }

            @Override
            public void registerWindow(String name, ActivityWindow window, String property) throws RemoteException {
                callForNothing(TRANSACTION_registerWindow, data -> {
                    data.writeString(name);
                    // A null window is sent as a null binder.
                    data.writeStrongBinder(window != null ? window.asBinder() : null);
                    data.writeString(property);
                });
            }

            @Override
            public void showWindow(String name) throws RemoteException {
                callForNothing(TRANSACTION_showWindow, data -> data.writeString(name));
            }

            @Override
            public void hideWindow(String name) throws RemoteException {
                callForNothing(TRANSACTION_hideWindow, data -> data.writeString(name));
            }

            @Override
            public boolean isWindowOpen(String name) throws RemoteException {
                // Sends the name and reads back the 1 or 0 that the stub's default case writes.
                return callForBoolean(TRANSACTION_isWindowOpen, data -> data.writeString(name));
            }
        }
    }
}

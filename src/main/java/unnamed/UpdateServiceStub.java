/*
 * asInterface turns a bound service's binder into an UpdateService. An implementation in the same
 * process is returned as is, and any other binder is wrapped in Proxy, whose checkUpdate sends one
 * cross-process call. The descriptor and transaction code have to match the remote side.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client side of UpdateService as the AIDL tool generates it (asInterface and the proxy). The
 * descriptor is the store's interface name, so asInterface talks to the store's remote service.
 */
public final class UpdateServiceStub {
    private static final String DESCRIPTOR = "com.farsitel.bazaar.IUpdateCheckService";
    /**
     * The interface's only method, so it takes the first transaction code.
     */
    static final int TRANSACTION_checkUpdate = IBinder.FIRST_CALL_TRANSACTION + 0;

    /**
     * Casts an IBinder object into an UpdateService interface, generating a proxy if needed.
     */
    public static UpdateService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof UpdateService) {
            return (UpdateService) iin;
        }
        return new Proxy(obj);
    }

    private static class Proxy implements UpdateService {
        private IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public long checkUpdate(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            long result;
            try {
                // The remote side checks this token before anything else; the package name follows
                // in the order the remote reads it.
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                remote.transact(TRANSACTION_checkUpdate, data, reply, 0);
                // Throws here if the remote side reported an exception, before the result is read;
                // the finally block recycles both parcels even when transact fails.
                reply.readException();
                result = reply.readLong();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        }
    }
}

package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of UpdateService, written as the AIDL tool generates it. The descriptor is the
 * store's interface name, so asInterface talks to the store's remote service.
 */
public abstract class UpdateServiceStub extends Binder implements UpdateService {
    private static final String DESCRIPTOR = "com.farsitel.bazaar.IUpdateCheckService";
    static final int TRANSACTION_checkUpdate = IBinder.FIRST_CALL_TRANSACTION + 0;

    public UpdateServiceStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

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

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_checkUpdate: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                long result = this.checkUpdate(packageName);
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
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
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                remote.transact(TRANSACTION_checkUpdate, data, reply, 0);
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

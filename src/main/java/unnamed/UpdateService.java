package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The store app's update-check service as the app binds to it (an AIDL interface; the binder
 * side and the proxy are in UpdateServiceStub).
 */
public interface UpdateService extends IInterface {
    /**
     * Returns -1 when the store offers no newer version of the package.
     */
    long checkUpdate(String packageName) throws RemoteException;
}

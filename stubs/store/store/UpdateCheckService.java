package store;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in of the store app's update-check service (the store app is not rebuilt): the binder that
 * the store's bind intent reaches once install() has registered it, as if the store app were on the
 * device. It answers the update-check transaction of the app's proxy (unnamed.UpdateServiceStub):
 * interface token and package name in; no exception and the newer version out, -1 (no newer
 * version) unless a test sets newVersion.
 */
public class UpdateCheckService extends Binder {
    static final String STORE = "com.farsitel.bazaar";
    static final String DESCRIPTOR = STORE + ".IUpdateCheckService";
    static final String BIND = STORE + ".service.UpdateCheckService.BIND";

    /** The version that the store offers; -1 when it has nothing newer. */
    public long newVersion = -1;
    /** The package names that the app asked about, in order. */
    public final List<String> asked = new ArrayList<>();

    /** Registers a new stand-in for the store's bind intent in the running app. */
    public static UpdateCheckService install() {
        UpdateCheckService service = new UpdateCheckService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage(STORE), new ComponentName(STORE, STORE + ".UpdateCheckService"), service);
        return service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        asked.add(data.readString());
        reply.writeNoException();
        reply.writeLong(newVersion);
        return true;
    }
}

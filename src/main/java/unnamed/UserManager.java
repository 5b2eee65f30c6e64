/*
 * Holds one in-memory copy of the user, loaded from AppHelper.preferenceStore at construction and
 * written back through AppHelper.preferenceEditor. getInstance rebuilds the singleton whenever the
 * store is a different object, so its callers get a copy loaded from the current store.
 * fetchUserInfo sends a GetUserInfo request with auth params and hands the reply to onUserInfo.
 * That method parses the reply, saves it over the stored user when the id is the signed-in one,
 * and reports a PendingRequest to the callback captured at send time.
 */
package unnamed;

import android.content.SharedPreferences;

import com.android.volley.Request;
import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user, kept in AppHelper.preferenceStore ("userId", "name", "family", "email",
 * "avatarUrl", "isLogin"). The user id is "-1" for a guest.
 */
public class UserManager {

    private static UserManager instance;
    /**
     * The store this instance loaded from; getInstance compares it by reference, not by content.
     */
    private SharedPreferences store;
    /**
     * getUser returns this same mutable object, so fields a caller changes are what saveUser
     * writes.
     */
    private TextBundle user;
    private ResponseCallback callback;

    private UserManager() {
        loadUser();
    }

    /**
     * A new preference store (a new start of the application) loads the user afresh.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null || instance.store != AppHelper.preferenceStore) {
            instance = new UserManager();
        }
        return instance;
    }

    private void loadUser() {
        store = AppHelper.preferenceStore;
        user = new TextBundle();
        // Missing keys give the guest: id "-1" and empty strings for the rest.
        user.userId = AppHelper.preferenceStore.getString("userId", "-1");
        user.name = AppHelper.preferenceStore.getString("name", "");
        user.family = AppHelper.preferenceStore.getString("family", "");
        user.email = AppHelper.preferenceStore.getString("email", "");
        user.avatarUrl = AppHelper.preferenceStore.getString("avatarUrl", "");
    }

    public TextBundle getUser() {
        return user;
    }

    public void saveUser() {
        AppHelper.preferenceEditor.putString("userId", user.userId);
        AppHelper.preferenceEditor.putString("name", user.name);
        AppHelper.preferenceEditor.putString("family", user.family);
        AppHelper.preferenceEditor.putString("email", user.email);
        AppHelper.preferenceEditor.putString("avatarUrl", user.avatarUrl);
        // isLogin is derived on every save: true for any id other than "-1", so saving a guest
        // also marks the store logged out.
        AppHelper.preferenceEditor.putBoolean("isLogin", !user.userId.equals("-1"));
        // commit writes synchronously, so the store holds the values when this returns.
        AppHelper.preferenceEditor.commit();
    }

    /**
     * Back to the guest user, in memory and in the store.
     */
    public void clearUser() {
        AppHelper.preferenceEditor.remove("userId");
        AppHelper.preferenceEditor.remove("name");
        AppHelper.preferenceEditor.remove("family");
        AppHelper.preferenceEditor.remove("email");
        AppHelper.preferenceEditor.remove("avatarUrl");
        AppHelper.preferenceEditor.putBoolean("isLogin", false);
        AppHelper.preferenceEditor.commit();
        // Reloading after the removals yields the defaults, so the in-memory user becomes the
        // guest as well.
        loadUser();
    }

    public boolean isCurrentUser(String userId) {
        // For a guest this matches only the id "-1".
        return user.userId.equals(userId);
    }

    /**
     * The callback set before a fetchUserInfo call is the one told of that request's result.
     */
    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Asks the server for the user's name, family, email and avatar URL. A reply about the
     * signed-in user also refreshes the stored user.
     */
    public Request<?> fetchUserInfo(final String userId) {
        // The callback is taken and cleared at send time, so each setCallback serves one request;
        // a later setCallback cannot redirect this reply, and a second fetch without one reports
        // to no one.
        final ResponseCallback target = callback;
        callback = null;
        Map params = new HashMap<>();
        params.put("UserId", userId);
        Map map = AppHelper.addAuthParams("GetUserInfo", params);
        return AppController.getInstance().sendJsonRequest(map, "https://www.reports.example/WebProdroidJSON.aspx", new JsonResponseListener() {
            @Override
            public void onResponse(boolean success, String response) {
                // Uses the id this request asked for, which may differ from the signed-in user.
                onUserInfo(userId, success, response, target);
            }
        }, null);
    }

    final void onUserInfo(String userId, boolean success, String response, ResponseCallback target) {
        PendingRequest request = new PendingRequest(this);
        // The raw reply is kept even when it fails to parse.
        request.message = response;
        if (success) {
            try {
                JSONObject json = new JSONObject(response);
                TextBundle info = new TextBundle();
                info.userId = json.getString("UserId");
                info.name = json.getString("Name");
                info.family = json.getString("Family");
                info.email = json.getString("Email");
                info.avatarUrl = json.getString("AvatarUrl");
                request.info = info;
                request.success = true;

                // Only name, family, email and avatar are copied; the stored id stays as it was.
                if (isCurrentUser(userId)) {
                    user.name = info.name;
                    user.family = info.family;
                    user.email = info.email;
                    user.avatarUrl = info.avatarUrl;
                    saveUser();
                }
            } catch (JSONException e) {
                // A malformed reply is only logged; the callback below still runs, with success
                // never set true.
                e.printStackTrace();
            }
        }
        // With no callback captured, the reply ends here after any save.
        if (target != null) {
            target.onResult(request);
        }
    }
}

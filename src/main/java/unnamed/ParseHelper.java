/*
 * initialize has to run before the other two methods. Both of those change the current
 * installation and save it in the background, so they return before the server has the change.
 */
package unnamed;

import android.content.Context;

import com.ixrafen.app.tehraneZiba.AppController;
import com.parse.Parse;
import com.parse.ParseInstallation;

/**
 * Sets up the push library and ties the signed-in user's id to this device's push installation,
 * so pushes can be sent to a user.
 */
public class ParseHelper {

    /**
     * Parse keeps its set-up for the whole process and throws when set up twice.
     */
    private static boolean initialized;

    public static void initialize(Context context) {
        // Only the first call in the process configures Parse; later calls, with any context,
        // return here.
        if (initialized) {
            return;
        }
        // The ids are placeholders. The server is Parse's default one unless the server.url
        // property points every request at another base (AppController.serverUrl).
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId("APPLICATION_ID")
                .clientKey("CLIENT_KEY")
                .server(AppController.serverUrl("https://api.parse.com/1/"))
                .build());
        initialized = true;
    }

    public static void setUserId(String userId) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("userId", userId);
        installation.saveInBackground();
    }

    public static void clearUserId(Context context) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Removing the key, rather than writing a guest id, leaves the installation tied to no
        // user.
        installation.remove("userId");
        installation.saveInBackground();
    }
}

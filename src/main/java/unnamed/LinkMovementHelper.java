/*
 * One shared instance for every TextView that has link spans.
 */
package unnamed;

import android.text.method.LinkMovementMethod;

/**
 * The shared LinkMovementMethod that lets a TextView deliver taps to its clickable link spans.
 */
public class LinkMovementHelper extends LinkMovementMethod {
    private static LinkMovementHelper instance;

    public static LinkMovementHelper getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null)
            instance = new LinkMovementHelper();
        return instance;
    }
}

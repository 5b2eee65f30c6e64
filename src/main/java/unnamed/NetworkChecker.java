package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.ixrafen.app.tehraneZiba.R;

/**
 * Connectivity check that also shows the user an error dialog.
 */
public class NetworkChecker {

    private Context context;

    public NetworkChecker(Context c) {
        context = c;
    }

    private void showConnectionError() {

        final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.internetConnectionError), context.getString(R.string.internetConnectionError_msg), R.layout.dialog_simple_layout, true);
        // Shown once the current event ends: a dialog button that asked for this check closes the
        // newest dialog after its callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }


    /**
     * True when any reported network is CONNECTED. On false, including when the connectivity
     * service or network list is missing, an error dialog is shown as a side effect, once per
     * failing call.
     */
    public boolean isNetworkAvailable() {

        boolean networkAvailable = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {

            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        networkAvailable = true;

                        break;
                    }
                }
            }
        }

        if (!networkAvailable) {
            showConnectionError();
        }

        return networkAvailable;
    }
}

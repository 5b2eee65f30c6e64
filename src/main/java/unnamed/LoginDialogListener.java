/*
 * Callback for the login prompt: the positive button starts a login screen from the stored
 * activity, picking which one from the shared SmsTimeCounterService.running flag, and the negative
 * button does nothing. The flag is read at click time, not when the listener is built.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixrafen.app.tehraneZiba.LoginActivity_code;
import com.ixrafen.app.tehraneZiba.LoginActivity_number;
import com.ixrafen.app.tehraneZiba.services.SmsTimeCounterService;

final class LoginDialogListener implements DialogCallback {
    final Activity activity;

    LoginDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(View view) {
        Intent openAct;
        // While SmsTimeCounterService.running is set, the code-entry screen opens instead of the
        // number-entry screen.
        if (!SmsTimeCounterService.running) {
            openAct = new Intent(activity, LoginActivity_number.class);
        } else {
            openAct = new Intent(activity, LoginActivity_code.class);
        }
        activity.startActivity(openAct);
    }

    @Override
    public void onNegativeClick(View view) {

    }
}

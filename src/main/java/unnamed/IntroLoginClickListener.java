/*
 * Leaves the intro for the login screen. It calls markIntroShown, starts MainActivity and then
 * LoginActivity_number, and finishes the intro activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ixrafen.app.tehraneZiba.LoginActivity_number;
import com.ixrafen.app.tehraneZiba.MainActivity;

class IntroLoginClickListener implements View.OnClickListener {
    final IntroLastFragment fragment;

    IntroLoginClickListener(IntroLastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.markIntroShown();
        fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
        // Because it is started second, the login screen opens above MainActivity, and
        // MainActivity stays below it in the back stack.
        fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity_number.class));
        fragment.getActivity().finish();
    }
}

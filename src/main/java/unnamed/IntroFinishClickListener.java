/*
 * Leaves the intro for the main screen. It calls markIntroShown, starts MainActivity and finishes
 * the activity hosting the intro.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ixrafen.app.tehraneZiba.MainActivity;

class IntroFinishClickListener implements View.OnClickListener {
    final IntroLastFragment fragment;

    IntroFinishClickListener(IntroLastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.markIntroShown();
        fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
        // Finishing after startActivity takes the intro activity off the back stack, so Back does
        // not return to it.
        fragment.getActivity().finish();
    }
}

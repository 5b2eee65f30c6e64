/*
 * Shows the last intro page from fragment_last, with a header, an image and two buttons.
 * onCreateView sets the font on the header and both buttons, then binds the buttons. The bottom
 * button goes to IntroFinishClickListener and the top button to IntroLoginClickListener. Both
 * listeners call markIntroShown before leaving the intro.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrafen.app.UserControls.SquareImageView;
import com.ixrafen.app.tehraneZiba.R;

public class IntroLastFragment extends Fragment {
    private View rootView;

    private SquareImageView image;
    private AppCompatTextView headerText;
    private AppCompatTextView topButton;
    private AppCompatTextView bottomButton;

    /**
     * Needs the button fields, so it can only run once onCreateView has found them.
     */
    private void bindButtons() {
        bottomButton.setOnClickListener(new IntroFinishClickListener(this));
        topButton.setOnClickListener(new IntroLoginClickListener(this));
    }

    /**
     * Stores false under the key "showed" through AppHelper's shared editor. Both exit buttons
     * call this, so the stored value is the same whichever button is used.
     */
    final void markIntroShown() {
        //Save the user preference
        AppHelper.preferenceEditor.putBoolean("showed", false).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_last, container, false);

        image = (SquareImageView) rootView.findViewById(R.id.fragment5_img);
        topButton = (AppCompatTextView) rootView.findViewById(R.id.fragment5_btn_top);
        TypefaceUtils.applyTypefaceToTextView(this.getActivity(), topButton, "fonts/iransansr.ttf");
        bottomButton = (AppCompatTextView) rootView.findViewById(R.id.fragment5_btn_below);
        TypefaceUtils.applyTypefaceToTextView(this.getActivity(), bottomButton, "fonts/iransansr.ttf");
        headerText = (AppCompatTextView) rootView.findViewById(R.id.fragment5_above);
        TypefaceUtils.applyTypefaceToTextView(this.getActivity(), headerText, "fonts/iransansr.ttf");

        // Called last, after every view field has been looked up.
        bindButtons();

        return rootView;
    }
}

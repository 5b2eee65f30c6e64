/*
 * Shows one intro page built from fragment_normal. onCreateView inflates the layout, keeps the
 * image, title and description views and sets their font. It then reads the "fragmentType"
 * argument, and types 1 to 4 choose an image, background color, title text, color and gravity, and
 * a description. With no arguments, type 0, or any other value, the page stays as the layout
 * defines it. applyFragmentType works on the kept view fields, so it can only run after
 * onCreateView has set them.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrafen.app.UserControls.SquareImageView;
import com.ixrafen.app.tehraneZiba.R;

public class IntroFragment extends Fragment {
    private View rootView;

    private SquareImageView image;
    private AppCompatTextView descText;
    private AppCompatTextView titleText;

    /**
     * Turns a color resource id into its int value through the fragment's resources, which needs
     * the fragment to be attached.
     */
    private int getColor(int color){
        return this.getResources().getColor(color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_normal, container, false);

        image = (SquareImageView) rootView.findViewById(R.id.fragment_img);
        descText = (AppCompatTextView) rootView.findViewById(R.id.fragment_desc);
        TypefaceUtils.applyTypefaceToTextView(this.getActivity(), descText, "fonts/iransansr.ttf");
        titleText = (AppCompatTextView) rootView.findViewById(R.id.fragment_above);
        TypefaceUtils.applyTypefaceToTextView(this.getActivity(), titleText, "fonts/iransansr.ttf");

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without "fragmentType" is
            // skipped like type 0.
            int fragmentType = args.getInt("fragmentType");
            if (fragmentType != 0) {
                applyFragmentType(fragmentType);
            }
        }

        return rootView;
    }

    /**
     * Before onCreateView the view fields are null, so this method must run after it.
     */
    public void applyFragmentType(int type) {
        switch (type) {
            case 1: {
                image.setImageResource(R.drawable.f1);
                rootView.setBackgroundColor(getColor(R.color.fragment1_bg));

                titleText.setText(getString(R.string.fragment1_title));
                titleText.setTextColor(getColor(R.color.fragment1_title));
                // Only page 1 centers its title and empties the description, without setting a
                // description color. Pages 2 to 4 align the title right, centered vertically, and
                // fill in the description.
                titleText.setGravity(Gravity.CENTER);

                // Clears any text the layout puts in the description view.
                descText.setText("");

                break;
            }
            case 2: {
                image.setImageResource(R.drawable.f2);
                rootView.setBackgroundColor(getColor(R.color.fragment2_bg));

                titleText.setText(getString(R.string.fragment2_title));
                titleText.setTextColor(getColor(R.color.fragment2_title));
                titleText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                descText.setText(getString(R.string.fragment2_desc));
                descText.setTextColor(getColor(R.color.fragment2_desc));

                break;
            }
            case 3: {
                image.setImageResource(R.drawable.f3);
                rootView.setBackgroundColor(getColor(R.color.fragment3_bg));

                titleText.setText(getString(R.string.fragment3_title));
                titleText.setTextColor(getColor(R.color.fragment3_title));
                titleText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                descText.setText(getString(R.string.fragment3_desc));
                descText.setTextColor(getColor(R.color.fragment3_desc));

                break;
            }
            case 4: {
                image.setImageResource(R.drawable.f4);
                rootView.setBackgroundColor(getColor(R.color.fragment4_bg));

                titleText.setText(getString(R.string.fragment4_title));
                titleText.setTextColor(getColor(R.color.fragment4_title));
                titleText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                descText.setText(getString(R.string.fragment4_desc));
                descText.setTextColor(getColor(R.color.fragment4_desc));

                break;
            }

            // An unknown type changes nothing on the page.
            default:
                break;
        }
    }
}

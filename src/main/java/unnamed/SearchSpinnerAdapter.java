/*
 * Spinner adapter that styles ArrayAdapter's text rows for either a search layout or a normal
 * form, chosen by searchMode at construction. getView, for the closed spinner, sets a background
 * drawable for the mode and a 50 dp height, then the shared text style. getDropDownView applies
 * only the text style. In both, position 0 gets color_searchLayout_spinner_bg instead of the
 * mode's text color.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrafen.app.tehraneZiba.R;

import java.util.List;

public class SearchSpinnerAdapter extends ArrayAdapter {
    Context context;
    boolean searchMode;

    public SearchSpinnerAdapter(Context context, int textViewResourceId, List objects, boolean searchMode) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.searchMode = searchMode;
    }

    private void styleText(TextView textView) {
        // getDimension returns pixels as a float, and COMPLEX_UNIT_PX keeps setTextSize from
        // scaling them again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_xsmall));
        textView.setGravity(Gravity.CENTER);
        TypefaceUtils.applyTypefaceToView(this.context, textView, "fonts/iransansr.ttf");

        // When searchMode is false the text uses the search layout's spinner color. When it is
        // true it uses the new-comment text color.
        if (!isSearchMode())
            textView.setTextColor(context.getResources().getColor(R.color.color_searchLayout_spinner_txt));
        else
            textView.setTextColor(context.getResources().getColor(R.color.color_newComment_txt));

    }

    private boolean isSearchMode() {
        return searchMode;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The cast requires the row layout passed as textViewResourceId to be a bare TextView.
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);

        styleText(textView);

        // This is set after styleText, so it overrides the mode color for the first entry only.
        if (position == 0) {
            textView.setTextColor(context.getResources().getColor(R.color.color_searchLayout_spinner_bg));
        }

        return textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);

        if (!isSearchMode()) {
            view.setBackgroundResource(R.drawable.txt_search);
        } else {
            view.setBackgroundResource(R.drawable.txt_normal);
        }

        TextView textView = (TextView) view;
        // Converts 50 dp to pixels for the current screen, for example 100 px at a density of 2.0.
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50,
                context.getResources().getDisplayMetrics()
        );
        textView.setHeight(height);

        // The style is applied on every call, so recycled views are restyled as well.
        styleText(textView);

        if (position == 0) {
            textView.setTextColor(context.getResources().getColor(R.color.color_searchLayout_spinner_bg));
        }

        return view;
    }
}

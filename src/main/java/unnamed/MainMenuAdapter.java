/*
 * Menu list adapter over KeyValue items. The key is the title text, and the value is shown in the
 * icon font. getView uses a view holder: new rows inflate main_menu_list_item and store a
 * MainMenuViewHolder in the tag, and recycled rows take it back from the tag. Every call then sets
 * the texts, fonts and sizes.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixrafen.app.tehraneZiba.R;

import java.util.ArrayList;

public class MainMenuAdapter extends ArrayAdapter {
    private Context context;

    public MainMenuAdapter(Context context, ArrayList items) {
        super(context, R.layout.main_menu_list_item, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyValue kvp = (KeyValue) getItem(position);

        MainMenuViewHolder holder;

        // convertView is null only when the list has no recycled row to offer.
        if (convertView == null) {
            holder = new MainMenuViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_menu_list_item, parent, false);

            holder.titleView = (AppCompatTextView) convertView.findViewById(R.id.menuItem_txt);
            holder.iconView = (AppCompatTextView) convertView.findViewById(R.id.menuItem_img);

            convertView.setTag(holder);
        } else {
            holder = (MainMenuViewHolder) convertView.getTag();
        }

        holder.titleView.setText(kvp.key);
        // Fonts and sizes are set again on every call, recycled rows included.
        TypefaceUtils.applyTypefaceToTextView(this.context, holder.titleView, "fonts/iransansr.ttf");
        // getDimensionPixelSize already converts the dimension to whole pixels. COMPLEX_UNIT_PX
        // stops setTextSize from scaling it a second time.
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_small));
        holder.iconView.setText(kvp.value);
        TypefaceUtils.applyTypefaceToTextView(this.context, holder.iconView, "fonts/fontawesome_webfont.ttf");
        holder.iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_medium));

        return convertView;
    }
}

/*
 * After each edit it asks UiUtils.isEmpty about the watched field and, once that reports text,
 * sets the field's background back to txt_normal.
 */
package unnamed;

import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixrafen.app.tehraneZiba.R;

/**
 * Set by UiUtils.markEmpty on a field found empty: once the field holds text again it gets
 * its normal background back.
 */
class EmptyFieldWatcher implements TextWatcher {
    final AppCompatEditText field;

    EmptyFieldWatcher(AppCompatEditText field) {
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is not removed here, so every later edit that leaves text sets the same
        // background again; clearing the field does not bring the highlight back.
        if (!UiUtils.isEmpty(field)) {
            field.setBackgroundResource(R.drawable.txt_normal);
        }
    }
}

/*
 * Click handler that closes the AboutActivity it was built with by finishing it on any click.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Click listener that ignores every click; the activity passed in is only stored.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class AboutNoOpClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutNoOpClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		//do nothing
	}
}

package com.ixrafen.app.UserControls;

import android.content.Intent;
import android.net.Uri;

import unnamed.LinkCallback;

class UrlCallback implements LinkCallback {
    final AutoLinkTextViewWithFont_RTLSupport view;

    UrlCallback(final AutoLinkTextViewWithFont_RTLSupport textView) {
        this.view = textView;
    }

    @Override
    public void onLink(String url) {
        Uri uri = Uri.parse(url);
        // Links matched as "www..." carry no scheme and would resolve to no activity
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url);
        }
        // Opens an ACTION_VIEW intent from the view's context. If no activity handles it,
        // startActivity throws ActivityNotFoundException.
        view.context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}

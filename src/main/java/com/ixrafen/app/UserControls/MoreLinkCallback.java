/*
 * Click handler for the more link. It reapplies the same title and body, and because the folded
 * text is at most maxLength long, the full form is picked.
 */
package com.ixrafen.app.UserControls;

import unnamed.LinkCallback;

class MoreLinkCallback implements LinkCallback {
    final AutoLinkTextViewWithFont_RTLSupport view;
    final String title;
    final String body;

    MoreLinkCallback(final AutoLinkTextViewWithFont_RTLSupport textView, final String title, final String body) {
        this.view = textView;
        this.title = title;
        this.body = body;
    }

    @Override
    public void onLink(String clickedText) {
        view.applyLinks(title, body);
    }
}

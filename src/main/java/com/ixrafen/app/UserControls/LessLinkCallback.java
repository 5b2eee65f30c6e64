/*
 * Click handler for the trailing less link. It calls applyLinks again with the full title and
 * body, and because the shown text is over maxLength, the folded form is picked.
 */
package com.ixrafen.app.UserControls;

import unnamed.LinkCallback;

class LessLinkCallback implements LinkCallback {
    final AutoLinkTextViewWithFont_RTLSupport view;
    final String title;
    final String body;

    LessLinkCallback(final AutoLinkTextViewWithFont_RTLSupport textView, final String title, final String body) {
        this.view = textView;
        this.title = title;
        this.body = body;
    }

    @Override
    public void onLink(String clickedText) {
        view.applyLinks(title, body);
    }
}

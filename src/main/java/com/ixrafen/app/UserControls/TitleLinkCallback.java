/*
 * Adapts LinkCallback taps on a title text view into calls on that same view's linkListener, so
 * one listener handles every text action of the view.
 */
package com.ixrafen.app.UserControls;

import unnamed.LinkCallback;

class TitleLinkCallback implements LinkCallback {
    final AutoLinkTextViewWithFont_RTLSupport view;

    TitleLinkCallback(final AutoLinkTextViewWithFont_RTLSupport textView) {
        this.view = textView;
    }

    @Override
    public void onLink(final String clickedText) {
        // Reports the tapped title prefix as SpanType.prefix. The matched text includes the
        // leading RTL mark.
        view.linkListener.onTextAction(SpanType.prefix, clickedText);
    }
}

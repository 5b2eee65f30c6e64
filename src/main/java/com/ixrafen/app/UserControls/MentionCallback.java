package com.ixrafen.app.UserControls;

import unnamed.LinkCallback;

class MentionCallback implements LinkCallback {
    final AutoLinkTextViewWithFont_RTLSupport view;

    MentionCallback(final AutoLinkTextViewWithFont_RTLSupport textView) {
        this.view = textView;
    }

    @Override
    public void onLink(final String s) {
        // Reports the tapped title prefix as SpanType.prefix. The matched text includes the
        // leading RTL mark.
        view.linkListener.onTextAction(SpanType.prefix, s);
    }
}

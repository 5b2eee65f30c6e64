/*
 * Forwards each link callback to the view's linkListener as a mention-type text action, with the
 * mention string unchanged.
 */
package com.ixrafen.app.UserControls;

import unnamed.LinkCallback;

class MentionLinkHandler implements LinkCallback {
    final AutoLinkTextViewWithFont_RTLSupport view;
    MentionLinkHandler(AutoLinkTextViewWithFont_RTLSupport view) {
        this.view = view;
    }
    @Override
    public void onLink(String mention) {
        view.linkListener.onTextAction(SpanType.mention, mention);
    }
}

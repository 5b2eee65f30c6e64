package com.ixrafen.app.UserControls;

import unnamed.LinkCallback;

/**
 * Forwards a tapped mention to the owning view's linkListener, tagged SpanType.mention.
 * linkListener must be set before any mention is tapped.
 */
class MentionLinkHandler implements LinkCallback {
    final AutoLinkTextViewWithFont_RTLSupport support;
    MentionLinkHandler(AutoLinkTextViewWithFont_RTLSupport support) {
        this.support = support;
    }
    @Override
    public void onLink(String mention) {
        support.linkListener.onTextAction(SpanType.mention, mention);
    }
}

package com.ixrafen.app.UserControls;

import unnamed.CommentItem;
import unnamed.UiUtils;

/**
 * Reply span taps: a mention shows its text as a toast, and a prefix opens the reply author's
 * profile.
 */
class ReplyMentionListener implements TextActionListener {
    final MainCardView card;
    final CommentItem item;
    ReplyMentionListener(MainCardView card, CommentItem item) {
        this.card = card;
        this.item = item;
    }
    @Override
    public void onTextAction(SpanType spanType, String text) {
        if (spanType.equals(SpanType.mention)) {
            UiUtils.showToast(card.context, text);
        } else if (spanType.equals(SpanType.prefix)) {
            card.openProfile(item.getUserId());
        }
    }
}

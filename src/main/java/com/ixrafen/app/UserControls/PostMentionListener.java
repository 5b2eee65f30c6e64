package com.ixrafen.app.UserControls;

import unnamed.CommentItem;
import unnamed.UiUtils;

/**
 * Post span taps: a mention shows its text as a toast, and a prefix opens the profile of item's
 * user.
 */
class PostMentionListener implements TextActionListener{
    final CommentItem item;
    final MainCardView card;
    PostMentionListener(MainCardView card, CommentItem item) {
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

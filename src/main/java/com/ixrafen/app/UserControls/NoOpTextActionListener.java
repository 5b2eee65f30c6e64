/*
 * A text action listener that ignores every span action; the held card is never read.
 */
package com.ixrafen.app.UserControls;

class NoOpTextActionListener implements TextActionListener {
    final MainCardView card;
    NoOpTextActionListener(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onTextAction(SpanType spanType, String text) {

    }
}

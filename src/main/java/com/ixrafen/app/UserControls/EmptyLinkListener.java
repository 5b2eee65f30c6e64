/*
 * Ignores every span action it receives. It keeps its text view but never reads it.
 */
package com.ixrafen.app.UserControls;

class EmptyLinkListener implements TextActionListener {
    final AutoLinkTextViewWithFont_RTLSupport view;

    EmptyLinkListener(final AutoLinkTextViewWithFont_RTLSupport textView) {
        view = textView;
    }

    @Override
    public void onTextAction(final SpanType spanType, final String s) {

    }
}

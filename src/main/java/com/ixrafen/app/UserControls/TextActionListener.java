/*
 * Callback for an action on a span of text, given the span's type and its text.
 */
package com.ixrafen.app.UserControls;

public interface TextActionListener{
    void onTextAction(SpanType spanType, String text);
}

/*
 * Kinds of text span that a TextActionListener is told about.
 */
package com.ixrafen.app.UserControls;

public enum  SpanType{
    mention,
    prefix
}

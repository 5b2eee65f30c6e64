/*
 * Single-method interface, so a lambda can serve as the listener.
 */
package unnamed;

/**
 * Called with the matched text when a link that AutoLinkBuilder made is tapped.
 */
public interface LinkCallback {
    void onLink(String clickedText);
}

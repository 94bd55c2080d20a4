/*
 * Holds no state; the text passed to the constructor is not stored.
 */
package app.util;

public class TextWrapper {

    public TextWrapper(String text) {
    }
}

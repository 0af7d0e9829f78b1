/*
 * Delivers a single text string through one callback method.
 */
package app.callback;

public interface TextListener {
    void onText(String text);
}

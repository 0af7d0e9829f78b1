/*
 * Delivers a single title string through one callback method.
 */
package app.callback;

public interface TitleListener {
    void onTitle(String text);
}

/*
 * Delivers a list of suggestion strings, or an error message instead.
 */
package app.callback;

import java.util.ArrayList;

public interface SuggestionListener {
    void onSuggestions(ArrayList<String> items);

    void onError(String message);
}

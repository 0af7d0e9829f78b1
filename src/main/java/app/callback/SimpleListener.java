/*
 * Signals that some operation has finished, carrying no data.
 */
package app.callback;

public interface SimpleListener {
    void onDone();
}

/*
 * Receives the outcome of a remote feature check as one enabled flag.
 */
package feature.flags.remote.check;

public interface FeatureCheckCallback {
    void onResult(boolean enabled);
}

/*
 * Asks the service over Volley whether the "burning" feature is on and answers through the
 * callback once per call. The request queue is built lazily from the first activity passed in and
 * shared by later calls through a static field. Every failure is reported as false.
 */
package feature.flags.remote.check;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a feature flag from the web service: true shows the "burning" (spoiler) comment checkbox
 */
public class FeatureCheck {

    private static RequestQueue queue;

    /**
     * The activity is used only on the first call, to build the queue.
     */
    public static void check(Activity activity, final FeatureCheckCallback callback) {
        if (queue == null)
            queue = Volley.newRequestQueue(activity);
        queue.add(new StringRequest(Request.Method.GET, "https://app.example/Features.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // {"burning":true} gives true; a missing key, a non-boolean value or a
                            // malformed body throws and reports false instead.
                            callback.onResult(new JSONObject(response).getBoolean("burning"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and error statuses also read as false, so the feature
                        // stays off.
                        callback.onResult(false);
                    }
                }));
    }
}

/*
 * Uploads a user's icon as a Base64 JPEG string in a form POST through a Volley queue and reports
 * the outcome on a VideoCallbacks listener. uploadIcon only queues the request; the image is read
 * and encoded by encodeImage when Volley asks the request for its parameters. A status code in the
 * server's JSON reply selects the listener method, and parse or network failures go to
 * onUnknownError.
 */
package app.anime.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import app.callback.VideoCallbacks;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IconUploader {
    /**
     * Created on the first uploadIcon call from that call's context and shared by every later
     * upload.
     */
    private static RequestQueue queue;

    /**
     * Decodes the whole image into a Bitmap and re-encodes it as JPEG at quality 100, so the sent
     * bytes are JPEG whatever the source format; Base64.DEFAULT output contains line breaks.
     */
    private static String encodeImage(Context context, Uri imageUri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(imageUri);

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    public static void uploadIcon(Context context, String uid, Uri imageUri, VideoCallbacks listener) {
        String URL = "https://media.example/users/UploadIcon.php";

        if (queue == null)
            queue = Volley.newRequestQueue(context);
        queue
                .add(new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Encoding as ISO-8859-1 turns each character into its single
                                    // byte as %XX, and decoding as UTF-8 reads those bytes back,
                                    // so UTF-8 text read as ISO-8859-1 becomes readable again.
                                    String isoResponse = URLEncoder.encode(response, "ISO-8859-1");
                                    String decodedResponse = URLDecoder.decode(isoResponse, "UTF-8");
                                    JSONObject jsonObject = new JSONObject(decodedResponse);
                                    // optInt gives 0 when status is absent, and a status other
                                    // than 701, 702 or 703 matches no case, so no listener method
                                    // runs.
                                    int status = jsonObject.optInt("status");
                                    String url = jsonObject.optString("url");
                                    switch (status) {
                                        case 701:
                                            listener.onUploaded(Uri.parse(url));
                                            break;
                                        case 702:
                                            listener.onUploadFailed();
                                            break;
                                        case 703:
                                            listener.onError();
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onUnknownError();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        listener.onUnknownError();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // image is put before uid, so an IOException from encodeImage leaves both
                        // out and an empty map is sent.
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            map.put("image", encodeImage(context, imageUri));
                            map.put("uid", uid);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return map;
                    }
                });
    }
}

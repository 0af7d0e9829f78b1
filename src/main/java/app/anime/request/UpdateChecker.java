/*
 * Checks the server for a newer build and drives the update flow. The constructor runs a
 * background check that posts to version.txt, stores the reply's download target in updateUrl and
 * compares its version, then calls showChangeLog, whose ChangeLogListener builds the update
 * dialog; the same reply also feeds DeveloperMessages. The dialog's buttons open updateUrl, run
 * ApkDownloader, or on API 26+ first show showUnknownSourcesDialog. ApkDownloader saves the APK to
 * the public Downloads folder behind a progress dialog and then launches the system installer.
 */
package app.anime.request;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.TaskStore;
import com.dorteza.animex.utils.ThemedAlertDialog;
import com.dorteza.animex.utils.ThemedProgressDialog;
import com.dorteza.animex.utils.ToastUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateChecker {

    /**
     * Package-private so the click handlers reach it through ChangeLogListener.updateChecker.
     */
    Activity activity;
    /**
     * Created in ApkDownloader.onPreExecute and used by onProgressUpdate and onPostExecute, which
     * run after it on the main thread.
     */
    private ThemedProgressDialog pDialog;
    /**
     * Default target for the download and the external link; the version reply replaces it before
     * any update dialog can appear.
     */
    String updateUrl = "https://updates.example/AnimeX.apk";

    private void showChangeLog(Activity activity, boolean forceExit){

        // The changelog is requested only after a newer version is found; forceExit travels
        // through ChangeLogListener to the exit button.
        Volley.newRequestQueue(activity).add(new StringRequest(Request.Method.POST, "https://updates.example/ChangeLog.txt", new ChangeLogListener(this, forceExit), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                if (error.getMessage() != null) {
                    Log.e("Error.DownloadChangeLog", error.getMessage());
                }
            }
        }));
    }

    public UpdateChecker(final Activity activity) {

        this.activity = activity;

        // The check runs on AsyncTask's background pool, while Volley still delivers the listeners
        // below on the main thread, where dialogs can be shown.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {

                // Returns early unless TaskStore.isTaskDueByMinutes reports the "check_update"
                // task as due for the 30-minute interval.
                if(!TaskStore.isTaskDueByMinutes(activity, "check_update", null, 30)){
                    return;
                }

                Log.d("CheckUpdate","Connect to the server");

                RequestQueue queue = Volley.newRequestQueue(activity);

                Request<String> request = new StringRequest(

                        Request.Method.POST,
                        "https://updates.example/version.txt",
                        new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            // re-read the response bytes as UTF-8
                            response = URLDecoder.decode(URLEncoder.encode(response, "ISO-8859-1"), "UTF-8");

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        // Only a reply wrapped in braces is parsed; any other text is ignored
                        // without a log.
                        if (response.startsWith("{") && response.endsWith("}")){

                            try {

                                JSONObject reader = (JSONObject) new JSONTokener(response).nextValue();

                                // optInt and optString return 0 or an empty string for missing
                                // keys, so a missing version_code never offers an update.
                                int version = reader.optInt("version_code");
                                String downloadApkUrl = reader.optString("download_apk_url");
                                int mandatoryUpdate = reader.optInt("mandatory_update_for");

                                // The value google-play is a keyword that switches the target to
                                // the store listing instead of a direct APK.
                                if (downloadApkUrl.equals("google-play")){
                                    updateUrl = "https://play.google.com/store/apps/details?id=com.dorteza.animex";
                                } else {
                                    updateUrl = downloadApkUrl;
                                }

                                // Example: version_code 19 shows the changelog, while 18 or a
                                // missing value does not; mandatory_update_for of 18 or higher
                                // makes the update forced, and 0 leaves it optional.
                                if (18 < version) {

                                    showChangeLog(activity, 18 <= mandatoryUpdate);

                                }else{

                                    Log.d("CheckUpdate","No new update available");
                                }

                                // Runs after every parsed JSON reply, whether or not an update
                                // exists, and passes 0 when developer_messages_code is absent.
                                new DeveloperMessages(UpdateChecker.this.activity, reader.optInt("developer_messages_code"));

                            } catch (JSONException je) {

                                // Thrown when the braces enclose text that is not a valid JSON
                                // object; nothing is shown.
                                Log.e("network receiver","is your server response have valid json format?");

                            } catch (Exception ex) {

                                Log.e("network receiver",ex.toString());
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                        if (error.getMessage()!=null) {
                            Log.e("CheckUpdate",error.getMessage());
                        }
                    }
                });


                // 5000 ms timeout with one retry; with a backoff multiplier of 1.0, Volley raises
                // the retry's timeout to 10000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

                queue.add(request);
            }
        });
    }

    /**
     * AutoUpdateClick calls this only on API 26 and later, where ACTION_MANAGE_UNKNOWN_APP_SOURCES
     * exists; the package: URI opens the settings page for this app.
     */
    final void showUnknownSourcesDialog() {

        ThemedAlertDialog dialog = new ThemedAlertDialog(activity);
        dialog.setMessage("في نظام أندرويد 8 (أوريو) وأحدث يجب إعطاء التطبيق التصريح لتثبيت التطبيقات، في حال لم يتم منح التصريح لن يقوم التطبيق بتثبيت التطبيقات \n إنقر على متابعة ثم إنقر على السماح من هذا المصدر.");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,"متابعة", new DialogInterface.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.O)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateChecker.this.activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        .setData(Uri.parse(String.format("package:%s", UpdateChecker.this.activity.getPackageName()))), 1234);
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick( final DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * An inner class, so it reads updateUrl, activity and pDialog of the UpdateChecker it was
     * created on.
     */
    @SuppressLint("StaticFieldLeak")
    public class ApkDownloader extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first progress update switches the bar from indeterminate to a 0 to 100 scale.
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgress(progress[0]);

            // Values above 99 show the finished message; anything lower shows the downloading text
            // followed by the percentage, for example 42%.
            String message = (progress[0] >99) ? activity.getResources().getString(R.string.the_update_downloaded_successful) : activity.getResources().getString(R.string.downloading_update) + "  " + progress[0] + "%";
            pDialog.setMessage(message);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog = new ThemedProgressDialog(activity);
            pDialog.setCancelable(false);
            pDialog.setMessage(activity.getResources().getString(R.string.downloading_update));
            pDialog.setIndeterminate(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            pDialog.dismiss();
            if (res) {

                String path = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS) + "/";
                File apkFile = new File(path, "AnimeX.apk");
                Uri apkUri = Uri.fromFile(apkFile);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    apkUri = FileProvider.getUriForFile(activity, "com.dorteza.animex.provider", apkFile);
                }

                Intent install = new Intent(Intent.ACTION_VIEW, apkUri);
                install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                install.setDataAndType(apkUri,
                        "application/vnd.android.package-archive");
                // The grant flag lets the installer read the content URI; finish() then closes the
                // activity once the installer is launched.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(install);
                activity.finish();
            } else {

                ToastUtils.createToast(activity, "Error: Try Again").show();
            }
        }

        @Override
        protected Boolean doInBackground(String... arg0) {

            InputStream input;
            boolean downloaded;

            try {

                URL url = new URL(updateUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                // Asks for an uncompressed body so that getContentLength reports the bytes
                // actually read.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestMethod("GET");
                connection.connect();
                int fileSize = connection.getContentLength();
                File downloadsDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS) + "/");
                downloadsDir.mkdirs();

                File file = new File(downloadsDir, "AnimeX.apk");

                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream fileOutput = new FileOutputStream(file);
                input = connection.getInputStream();

                byte data[] = new byte[1024];
                // assumed size when the server sends no content length
                if (fileSize == -1) fileSize = 1751933;
                long total = 0;
                int count;

                // Progress is recomputed for each chunk of up to 1024 bytes using long arithmetic;
                // for example, 500000 of 1000000 bytes gives 500000 × 100 / 1000000 = 50.
                while ((count = input.read(data)) != -1) {

                    total += count;
                    fileOutput.write(data, 0, count);
                    publishProgress((int) (total * 100 / fileSize));
                }

                fileOutput.close();
                input.close();
                downloaded = true;

            } catch (Exception e) {

                // Any exception, including a failed connection or write, ends the download and
                // returns false, which onPostExecute turns into an error toast.
                Log.e("CheckUpdate", "Update Error: " + e.getMessage());
                downloaded = false;
            }

            return downloaded;
        }
    }
}

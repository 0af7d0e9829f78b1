/*
 * Shows a one-off HTML message fetched from the server whenever the message code passed in rises
 * above the one stored in the DEVELOPER_MESSAGES preferences. The constructor decides and records
 * the code, and fetchMessages downloads the text on a Volley queue and, on success, shows it in a
 * themed dialog whose body comes from buildView.
 */
package app.anime.request;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.FontUtils;
import com.dorteza.animex.utils.ThemeUtils;
import com.dorteza.animex.utils.ThemedAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class DeveloperMessages {

    private Context context;

    public DeveloperMessages(Context context, int newCode) {

        this.context = context;

        SharedPreferences preferences = context.getSharedPreferences("DEVELOPER_MESSAGES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // A stored code of 0 (nothing saved yet) only records the new code without fetching.
        // Example: stored 3 and new 4 fetches; stored 0 and new 4 just saves 4; stored 5 and new 4
        // saves 4 without fetching.
        if (newCode > preferences.getInt("code", 0) && preferences.getInt("code", 0) != 0) {

            fetchMessages();

            // The code is saved right away, before the asynchronous fetch returns, so each
            // increase leads to at most one fetch attempt.
            editor.putInt("code", newCode);
            editor.apply();

        }else{

            editor.putInt("code", newCode);
            editor.apply();
        }
    }

    private void fetchMessages() {

        Volley.newRequestQueue(context).add(new StringRequest(

                Request.Method.GET,
                "https://updates.example/message.txt",
                new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (response == null) {
                    return;
                }

                try {

                    // Reinterprets the text's characters as ISO-8859-1 bytes and decodes them as
                    // UTF-8, keeping the text unchanged if that throws.
                    response = URLDecoder.decode(URLEncoder.encode(response, "ISO-8859-1"), "UTF-8");

                } catch (Exception e) {

                    e.printStackTrace();
                }

                ThemedAlertDialog dialog = new ThemedAlertDialog(DeveloperMessages.this.context);
                // The response is parsed as HTML, so tags in the message become formatting and
                // links.
                dialog.setView(buildView(Html.fromHtml(response)));
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, DeveloperMessages.this.context.getString(R.string.close), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }

                });

                dialog.show();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
            }

        }));

    }

    private TextView buildView(Spanned content) {
        TextView message = new TextView(context);
        // LinkMovementMethod makes link spans in the HTML respond to taps; without it they render
        // but do nothing.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setClickable(true);
        message.setPadding(7, 7, 7, 7);
        message.setTypeface(FontUtils.getAppTypeface(context));
        message.setTextSize(16);
        message.setText(content);
        message.setTextColor(ThemeUtils.getTextColor(context));
        return message;
    }
}

// Stand-in for XGetter: downloads a watch page off the main thread, takes
// the <source src="..." label="..."> tags it declares and reports them on the main thread.
package com.htetznaing.xgetter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.htetznaing.xgetter.Model.XModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XGetter {
    private static final Pattern SOURCE = Pattern.compile("<source\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("\\bsrc=\"([^\"]+)\"");
    private static final Pattern LABEL = Pattern.compile("\\blabel=\"([^\"]*)\"");

    private OnTaskCompleted listener;

    public interface OnTaskCompleted {
        // The links found; multipleQualities when there are several.
        void onTaskCompleted(ArrayList<XModel> links, boolean multipleQualities);

        // Nothing found, or the page could not be read.
        void onError();
    }

    public XGetter(Context context) {
    }

    public void onFinish(OnTaskCompleted listener) {
        this.listener = listener;
    }

    // Resolves the page's video links.
    public void find(final String pageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<XModel> links = new ArrayList<>();
                try (InputStream in = new URL(pageUrl).openStream()) {
                    Matcher tag = SOURCE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (tag.find()) {
                        Matcher src = SRC.matcher(tag.group());
                        Matcher label = LABEL.matcher(tag.group());
                        if (src.find())
                            links.add(new XModel(label.find() ? label.group(1) : "", src.group(1), null));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (links.isEmpty())
                            listener.onError();
                        else
                            listener.onTaskCompleted(links, links.size() > 1);
                    }
                });
            }
        }, "xgetter").start();
    }
}

// Stand-in for XGetter's resolver (e.g.a.d_2): downloads a watch page off the main thread, takes
// the <source src="..." label="..."> tags it declares and reports them on the main thread.
package e.g.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import e.g.a.b.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class d_2 {
    private static final Pattern SOURCE = Pattern.compile("<source\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("\\bsrc=\"([^\"]+)\"");
    private static final Pattern LABEL = Pattern.compile("\\blabel=\"([^\"]*)\"");

    private x listener;

    public interface x {
        // The links found; multipleQualities when there are several.
        void a(ArrayList<a_2> links, boolean multipleQualities);

        // Nothing found, or the page could not be read.
        void a();
    }

    public d_2(Context context) {
    }

    public void a(x listener) {
        this.listener = listener;
    }

    // Resolves the page's video links.
    public void a(final String pageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<a_2> links = new ArrayList<>();
                try (InputStream in = new URL(pageUrl).openStream()) {
                    Matcher tag = SOURCE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (tag.find()) {
                        Matcher src = SRC.matcher(tag.group());
                        Matcher label = LABEL.matcher(tag.group());
                        if (src.find())
                            links.add(new a_2(label.find() ? label.group(1) : "", src.group(1), null));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (links.isEmpty())
                            listener.a();
                        else
                            listener.a(links, links.size() > 1);
                    }
                });
            }
        }, "xgetter").start();
    }
}

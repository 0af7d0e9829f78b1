// Stand-in for XGetter's resolver (e.g.a.d_2): downloads a watch page off the main thread, takes
// the <source src=... label=...> tags it declares and reports them on the main thread.
package e.g.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import e.g.a.b.a_2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class d_2 {
    private static final Pattern SOURCE_TAG = Pattern.compile("<source\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE =
            Pattern.compile("([A-Za-z_:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

    private final Context context;
    private x listener;

    public interface x {
        // The links found; multipleQualities when there are several.
        void a(ArrayList<a_2> links, boolean multipleQualities);

        // Nothing found, or the page could not be read.
        void a();
    }

    public d_2(Context context) {
        this.context = context;
    }

    public void a(x listener) {
        this.listener = listener;
    }

    // Resolves the page's video links.
    public void a(final String pageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<a_2> links;
                try {
                    links = resolve(pageUrl);
                } catch (Exception e) {
                    links = new ArrayList<>();
                }
                report(links);
            }
        }, "xgetter").start();
    }

    private ArrayList<a_2> resolve(String pageUrl) throws Exception {
        URL url = new URL(pageUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setInstanceFollowRedirects(true);
        ArrayList<a_2> links = new ArrayList<>();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                return links;
            }
            String page = read(connection.getInputStream());
            String cookie = cookies(connection.getHeaderFields());

            List<Map<String, String>> sources = new ArrayList<>();
            Matcher tag = SOURCE_TAG.matcher(page);
            while (tag.find()) {
                Map<String, String> attributes = attributes(tag.group(1));
                String src = attributes.get("src");
                if (src != null && !src.trim().isEmpty()) {
                    sources.add(attributes);
                }
            }
            List<String> seen = new ArrayList<>();
            for (Map<String, String> attributes : sources) {
                String src = new URL(url, attributes.get("src").trim().replace("&amp;", "&")).toString();
                if (seen.contains(src)) {
                    continue;
                }
                seen.add(src);
                String label = attributes.get("label");
                if (label == null || label.trim().isEmpty()) {
                    // how EpisodeUrlProcessor reads a missing label: empty alone, "unknown" among several
                    label = sources.size() > 1 ? "unknown" : "";
                }
                links.add(new a_2(label.trim(), src, cookie));
            }
        } finally {
            connection.disconnect();
        }
        return links;
    }

    private void report(final ArrayList<a_2> links) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (links.isEmpty()) {
                    listener.a();
                } else {
                    listener.a(links, links.size() > 1);
                }
            }
        });
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> attributes = new HashMap<>();
        Matcher attribute = ATTRIBUTE.matcher(text);
        while (attribute.find()) {
            String value = attribute.group(2) != null ? attribute.group(2)
                    : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
            attributes.put(attribute.group(1).toLowerCase(Locale.ROOT), value);
        }
        return attributes;
    }

    // The name=value pairs of the response's Set-Cookie headers, or null.
    private static String cookies(Map<String, List<String>> headers) {
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!"set-cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String value : header.getValue()) {
                String pair = value.split(";", 2)[0].trim();
                if (!pair.isEmpty()) {
                    if (cookie.length() > 0) {
                        cookie.append("; ");
                    }
                    cookie.append(pair);
                }
            }
        }
        return cookie.length() > 0 ? cookie.toString() : null;
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}

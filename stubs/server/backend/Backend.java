// Stand-in for the AnimeX web service, which cannot be had here: app.example (the app's .php API,
// watch pages, common questions), updates.example (release, change log, developer message, APK) and
// media.example (posters, news images, uploaded icons) on port 443 of 127.0.0.1, where stubs/hosts puts the three
// names (-Djdk.net.hosts.file); its key is made by the build (target/stub.jks, -Djavax.net.ssl.trustStore).
// It works on the seed data in seed.json and keeps what the app sends in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {

    // Robolectric loads classes once per sandbox: the once-per-JVM guard is a System property
    private static final String STARTED = "animex.backend.started";
    private static final int PAGE = 15;

    private static final List<JSONObject> anime = new ArrayList<>();
    private static final List<JSONObject> news = new ArrayList<>();
    private static final List<JSONObject> similar = new ArrayList<>();
    private static final List<JSONObject> comments = new ArrayList<>();
    private static final Map<String, JSONObject> users = new HashMap<>();
    private static final Map<String, Set<String>> lists = new HashMap<>();
    private static final List<String> orders = new ArrayList<>();
    private static final List<JSONObject> reports = new ArrayList<>();
    private static final List<JSONObject> notifications = new ArrayList<>();
    private static final Map<String, byte[]> icons = new HashMap<>();
    private static JSONObject release;
    private static JSONObject features;
    private static JSONObject texts;
    private static int nextId = 1;

    private Backend() {
    }

    public static void ensureStarted() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null)
                return;
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
            addAll(anime, seed.getJSONArray("anime"));
            addAll(news, seed.getJSONArray("news"));
            addAll(similar, seed.getJSONArray("similar"));
            addAll(comments, seed.getJSONArray("comments"));
            JSONArray seedUsers = seed.getJSONArray("users");
            for (int i = 0; i < seedUsers.length(); i++)
                users.put(seedUsers.getJSONObject(i).getString("uid"), seedUsers.getJSONObject(i));
            release = seed.getJSONObject("release");
            features = seed.getJSONObject("features");
            texts = seed.getJSONObject("texts");
            nextId = 1000;

            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), pass);
            KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            factory.init(keys, pass);
            // Conscrypt, not the JDK's TLS: Robolectric puts Conscrypt first, after which SunJSSE fails
            SSLContext tls = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
            tls.init(factory.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("app.example"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "animex-backend");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", Backend::handle);
            server.start();
            System.setProperty(STARTED, "app.example:443");
        }
    }

    private static void addAll(List<JSONObject> to, JSONArray from) throws JSONException {
        for (int i = 0; i < from.length(); i++)
            to.add(from.getJSONObject(i));
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(String value) {
        return new Reply(200, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    // updates.example and media.example send no charset, as the app re-reads their bytes as UTF-8 itself
    private static Reply plain(String value) {
        return new Reply(200, "text/plain", value.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int code, String value) {
        return new Reply(code, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = form(exchange.getRequestURI().getRawQuery());
            form.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (Backend.class) {
                reply = route(host, path, form);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.code, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty())
            return form;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static Reply route(String host, String path, Map<String, String> form) throws Exception {
        if (host.equals("updates.example"))
            return updates(path, form);
        if (host.equals("media.example"))
            return media(path, form);
        if (path.startsWith("/watch/"))
            return watchPage(path.substring("/watch/".length()).replace(".html", ""));
        switch (path) {
            case "/AnimeList.php":
                return animeList(Integer.parseInt(form.get("type")), offset(form), form.get("uid"), form.get("keys"));
            case "/Filter.php":
                return filter(form);
            case "/Search.php":
                String query = form.getOrDefault("query", "").trim().toLowerCase();
                return page(select(origin(form.get("origin")).and(a -> a.optString("TITLE").toLowerCase().contains(query))), 0);
            case "/Studios.php":
                return json(new JSONArray(studios()));
            case "/LatestEpisodes.php":
                return latestEpisodes();
            case "/News.php":
                return news(offset(form));
            case "/AnimeHits.php":
                JSONObject item = find(news, "id", form.get("id"));
                item.put("hits", item.optInt("hits") + 1);
                return text(String.valueOf(item.getInt("hits")));
            case "/Related.php":
                String relatedId = form.getOrDefault("related_id", "");
                return page(select(a -> !relatedId.isEmpty() && a.optString("RELATED_ID").equals(relatedId)
                        && !a.optString("KEY").equals(form.get("key"))), 0);
            case "/Schedule.php":
                return schedule();
            case "/AiringTitles.php":
                return json(new JSONArray(select(a -> a.optString("STATUS").equals("مستمر")).stream()
                        .map(a -> a.optString("TITLE")).collect(Collectors.toList())));
            case "/Similar.php":
                return similarOf(form.get("key"));
            case "/AddSimilar.php":
                return addSimilar(form);
            case "/OrderAnime.php":
                return orderAnime(form.getOrDefault("title", "").trim());
            case "/UserList.php":
                return userList(form);
            case "/UpdateToken.php":
            case "/RegisterUser.php":
            case "/UpdateUser.php":
                return updateUser(path, form);
            case "/EpisodeMarks.php":
                return episodeMarks(form);
            case "/Episodes.php":
                return episodes(find(anime, "KEY", form.get("key")));
            case "/ReportEpisode.php":
                return reportEpisode(form);
            case "/Comments.php":
                Object answer = Comments.handle(form);
                return answer == null ? error(400, "bad comment request") : answer instanceof String ? text((String) answer) : json(answer);
            case "/Features.php":
                return json(features);
            case "/CommonQuestions.php":
                return commonQuestions();
            default:
                return error(404, "not found: " + path);
        }
    }

    private static int offset(Map<String, String> form) {
        return Integer.parseInt(form.getOrDefault("offset", "0"));
    }

    private static JSONObject find(List<JSONObject> in, String field, String value) {
        for (JSONObject item : in) {
            if (item.optString(field).equals(value))
                return item;
        }
        throw new IllegalArgumentException("no " + field + " " + value);
    }

    private static List<JSONObject> select(Predicate<JSONObject> which) {
        return anime.stream().filter(which).collect(Collectors.toList());
    }

    private static Predicate<JSONObject> origin(String origin) {
        // 101 series, 102 movies, anything else every anime
        if ("101".equals(origin))
            return a -> !a.optString("TYPE").equals("Movie");
        if ("102".equals(origin))
            return a -> a.optString("TYPE").equals("Movie");
        return a -> true;
    }

    private static Comparator<JSONObject> by(String field) {
        return Comparator.comparing((JSONObject a) -> a.optString(field)).reversed();
    }

    private static Reply page(List<JSONObject> items, int offset) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("total", items.size());
        reply.put("items", new JSONArray(items.subList(Math.min(offset, items.size()), Math.min(offset + PAGE, items.size()))));
        return json(reply);
    }

    private static List<JSONObject> byKeys(List<String> keys) {
        List<JSONObject> items = new ArrayList<>();
        for (String key : keys) {
            anime.stream().filter(a -> a.optString("KEY").equals(key)).findFirst().ifPresent(items::add);
        }
        return items;
    }

    private static List<String> split(String joined) {
        if (joined == null || joined.trim().isEmpty())
            return new ArrayList<>();
        return Arrays.stream(joined.split(",")).map(String::trim).collect(Collectors.toList());
    }

    private static Set<String> list(String uid, String name) {
        return lists.computeIfAbsent(uid + "/" + name, k -> new LinkedHashSet<>());
    }

    private static Reply animeList(int type, int offset, String uid, String keys) throws JSONException {
        switch (type) {
            case 101:
            case 102:
                return page(select(origin(String.valueOf(type))), offset);
            case 103:
                return page(byKeys(uid != null ? new ArrayList<>(list(uid, "favorite")) : split(keys)), offset);
            case 104:
                return page(select(origin("101")).stream().sorted(by("DATE")).collect(Collectors.toList()), offset);
            case 105:
                return json(new JSONObject().put("items", new JSONArray(byKeys(split(keys)))));
            case 108:
                return page(select(a -> a.optDouble("SCORE") >= 8.0).stream().sorted(by("SCORE")).collect(Collectors.toList()), offset);
            case 110:
                return page(anime.stream().sorted(Comparator.comparingInt((JSONObject a) -> a.optInt("HITS")).reversed())
                        .collect(Collectors.toList()), offset);
            case 111:
            case 112:
            case 113:
                return page(byKeys(new ArrayList<>(list(uid, type == 111 ? "watching" : type == 112 ? "on_hold" : "completed"))), offset);
            case 114:
                return page(select(origin("102")).stream().sorted(by("DATE")).collect(Collectors.toList()), offset);
            default:
                return error(400, "unknown type " + type);
        }
    }

    private static Reply filter(Map<String, String> form) throws JSONException {
        String filter = form.getOrDefault("filter", "");
        List<String> values = split(form.get("value"));
        Predicate<JSONObject> base = origin(form.get("origin"));
        List<JSONObject> items;
        switch (filter) {
            case "filter_by_genres":
                items = select(base.and(a -> split(a.optString("GENRES")).containsAll(values)));
                break;
            case "filter_by_years":
                items = select(base.and(a -> values.contains(a.optString("DATE").substring(0, 4))));
                break;
            case "filter_by_highest_rated":
                items = select(base).stream().sorted(by("SCORE")).collect(Collectors.toList());
                break;
            case "filter_by_studio":
                items = select(base.and(a -> values.contains(a.optString("STUDIOS"))));
                break;
            default:
                return error(400, "unknown filter " + filter);
        }
        return page(items, offset(form));
    }

    private static Set<String> studios() {
        Set<String> names = new TreeSet<>();
        for (JSONObject a : anime) {
            if (!a.optString("STUDIOS").isEmpty())
                names.add(a.optString("STUDIOS"));
        }
        return names;
    }

    private static Reply latestEpisodes() throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject a : select(a -> a.optString("STATUS").equals("مستمر")).stream().sorted(by("DATE")).collect(Collectors.toList())) {
            JSONObject item = new JSONObject(a.toString());
            item.put("EPISODE", a.getString("COUNT_EPISODES"));
            items.put(item);
        }
        return json(new JSONObject().put("total", items.length()).put("items", items));
    }

    private static Reply news(int offset) throws JSONException {
        List<JSONObject> sorted = news.stream().sorted(by("date")).collect(Collectors.toList());
        return page(sorted, offset);
    }

    private static Reply schedule() throws JSONException {
        Map<String, JSONArray> days = new TreeMap<>();
        for (JSONObject a : select(a -> a.optString("STATUS").equals("مستمر") && !a.optString("DAY").isEmpty()))
            days.computeIfAbsent(a.getString("DAY"), d -> new JSONArray()).put(a);
        return json(new JSONObject(days));
    }

    private static Reply similarOf(String key) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject pair : similar) {
            boolean first = pair.getString("first").equals(key);
            if (first || pair.getString("second").equals(key)) {
                items.put(new JSONObject()
                        .put("first", find(anime, "KEY", key))
                        .put("second", find(anime, "KEY", pair.getString(first ? "second" : "first")))
                        .put("description", pair.getString("description")));
            }
        }
        return json(new JSONObject().put("items", items));
    }

    private static Reply addSimilar(Map<String, String> form) throws JSONException {
        String first = form.getOrDefault("first", "");
        String second = form.getOrDefault("second", "");
        String description = form.getOrDefault("description", "").trim();
        if (similar.stream().anyMatch(p -> p.optString("first").equals(first) && p.optString("second").equals(second)
                || p.optString("first").equals(second) && p.optString("second").equals(first)))
            return text("refused");
        similar.add(new JSONObject().put("first", first).put("second", second).put("description", description));
        return text("ok");
    }

    private static Reply orderAnime(String title) throws JSONException {
        if (title.length() < 6)
            return text(texts.getString("order_short"));
        boolean known = anime.stream().anyMatch(a -> a.optString("TITLE").equalsIgnoreCase(title));
        if (known)
            return text(texts.getString("order_known"));
        if (orders.stream().anyMatch(o -> o.equalsIgnoreCase(title)))
            return text(texts.getString("order_again"));
        orders.add(title);
        return text(texts.getString("order_sent"));
    }

    private static Reply userList(Map<String, String> form) throws JSONException {
        String uid = form.get("uid");
        String list = form.getOrDefault("list", "");
        String key = form.get("key");
        Set<String> keys = list(uid, list);
        if (form.getOrDefault("action", "").equals("delete"))
            return text(keys.remove(key) ? texts.getString("list_deleted") : texts.getString("list_missing"));
        if (!keys.add(key))
            return text(texts.getString("list_exists"));
        return text(texts.getJSONObject("list_added").getString(list));
    }

    private static Reply updateUser(String path, Map<String, String> form) throws JSONException {
        String uid = form.get("uid");
        JSONObject user = user(uid);
        users.put(uid, user);
        if (path.equals("/UpdateToken.php"))
            user.put("token", form.get("token"));
        if (path.equals("/RegisterUser.php"))
            user.put("email", form.get("email")).put("photo", form.get("photo"));
        if (form.containsKey("name"))
            user.put("name", form.get("name"));
        return text("ok");
    }

    static JSONObject user(String uid) throws JSONException {
        return users.containsKey(uid) ? users.get(uid) : new JSONObject().put("uid", uid);
    }

    private static Reply episodeMarks(Map<String, String> form) throws JSONException {
        Set<String> marks = list(form.get("uid"), "marks");
        switch (form.getOrDefault("action", "")) {
            case "add":
                marks.add(form.get("mark"));
                break;
            case "remove":
                marks.remove(form.get("mark"));
                break;
            case "clear":
                marks.clear();
                break;
        }
        return json(new JSONArray(marks));
    }

    private static Reply episodes(JSONObject a) throws JSONException {
        a.put("HITS", a.optInt("HITS") + 1);
        if (a.has("EPISODES"))
            return json(a.getJSONArray("EPISODES"));
        // When the seed entry has no EPISODES array, the episodes are made up from COUNT_EPISODES
        // (one for a movie), each with a watch page and a direct link on this server.
        JSONArray episodes = new JSONArray();
        int count = a.optString("TYPE").equals("Movie") ? 1 : Integer.parseInt(a.getString("COUNT_EPISODES"));
        for (int n = 1; n <= count; n++) {
            String id = a.getString("KEY") + "-" + n;
            episodes.put(new JSONObject().put("number", String.valueOf(n)).put("entries", new JSONArray()
                    .put(new JSONObject().put("type", "مترجم").put("quality", "جودة عالية").put("url", "https://app.example/watch/" + id + ".html"))
                    .put(new JSONObject().put("type", "رابط مباشر").put("quality", "جودة عالية جدا").put("url", "https://media.example/videos/" + id + ".mp4"))));
        }
        return json(episodes);
    }

    private static Reply watchPage(String id) {
        String key = id.substring(0, id.lastIndexOf('-'));
        find(anime, "KEY", key);
        // media.example answers only uploaded icons and .png paths, so these three sources and the
        // direct .mp4 links give 404 and no video plays.
        StringBuilder page = new StringBuilder("<html><body><video controls>");
        for (String quality : new String[]{"1080p", "720p", "480p"})
            page.append("<source src=\"https://media.example/videos/").append(id).append("-").append(quality).append(".mp4\" type=\"video/mp4\" label=\"").append(quality).append("\">");
        return new Reply(200, "text/html; charset=utf-8", page.append("</video></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply reportEpisode(Map<String, String> form) throws JSONException {
        // action=list reads back the reports on an anime
        if ("list".equals(form.get("action")))
            return json(new JSONArray(reports.stream().filter(r -> r.optString("key").equals(form.get("key"))).collect(Collectors.toList())));
        reports.add(new JSONObject(form));
        return text(texts.getString("report_sent"));
    }

    private static Reply commonQuestions() throws JSONException {
        StringBuilder page = new StringBuilder("<html dir=\"rtl\"><body>");
        JSONArray questions = texts.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++)
            page.append("<h3>").append(questions.getJSONObject(i).getString("q")).append("</h3><p>").append(questions.getJSONObject(i).getString("a")).append("</p>");
        return new Reply(200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply updates(String path, Map<String, String> form) throws IOException, JSONException {
        switch (path) {
            case "/version.txt":
                return plain(release.toString());
            case "/ChangeLog.txt":
                return plain(release.getString("change_log"));
            case "/message.txt":
                return plain(release.getString("developer_message"));
            case "/AnimeX.apk":
                return new Reply(200, "application/vnd.android.package-archive", apk());
            case "/release":
                // a test or run publishes a newer release before starting the app
                for (String field : form.keySet())
                    release.put(field, field.endsWith("_url") || field.equals("change_log") || field.equals("developer_message") ? form.get(field) : Integer.parseInt(form.get(field)));
                return plain(release.toString());
            default:
                return error(404, "not found: " + path);
        }
    }

    private static byte[] apk() {
        // The downloaded update is 48 KiB of repeating filler that only begins like a zip archive,
        // so it is no installable package, whatever version.txt announces.
        byte[] bytes = new byte[48 * 1024];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (i * 31);
        bytes[0] = 'P';
        bytes[1] = 'K';
        return bytes;
    }

    private static Reply media(String path, Map<String, String> form) throws IOException, JSONException {
        if (path.equals("/users/UploadIcon.php")) {
            byte[] image = Base64.getMimeDecoder().decode(form.get("image"));
            if (ImageIO.read(new java.io.ByteArrayInputStream(image)) == null)
                return plain(new JSONObject().put("status", 703).toString());
            String url = "/users/icons/" + form.get("uid") + "-" + (nextId++) + ".jpg";
            icons.put(url, image);
            return plain(new JSONObject().put("status", 701).put("url", "https://media.example" + url).toString());
        }
        if (icons.containsKey(path))
            return new Reply(200, "image/jpeg", icons.get(path));
        if (path.endsWith(".png"))
            return new Reply(200, "image/png", png(path));
        return error(404, "not found: " + path);
    }

    // a plain poster or news picture, its colour taken from its name
    private static byte[] png(String path) throws IOException {
        // Posters and news images are not real artwork: each is a flat 60 by 90 picture coloured
        // from the path's hash, darker from row 70 down.
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(path.hashCode() & 0xffffff);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                image.setRGB(x, y, y < 70 ? color.getRGB() : color.darker().getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    static List<JSONObject> comments() {
        return comments;
    }

    static List<JSONObject> notifications() {
        return notifications;
    }

    static JSONObject texts() {
        return texts;
    }
}

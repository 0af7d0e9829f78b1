// Part of the stand-in web service (see Backend): the comments of anime and episodes on app.example/Comments.php.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Comments {

    private Comments() {
    }

    static Object handle(Map<String, String> form) throws JSONException {
        String action = form.getOrDefault("action", "");
        if (action.equals("list"))
            return list(form.get("key"));
        if (action.equals("add"))
            return add(form);
        if (action.equals("notify")) {
            // The reply says "sent", but the notice is only kept in memory for
            // action=notifications to read back, and no device receives it.
            Backend.notifications().add(new JSONObject(form));
            return new JSONObject().put("message", "sent");
        }
        // action=notifications reads back the notices sent to a user
        if (action.equals("notifications"))
            return new JSONArray(Backend.notifications().stream().filter(n -> n.optString("to").equals(form.get("to"))).collect(Collectors.toList()));
        JSONObject comment = find(form.get("id"));
        if (comment == null)
            return null;
        switch (action) {
            case "update":
                if (form.containsKey("content"))
                    comment.put("content", form.get("content"));
                for (String count : new String[]{"likes", "dislikes"}) {
                    if (form.containsKey(count))
                        comment.put(count, Math.max(0, comment.optInt(count) + Integer.parseInt(form.get(count).replace("+", ""))));
                }
                return response(comment, "updated");
            case "delete":
                String thread = form.get("parent_id");
                Backend.comments().removeIf(c -> thread != null ? thread.equals(c.optString("parent_id")) : c == comment);
                return Backend.texts().getString("comment_deleted");
            case "report":
                comment.put("reports", comment.optInt("reports") + 1);
                return Backend.texts().getString("comment_reported");
            default:
                return null;
        }
    }

    private static JSONObject find(String id) {
        for (JSONObject comment : Backend.comments()) {
            if (comment.optString("id").equals(id))
                return comment;
        }
        return null;
    }

    private static JSONArray list(String key) throws JSONException {
        JSONArray items = new JSONArray();
        List<JSONObject> all = new ArrayList<>(Backend.comments());
        all.sort(Comparator.comparing((JSONObject c) -> c.optString("date")));
        for (JSONObject comment : all) {
            if (!comment.optString("key").equals(key) || comment.optInt("is_reply") == 1)
                continue;
            JSONObject item = toItem(comment);
            JSONArray replies = new JSONArray();
            for (JSONObject reply : all.stream().filter(c -> c.optInt("is_reply") == 1
                    && c.optString("parent_id").equals(comment.optString("parent_id"))).collect(Collectors.toList()))
                replies.put(toItem(reply));
            items.put(item.put("replies", replies));
        }
        return items;
    }

    private static JSONObject toItem(JSONObject comment) throws JSONException {
        JSONObject user = Backend.user(comment.getString("uid"));
        return new JSONObject(comment.toString())
                .put("username", user.optString("name", comment.getString("uid")))
                .put("avatar", user.optString("photo", "default"))
                .put("role", user.optString("role", "USER"))
                .put("likes", String.valueOf(comment.optInt("likes")))
                .put("dislikes", String.valueOf(comment.optInt("dislikes")));
    }

    private static Object add(Map<String, String> form) throws JSONException {
        String content = form.getOrDefault("content", "").trim();
        boolean reply = "1".equals(form.get("is_reply"));
        if (content.isEmpty() || (reply && Backend.comments().stream().noneMatch(c -> c.optString("parent_id").equals(form.get("parent_id")))))
            return null;
        String id = Backend.nextId();
        JSONObject comment = new JSONObject()
                .put("id", id)
                .put("key", form.get("key"))
                .put("uid", form.get("uid"))
                .put("content", content)
                .put("date", form.getOrDefault("date", ""))
                .put("likes", 0)
                .put("dislikes", 0)
                .put("burning", Boolean.parseBoolean(form.get("burning")))
                .put("is_reply", reply ? 1 : 0)
                .put("parent_id", reply ? form.get("parent_id") : id);
        Backend.comments().add(comment);
        return response(comment, "added");
    }

    private static JSONObject response(JSONObject comment, String message) throws JSONException {
        return new JSONObject()
                .put("id", comment.getString("id"))
                .put("parent_id", comment.getString("parent_id"))
                .put("role", Backend.user(comment.getString("uid")).optString("role", "USER"))
                .put("message", message);
    }
}

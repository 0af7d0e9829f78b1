/*
 * Reads and changes comments through the one Comments.php page, choosing the operation with the
 * "action" form field and reusing AnimeRequests for sending, its shared queue and its params
 * builder. Loaded JSON objects become Comment trees in toComment, with the replies nested inside
 * them. Add and update answers are parsed into CommentResponse by a shared pair of listeners,
 * while delete, report and notify pass the raw answer or nothing on.
 */
package com.dorteza.animex.comments;

import static app.anime.request.AnimeRequests.params;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.anime.request.AnimeRequests;
import app.anime.request.ErrorMessages;
import app.callback.MessageListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the comments of an anime or an episode on the web service
 */
public class CommentApi {

    /**
     * Used only for its post and send methods, which give the shared request queue and the error
     * handling.
     */
    private AnimeRequests requests;

    public CommentApi(Context context) {
        requests = new AnimeRequests(context);
    }

    private void post(Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        requests.post("Comments.php", params, listener, errorListener);
    }

    /**
     * Builds a comment and, recursively, its replies. id, uid, content, date, likes and dislikes
     * are required and throw if absent. The other text fields become null and burning becomes
     * false when missing.
     */
    private static Comment toComment(JSONObject json) throws JSONException {
        Comment comment = new Comment();
        comment.setId(json.getString("id"));
        comment.setParentId(json.optString("parent_id", null));
        comment.setUserId(json.getString("uid"));
        comment.setUsername(json.optString("username", null));
        comment.setAvatarUrl(json.optString("avatar", null));
        comment.setContent(json.getString("content"));
        comment.setDate(json.getString("date"));
        comment.setLikes(json.getString("likes"));
        comment.setDislikes(json.getString("dislikes"));
        comment.setRole(json.optString("role", null));
        comment.setStatus(json.optString("status", null));
        comment.setBurning(json.optBoolean("burning"));
        ArrayList<Comment> replies = new ArrayList<>();
        JSONArray array = json.optJSONArray("replies");
        // A comment without a replies array still gets an empty list, never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            replies.add(toComment(array.getJSONObject(i)));
        }
        comment.setReplies(replies);
        return comment;
    }

    /**
     * Hands each loaded comment to onCommentLoaded, onNoComments when there is none
     */
    public void loadComments(String key, final CommentActionCallback callback) {
        post(params("action", "list", "key", key), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        callback.onCommentLoaded(toComment(array.getJSONObject(i)));
                    }
                    // An empty array gives onNoComments with no onCommentLoaded calls.
                    if (array.length() == 0)
                        callback.onNoComments();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable answer fails with a null message, unlike a network error,
                    // which passes a readable description.
                    callback.onFailure(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(ErrorMessages.create(error).describe());
            }
        });
    }

    /**
     * Shared by add and update. A null callback makes the answer ignored, and a body that is not a
     * JSON object becomes onFailure(null).
     */
    private Response.Listener<String> responseTo(final EditCommentCallback callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback == null)
                    return;
                try {
                    callback.onSuccess(new CommentResponse(new JSONObject(response)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                }
            }
        };
    }

    private Response.ErrorListener errorTo(final EditCommentCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null)
                    callback.onFailure(ErrorMessages.create(error).describe());
            }
        };
    }

    /**
     * @param isReply 1 for a reply to the thread parentId, 0 for a new comment
     */
    public void addComment(String uid, String key, String text, String date, int isReply, boolean burning, String parentId, EditCommentCallback callback) {
        // The form for a new comment; a null parentId is left out by params.
        post(params("action", "add", "uid", uid, "key", key, "content", text, "date", date, "is_reply", String.valueOf(isReply),
                "burning", String.valueOf(burning), "parent_id", parentId), responseTo(callback), errorTo(callback));
    }

    /**
     * Edits the text and/or changes the likes and dislikes by "+1" or "-1"; null leaves a value alone
     */
    public void updateComment(String id, String text, String likes, String dislikes, EditCommentCallback callback) {
        post(params("action", "update", "id", id, "content", text, "likes", likes, "dislikes", dislikes),
                responseTo(callback), errorTo(callback));
    }

    /**
     * Deletes the whole thread when parentId is set, else the one comment
     */
    public void deleteComment(String id, String parentId, final StringResultCallback callback) {
        // Unlike add and update, the callback must not be null here, and the raw body is passed on
        // unparsed.
        post(params("action", "delete", "id", id, "parent_id", parentId), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(ErrorMessages.create(error).describe());
            }
        });
    }

    public void sendReport(String id, MessageListener listener) {
        requests.send("Comments.php", params("action", "report", "id", id), listener);
    }

    public void sendNotification(String toUid, String sender, String title, String body) {
        // Fire-and-forget: no listener is given, so whether the notification was sent is never
        // reported.
        requests.send("Comments.php", params("action", "notify", "to", toUid, "sender", sender, "title", title, "body", body), null);
    }
}

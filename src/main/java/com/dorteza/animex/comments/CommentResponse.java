/*
 * Reads a comment's id, role, parent id and message from a JSON object into fields that only the
 * getters expose.
 */
package com.dorteza.animex.comments;

import org.json.JSONObject;

public class CommentResponse {

    private String id;
    private String role;
    private String parentId;
    private String message;

    /**
     * Any missing key leaves its field null rather than an empty string, so callers must
     * null-check; "parent_id" fills parentId.
     */
    public CommentResponse(JSONObject json) {
        id = json.optString("id", null);
        role = json.optString("role", null);
        parentId = json.optString("parent_id", null);
        message = json.optString("message", null);
    }

    public String getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public String getParentId() {
        return parentId;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Result of an edit: the server's comment response or a failure message.
 */
package com.dorteza.animex.comments;

public interface EditCommentCallback {
    void onSuccess(CommentResponse comment);

    void onFailure(String errorMessage);
}

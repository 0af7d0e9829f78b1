/*
 * Receives one loaded comment, a no-comments signal, or a failure message.
 */
package com.dorteza.animex.comments;

public interface CommentActionCallback {
    void onCommentLoaded(Comment comment);

    void onNoComments();

    void onFailure(String errorMessage);
}

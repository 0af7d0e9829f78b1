package com.dorteza.animex.comments;

public interface CommentActionCallback {
    void onCommentDeleted(Comment comment);

    void onRepliesChanged();

    void onFailure(String errorMessage);
}

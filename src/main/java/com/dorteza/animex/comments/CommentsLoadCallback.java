/*
 * Receives the list of comments once a load completes.
 */
package com.dorteza.animex.comments;

import java.util.ArrayList;

public interface CommentsLoadCallback {
	void onCommentsLoaded(ArrayList<Comment> resultList);
}

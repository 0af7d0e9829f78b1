/*
 * Reports the outcome of a delete request started from a comment's menu, reaching the adapter and
 * the comment through the menu listener.
 */
package com.dorteza.animex.comments;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

class DeleteCommentHandler implements StringResultCallback {
	final CommentMenuListener menuListener;
        
	DeleteCommentHandler(CommentMenuListener menuList){
		this.menuListener=menuList;
	}
	
		@Override
                    public void onSuccess(String successMsg) {
                        ToastUtils.createPlainToast(menuListener.adapter.activity, 
                                menuListener.adapter.activity.getString(R.string.delete_successful)).show();
                        // Comment keeps Object's equals, so this removes that very object from the
                        // list before the redraw.
                        menuListener.adapter.comments.remove(menuListener.comment);
                        menuListener.adapter.notifyDataSetChanged();
                        // Deleting a parent closes its replies view, while deleting a reply there
                        // calls the onCommentDeleted hook instead.
                        if (menuListener.comment.hasReplies()) {
                            menuListener.adapter.onHideReplies();
                        }
                        if (menuListener.adapter.repliesOnly && !menuListener.comment.hasReplies()) {
                            menuListener.adapter.onCommentDeleted(menuListener.comment);
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        ToastUtils.createToast(menuListener.adapter.activity, 
                                 menuListener.adapter.activity.getString(R.string.delete_failed)).show();
                        if (reason != null) {
                            ToastUtils.createToast(menuListener.adapter.activity, reason).show();
                        }
                    }
		}

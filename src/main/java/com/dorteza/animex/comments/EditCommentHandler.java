/*
 * Takes the result of an edit request, showing a toast and, on success, putting the new text into
 * the local comment.
 */
package com.dorteza.animex.comments;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.ToastUtils;

class EditCommentHandler implements EditCommentCallback {
	final EditClickListener clickListener;
	final String newContent;
	
	EditCommentHandler(EditClickListener listener,String content){
		this.clickListener=listener;
		this.newContent=content;
	}
	
	@Override
		            public void onSuccess(CommentResponse response) {
		                ToastUtils.createPlainToast(clickListener.menuListener.adapter.activity,
                                        clickListener.menuListener.adapter.activity.getString(R.string.edit_was_successfully))
		                .show();
		                // Uses the trimmed text that was sent; the response is ignored.
		                clickListener.menuListener.comment.setContent(newContent);
		                // Invalidation makes the list rebuild its rows so the new text appears.
		                clickListener.menuListener.adapter.notifyDataSetInvalidated();
		            }

		            @Override
		            public void onFailure(String reason) {
		                ToastUtils.createToast(clickListener.menuListener.adapter.activity, 
                                        clickListener.menuListener.adapter.activity.getString(R.string.edit_failed)).show();
		                if (reason != null) {
                                      ToastUtils.createToast(clickListener.menuListener.adapter.activity,
                                            reason).show();
                                }
		            }
		        }

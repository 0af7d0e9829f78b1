/*
 * Handles a comment row's popup menu for one comment: report asks for confirmation before
 * ReportClickListener sends it, edit opens a text dialog whose button goes to EditClickListener,
 * and delete calls the API straight away with DeleteCommentHandler taking the result. Each
 * follow-up object keeps a reference back to this listener to reach the adapter and the comment.
 */
package com.dorteza.animex.comments;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dorteza.animex.R;
import com.dorteza.animex.utils.ThemeUtils;
import com.dorteza.animex.utils.ThemedAlertDialog;

 class CommentMenuListener implements PopupMenu.OnMenuItemClickListener{
	final CommentAdapter adapter;
	final Comment comment;
	
	CommentMenuListener(CommentAdapter adapter,Comment comment) {
		this.adapter=adapter;
		this.comment=comment;
	}
	
	@Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.menu_item_report_a_comment) {
                final ThemedAlertDialog alertDialog = new ThemedAlertDialog(adapter.activity);
                alertDialog.setTitle(adapter.activity.getString(R.string.report_a_comment));
                alertDialog.setMessage(adapter.activity.getString(R.string.report_the_comment_message));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, adapter.activity.getString(R.string.yes), 
				new ReportClickListener(this));
                // No only dismisses the dialog, and nothing is sent.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, adapter.activity.getString(R.string.no), 
				new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            } else if (item.getItemId() == R.id.comment_options_manage_comment_edit) {
                final ThemedAlertDialog alertDialog = new ThemedAlertDialog(adapter.activity);
                alertDialog.setTitle(adapter.activity.getString(R.string.edit_comment));
                // The box starts empty with just a hint; the old text is not filled in.
                EditText input = new EditText(adapter.activity);
                input.setMaxLines(10);
                input.setHint(adapter.activity.getString(R.string.type_the_comment));
                input.setHintTextColor(ThemeUtils.getHintColor(adapter.activity));
                alertDialog.setView(input);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, 
                        adapter.activity.getString(R.string.edit), new EditClickListener(this, input));
                alertDialog.show();
            } else if (item.getItemId() == R.id.comment_options_manage_comment_delete) {
                String parentId = null;
                // The parent id is sent for comments in the main list and for the parent row in
                // the replies view; reply rows there send null.
                if (!adapter.repliesOnly || comment.hasReplies()) {
                    parentId = comment.getParentId();
                }
                // Deletion runs with no confirmation dialog.
                adapter.service.deleteComment(comment.getId(), parentId, 
					new DeleteCommentHandler(this));
            }
            // Every item click counts as handled.
            return true;
        }
}

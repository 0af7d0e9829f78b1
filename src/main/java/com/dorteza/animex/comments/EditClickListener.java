/*
 * Reads the edit dialog's text and sends it as the new content of the menu's comment, with
 * EditCommentHandler taking the result.
 */
package com.dorteza.animex.comments;

import android.content.DialogInterface;
import android.widget.EditText;

class EditClickListener implements DialogInterface.OnClickListener{
	final CommentMenuListener menuListener;
	final EditText input;
        EditClickListener(CommentMenuListener menuList,EditText editText){
		this.menuListener=menuList;
		this.input=editText;
	}
	
			@Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String editComment = input.getText().toString().trim();
                        // Blank or whitespace-only input sends nothing.
                        if (!editComment.isEmpty()) {
                            menuListener.adapter.service.updateComment(menuListener.comment.getId(), editComment,
                                    null, null, new EditCommentHandler(this, editComment));
                        }
                    }
	}

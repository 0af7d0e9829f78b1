/*
 * Sends a report for the menu's comment when Yes is pressed in the report dialog, passing the
 * result to ReportResultCallback.
 */
package com.dorteza.animex.comments;

import android.content.DialogInterface;

class ReportClickListener implements DialogInterface.OnClickListener {
	final CommentMenuListener menuListener;
        ReportClickListener(CommentMenuListener menuList){
		this.menuListener=menuList;
	}
	
		@Override
        public void onClick(DialogInterface dialogInterface, int i) {
                    menuListener.adapter.service.sendReport(menuListener.comment.getId(),
                            new ReportResultCallback(this));
			}
	}

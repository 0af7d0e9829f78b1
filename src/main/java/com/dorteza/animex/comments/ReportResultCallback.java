/*
 * Shows the message returned by a report request as an info toast.
 */
package com.dorteza.animex.comments;

import com.dorteza.animex.utils.ToastUtils;

import app.callback.MessageListener;

class ReportResultCallback implements MessageListener {
   final ReportClickListener reportListener;
	
	ReportResultCallback(ReportClickListener listener){
		this.reportListener=listener;
	}
	
	@Override
    public void onMessage(String message) {
                // A null message shows nothing.
                if (message != null) {
                    ToastUtils.createInfoToast(reportListener.menuListener.adapter.activity, message).show();
                }
            }
	}

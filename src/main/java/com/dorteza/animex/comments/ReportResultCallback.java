package com.dorteza.animex.comments;

import com.dorteza.animex.utils.ToastUtils;

import app.callback.MessageListener;

class ReportResultCallback implements MessageListener {
   final ReportClickListener reportListener;
	
	ReportResultCallback(ReportClickListener rlist){
		this.reportListener=rlist;
	}
	
	@Override
    public void onMessage(String s) {
                if (s != null) {
                    ToastUtils.createInfoToast(reportListener.menuListener.adapter.activity, s).show();
                }
            }
	}

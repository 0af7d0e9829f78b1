package com.dorteza.animex.UI;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.g_2;

import com.dorteza.animex.utils.FontUtils;

public class CheckBoxX extends g_2 {
    public CheckBoxX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtils.getAppTypeface(context));
    }
}

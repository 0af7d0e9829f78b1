/*
 * Switch widget built from layout attributes that swaps in the app-wide typeface from FontUtils
 * right after construction.
 */
package com.dorteza.animex.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.dorteza.animex.utils.FontUtils;

public class SwitchX extends Switch {
    public SwitchX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtils.getAppTypeface(context));
    }
}

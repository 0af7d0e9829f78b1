/*
 * Checkbox widget that, when inflated from layout XML, replaces its typeface with the app-wide
 * font from FontUtils.
 */
package com.dorteza.animex.UI;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dorteza.animex.utils.FontUtils;

public class CheckBoxX extends AppCompatCheckBox {
    public CheckBoxX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtils.getAppTypeface(context));
    }
}

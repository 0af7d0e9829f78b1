/*
 * A CoordinatorLayout behavior, built from layout XML through its (Context, AttributeSet)
 * constructor, that slides its child bar out of view and back by following vertical nested
 * scrolls, and re-anchors any Snackbar so it sits above that child. The coordinator calls
 * onStartNestedScroll first, and only when it returns true do onNestedScroll callbacks arrive.
 */
package com.dorteza.animex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior {

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(
            CoordinatorLayout coordinatorLayout,
            View child,
            View directTargetChild,
            View target,
            int nestedScrollAxes, int type) {
        // Requires exactly the vertical axis flag; a value that also carries the horizontal flag
        // fails the equality.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }

    // Slides the bar out of view while scrolling down and back in while scrolling up
    @Override
    public void onNestedScroll(
            CoordinatorLayout coordinatorLayout,
            View child,
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed, int type) {
        // Translation is clamped between 0 (fully shown) and the child's height (fully hidden):
        // height 56, current 40 and dyConsumed 30 give 70, clamped to 56.
        child.setTranslationY(Math.max(0f, Math.min((float) child.getHeight(), child.getTranslationY() + dyConsumed)));
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof Snackbar.SnackbarLayout) {
            anchorSnackbar(child, dependency);
        }
        return true;
    }

    private void anchorSnackbar(View child, View dependency) {
        if (dependency.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
            params.setAnchorId(child.getId());
            // Anchoring to the child with TOP gravity on both fields places the snackbar against
            // the bar's top edge instead of behind it.
            params.anchorGravity = Gravity.TOP;
            params.gravity = Gravity.TOP;
            dependency.setLayoutParams(params);
        }
    }
}

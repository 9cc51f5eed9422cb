/*
 * The annotation attaches MoveUpBehavior by default, so inside a CoordinatorLayout this layout
 * shifts up when a Snackbar appears. The constructors pass straight to LinearLayout for creation
 * in code and from XML.
 */
package com.lorratec.android.geotasks.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout that can act as a CoordinatorLayout child.
 */
@CoordinatorLayout.DefaultBehavior(MoveUpBehavior.class)
public class CoordinatedLinearLayout extends LinearLayout {
    public CoordinatedLinearLayout(Context context) {
        super(context);
    }

    public CoordinatedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

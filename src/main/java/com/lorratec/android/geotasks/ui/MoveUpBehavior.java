/*
 * Coordinator behavior that makes a child LinearLayout follow a Snackbar. The child depends only
 * on Snackbar layouts, and whenever one moves, the child is translated up by the Snackbar's
 * visible height.
 */
package com.lorratec.android.geotasks.ui;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.LinearLayout;

public class MoveUpBehavior extends CoordinatorLayout.Behavior {

    public boolean dependsOnSnackbar(CoordinatorLayout parent, LinearLayout layout,
                                     View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast requires the child to be a LinearLayout, and any other view type throws
        // ClassCastException.
        return dependsOnSnackbar(parent, (LinearLayout) child, dependency);
    }

    public boolean moveAboveSnackbar(CoordinatorLayout parent, LinearLayout layout,
                                     View dependency) {
        // Translate the layout depending on dependency's Y translation value, minus its height
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        layout.setTranslationY(translationY);
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return moveAboveSnackbar(parent, (LinearLayout) child, dependency);
    }
}

/*
 * Hides the soft keyboard through the fragment's hideKeyboard when the title field loses focus;
 * gaining focus does nothing.
 */
package com.lorratec.android.geotasks.geotask_details;

import android.view.View;

class TitleFocusListener implements View.OnFocusChangeListener {

    final GeotaskDetailsFragment fragment;

    TitleFocusListener(GeotaskDetailsFragment geotaskDetailsFragment) {
        fragment = geotaskDetailsFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            fragment.hideKeyboard(fragment.titleInput);
        }
    }
}

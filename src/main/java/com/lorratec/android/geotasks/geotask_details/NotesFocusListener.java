/*
 * Hides the soft keyboard through the fragment's hideKeyboard when the notes field loses focus;
 * gaining focus does nothing.
 */
package com.lorratec.android.geotasks.geotask_details;

import android.view.View;

class NotesFocusListener implements View.OnFocusChangeListener {

    final GeotaskDetailsFragment fragment;

    NotesFocusListener(GeotaskDetailsFragment geotaskDetailsFragment) {
        fragment = geotaskDetailsFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            fragment.hideKeyboard(fragment.notesInput);
        }
    }

}

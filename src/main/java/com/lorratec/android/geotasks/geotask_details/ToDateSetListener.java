/*
 * Stores the end date picked in the to-date picker as a new to calendar on the fragment and shows
 * it in the to field. The from-date listener keeps the earliest choosable date at the start date.
 */
package com.lorratec.android.geotasks.geotask_details;

import android.util.Log;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

class ToDateSetListener implements DatePickerDialog.OnDateSetListener {

    final GeotaskDetailsFragment fragment;

    ToDateSetListener(GeotaskDetailsFragment geotaskDetailsFragment) {
        fragment = geotaskDetailsFragment;
    }

    // Update toDate calendar with date set via picker and update toDateEdit text
    @Override
    public void onDateSet(DatePickerDialog datePickerDialogFragment, int year, int month, int day) {
        fragment.toDateCalendar = Calendar.getInstance();
        // The hours and minutes stay those of the moment the date is set.
        fragment.toDateCalendar.set(year, month, day);
        fragment.toDateEdit.setText(fragment.dateFormat.format(fragment.toDateCalendar.getTime()));
        Log.w(GeotaskDetailsFragment.TAG, "onDateSet mToDateCalendar: " + fragment.dateFormat.format(fragment.toDateCalendar.getTime()));
    }

}

/*
 * Stores the single notification date picked in the on-date picker. It replaces the fragment's
 * on-date calendar with the chosen day, which the save listener later reads, and shows it in the
 * on-date field using the fragment's dateFormat.
 */
package com.lorratec.android.geotasks.geotask_details;

import android.util.Log;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

class OnDateCalendarSetListener implements DatePickerDialog.OnDateSetListener {

    final GeotaskDetailsFragment fragment;

    OnDateCalendarSetListener(GeotaskDetailsFragment geotaskDetailsFragment) {
        fragment = geotaskDetailsFragment;
    }

    // Update onDate calendar with date set via picker and update onDateEdit text
    @Override
    public void onDateSet(DatePickerDialog datePickerDialogFragment, int year, int month, int day) {
        // A new instance, so the chosen day carries the current time of day.
        fragment.onDateCalendar = Calendar.getInstance();
        fragment.onDateCalendar.set(year, month, day);
        fragment.onDateEdit.setText(fragment.dateFormat.format(fragment.onDateCalendar.getTime()));
        Log.w(GeotaskDetailsFragment.TAG, "onDateSet mOnDateCalendar: " + fragment.dateFormat.format(fragment.onDateCalendar.getTime()));
    }

}

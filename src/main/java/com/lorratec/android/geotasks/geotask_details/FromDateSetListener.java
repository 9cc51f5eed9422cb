/*
 * Applies the start date picked in the from-date picker. It replaces the fragment's from calendar
 * and shows that date in the from field. The new date becomes the earliest day the to-date picker
 * offers, and the to date is pulled forward when it falls before the start.
 */
package com.lorratec.android.geotasks.geotask_details;

import android.util.Log;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

class FromDateSetListener implements DatePickerDialog.OnDateSetListener {

    final GeotaskDetailsFragment fragment;

    FromDateSetListener(GeotaskDetailsFragment geotaskDetailsFragment) {
        fragment = geotaskDetailsFragment;
    }

    // Update fromDate calendar with date set via picker and update fromDateEdit text
    @Override
    public void onDateSet(DatePickerDialog datePickerDialogFragment, int year, int month, int day) {
        // A new instance keeps the current time of day, because set below changes only the year,
        // month and day.
        fragment.fromDateCalendar = Calendar.getInstance();
        fragment.fromDateCalendar.set(year, month, day);
        fragment.fromDateEdit.setText(fragment.dateFormat.format(fragment.fromDateCalendar.getTime()));
        fragment.toDatePicker.setMinDate(fragment.fromDateCalendar);

        // If fromDateCalendar is after until date, reset toDateCalendar and date text view
        if (fragment.fromDateCalendar.compareTo(fragment.toDateCalendar) > 0) {
            // Only the date fields are copied, so the to calendar keeps its own time of day.
            fragment.toDateCalendar.set(fragment.fromDateCalendar.get(Calendar.YEAR), fragment.fromDateCalendar.get(Calendar.MONTH), fragment.fromDateCalendar.get(Calendar.DAY_OF_MONTH));
            fragment.toDateEdit.setText(fragment.dateFormat.format(fragment.toDateCalendar.getTime()));
        }
        Log.w(GeotaskDetailsFragment.TAG, "onDateSet mFromDateCalendar: " + fragment.dateFormat.format(fragment.fromDateCalendar.getTime()));
    }

}

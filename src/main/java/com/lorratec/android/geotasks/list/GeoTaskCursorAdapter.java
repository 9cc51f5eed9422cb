/*
 * Binds each task cursor row into a list_item view that shows the task's title, notes and radius.
 */
package com.lorratec.android.geotasks.list;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.lorratec.android.geotasks.R;

public class GeoTaskCursorAdapter extends CursorAdapter {

    public GeoTaskCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Reads by fixed column index, matching the TaskColumns.PROJECTION order: 2 is title, 5 is
        // radius and 6 is notes, so a different column order shows the wrong fields.
        String name = cursor.getString(2);
        String notes = cursor.getString(6);
        String radius = cursor.getString(5);

        TextView nameTextView =
                (TextView) view.findViewById(R.id.geotask_title);
        TextView notesTextView =
                (TextView) view.findViewById(R.id.geotask_description);
        TextView radiusTextView =
                (TextView) view.findViewById(R.id.geotask_radius);

        nameTextView.setText(name);

        // Notes stored as the literal text "null" or as an empty string show the placeholder text
        // instead.
        if (!notes.equals("null") && !notes.equals("")) {
            notesTextView.setText(notes);
        } else {
            notesTextView.setText(context.getString(R.string.geotask_no_description_text));
        }
        // The radius is passed as the raw cursor string, so the format resource must use a string
        // specifier such as %s.
        radiusTextView.setText(String.format(
                context.getString(R.string.geotask_radius_list_item_value), radius));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false applies the layout params without adding the
        // view, which the list does itself.
        return inflater.inflate(R.layout.list_item, parent, false);
    }
}

/*
 * Builds a help dialog listing three question-and-answer pairs from string resources, with a
 * cancel button that dismisses it. Each item is rendered by HelpListAdapter, and the resulting
 * views are added one by one into a LinearLayout inside the inflated dialog layout. onResume then
 * sizes the dialog window to a capped share of the screen width.
 */
package com.lorratec.android.geotasks.support;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.list.HelpListAdapter;

import java.util.Arrays;
import java.util.List;

public class HelpDialogFragment extends AppCompatDialogFragment {
    public static final String TAG = HelpDialogFragment.class.getSimpleName();

    private List<HelpItem> helpItems;

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The adapter receives this fixed three-item list.
        helpItems = Arrays.asList(
                new HelpItem(
                        getActivity().getString(R.string.dialog_help_question_1),
                        getActivity().getString(R.string.dialog_help_answer_1)),
                new HelpItem(
                        getActivity().getString(R.string.dialog_help_question_2),
                        getActivity().getString(R.string.dialog_help_answer_2)),
                new HelpItem(
                        getActivity().getString(R.string.dialog_help_question_3),
                        getActivity().getString(R.string.dialog_help_answer_3))
        );

        // Create Help list view
        HelpListAdapter adapter = new HelpListAdapter(getActivity(), helpItems);

        // Inflate the layout to add as the alert dialog view contents
        View listContainer = getActivity().getLayoutInflater().inflate(R.layout.dialog_help, null);
        LinearLayout linearLayout = (LinearLayout) listContainer.findViewById(R.id
                .help_list_layout);

        // Every item view is created with no recycled view and no parent, and all of them are
        // added at once.
        for (int i = 0; i < adapter.getCount(); i++) {
            linearLayout.addView(adapter.getView(i, null, null));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The negative button closes the dialog through DismissClickListener, which holds this
        // fragment.
        builder.setNegativeButton(getString(R.string.dialog_cancel_button), new DismissClickListener(this));
        builder.setView(listContainer);

        return builder.create();
    }

    @Override public void onResume() {
        // The dialog exists once onCreateDialog has run, so its window can be sized here.
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Width is capped at 1026 px for displays wider than 1090 px and is otherwise 95% of the
        // width. For example, 1080 px gives 1026 and 720 px gives 684.
        if (size.x > 1090) {
            width = 1026;
        } else {
            width = (int) (size.x * 0.95);
        }

        // Height wraps the content, and the window is sized and centred before super.onResume
        // runs.
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }

}

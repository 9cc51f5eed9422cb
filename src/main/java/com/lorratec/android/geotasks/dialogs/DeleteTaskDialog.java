/*
 * Asks the user to confirm deleting one task, whose id comes from the "task_id" argument.
 * newInstance stores the arguments and onAttach keeps the host as a DeleteCallback. onCreateDialog
 * then reads the id into taskId before building the buttons, so the confirm listener finds both
 * the id and the callback already set.
 */
package com.lorratec.android.geotasks.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.lorratec.android.geotasks.R;

public class DeleteTaskDialog extends AppCompatDialogFragment {

    public static final String tag = DeleteTaskDialog.class.getSimpleName();

    DeleteCallback callback;
    String taskId;

    public static DeleteTaskDialog newInstance(Bundle args) {
        DeleteTaskDialog dialog = new DeleteTaskDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (DeleteCallback) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() +
                    " must implement Callback");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        // getArguments is null unless the arguments were set, as newInstance does, and a missing
        // "task_id" key leaves taskId null.
        taskId = args.getString("task_id");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.delete_dialog_title));
        builder.setMessage(getResources().getString(R.string.delete_dialog_message));
        builder.setPositiveButton(
                getResources().getString(R.string.delete_ok),
                new ConfirmDeleteListener(this));
        builder.setNegativeButton(
                getString(R.string.delete_cancel),
                new CancelDeleteListener(this));
        return builder.create();
    }
}

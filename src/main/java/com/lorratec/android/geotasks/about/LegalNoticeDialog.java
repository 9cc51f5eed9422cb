/*
 * Shows the Google Play services open-source license text in an AlertDialog with a title and a
 * Close button. onCreateDialog fetches the text from GoogleApiAvailability; when it is non-null,
 * the context is wrapped in the theme's dialogTheme, a RecyclerView is inflated with that context,
 * and LegalNoticeAdapter fills it one row per line. When the text is null, the dialog shows only
 * its title and button.
 */
package com.lorratec.android.geotasks.about;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;

import com.google.android.gms.common.GoogleApiAvailability;
import com.lorratec.android.geotasks.R;

@SuppressWarnings({"ConstantConditions", "ResourceType"})
public class LegalNoticeDialog extends AppCompatDialogFragment {

    public static final String tag =
            LegalNoticeDialog.class.getSimpleName();

    // Looks up the dialogTheme attribute in the current theme; a resourceId of 0 means it did not
    // resolve to a style, so the plain context is returned unwrapped.
    private Context resolveDialogContext(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.dialogTheme, value, true);
        int themeId = value.resourceId;
        if (themeId != 0) {
            return new ContextThemeWrapper(context, themeId);
        }
        return context;
    }

    private RecyclerView createLegalNoticeView(Context context) {
        RecyclerView view = (RecyclerView) LayoutInflater
                .from(context)
                .inflate(R.layout.dialog_legal_notice, null);
        // The text is set once and never changes, so adapter updates need not resize the
        // RecyclerView.
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();

        // A null button listener means tapping Close just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.dialog_legal_notice_title))
                .setPositiveButton("Close", null);

        final String legalNotice = GoogleApiAvailability.getInstance()
                .getOpenSourceSoftwareLicenseInfo(context);

        // Show the license text in a list using the dialog theme.
        if (legalNotice != null) {
            context = resolveDialogContext(context);
            RecyclerView listView = createLegalNoticeView(context);
            listView.setAdapter(new LegalNoticeAdapter(context, legalNotice));
            builder.setView(listView);
        }
        return builder.create();
    }
}

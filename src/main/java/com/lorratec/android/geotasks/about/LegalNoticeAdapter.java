/*
 * Shows a multi-line text as a RecyclerView list, with one plain TextView row for each line.
 */
package com.lorratec.android.geotasks.about;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratec.android.geotasks.R;

final class LegalNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final String[] lines;

    public LegalNoticeAdapter(Context context, String legalNotice) {
        this.context = context;
        // Splits on each newline, so a blank line becomes an empty row, while String.split drops
        // trailing empty strings.
        lines = legalNotice.split("\\n");
    }

    @Override
    public int getItemCount() {
        return lines.length;
    }

    /**
     * The cast holds because onCreateViewHolder always makes the item view a TextView.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(lines[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code with the dark primary text colour and a small size;
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels, so no
        // second scaling occurs.
        TextView view = new TextView(context);
        view.setTextColor(ContextCompat.getColor(context, android.R.color.primary_text_light));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(
                        R.dimen.app_text_size_small));
        return new LegalNoticeViewHolder(this, view);
    }
}

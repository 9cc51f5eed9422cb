/*
 * Plain holder for one notice row, keeping the item view and the adapter that created it.
 */
package com.lorratec.android.geotasks.about;

import android.support.v7.widget.RecyclerView;
import android.view.View;

@SuppressWarnings({"WeakerAccess", "unused"})
class LegalNoticeViewHolder extends RecyclerView.ViewHolder {

    final LegalNoticeAdapter adapter;

    LegalNoticeViewHolder(LegalNoticeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}

/*
 * Caches a help row's question and answer TextViews so getView skips repeated findViewById
 * lookups.
 */
package com.lorratec.android.geotasks.list;

import android.widget.TextView;

@SuppressWarnings("WeakerAccess")
class HelpItemHolder {

    TextView questionText;
    TextView answerText;
    final HelpListAdapter adapter;

    HelpItemHolder(HelpListAdapter adapter) {
        this.adapter = adapter;
    }
}

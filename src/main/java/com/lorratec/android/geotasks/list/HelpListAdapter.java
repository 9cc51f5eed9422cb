/*
 * Feeds help question-and-answer items to a list widget, reusing row views through a
 * HelpItemHolder stored as each view's tag. A null list is replaced with an empty one, so the
 * adapter then shows no rows.
 */
package com.lorratec.android.geotasks.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.support.HelpItem;

import java.util.ArrayList;
import java.util.List;

public class HelpListAdapter extends BaseAdapter {

    public static final String tag =
            HelpListAdapter.class.getSimpleName();

    /**
     * Counts getView calls over the adapter's life; it is only logged.
     */
    private int counter;

    private List<HelpItem> items;

    private LayoutInflater inflater;

    public HelpListAdapter(Context context, List<HelpItem>
            helpItems) {
        super();
        inflater = LayoutInflater.from(context);

        if (helpItems != null) {
            // Keeps the caller's list itself, not a copy, so later changes to it appear after
            // notifyDataSetChanged.
            items = helpItems;
        } else items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position serves as the id, so an id follows its item only while the list is not
        // reordered.
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        HelpItemHolder holder;

        // A null view means no recycled row is available, so a new one is inflated and its holder
        // is attached as the tag; recycled rows get their holder back from that tag.
        if (view == null) {
            view = inflater.inflate(R.layout.help_list_item, null);
            holder = new HelpItemHolder(this);
            holder.questionText = (TextView) view
                    .findViewById(R.id.item_question_text);
            holder.answerText = (TextView) view
                    .findViewById(R.id.item_answer_text);
            view.setTag(holder);
        } else {
            holder = (HelpItemHolder) view.getTag();
        }

        holder.questionText.setText(items.get(pos).getQuestion());
        holder.answerText.setText(items.get(pos).getAnswer());

        counter++;

        Log.d(tag, "holder.mItemQuestion: " + items.get(pos).getQuestion());
        Log.d(tag, "holder.mItemAnswer: " + items.get(pos).getAnswer());
        Log.i(tag, "mCounter: " + counter);
        return view;
    }
}

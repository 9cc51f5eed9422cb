/*
 * Forwards taps on the add button to the host activity's onAddTaskRequested, through the listener
 * the fragment captured in onAttach.
 */
package com.lorratec.android.geotasks.list2;

import android.view.View;

class AddTaskClickListener implements View.OnClickListener {
    final TaskListFragment fragment;

    AddTaskClickListener(TaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onAddTaskRequested();
    }
}

/*
 * Lets the list fragment ask its host activity to start adding a task.
 */
package com.lorratec.android.geotasks.list2;

public interface TaskListCallbacks {
    void onAddTaskRequested();
}

/*
 * Lets the host activity learn which task id was just deleted.
 */
package com.lorratec.android.geotasks.dialogs;

public interface DeleteCallback {
    void onTaskDeleted(String taskId);
}

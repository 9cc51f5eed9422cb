/*
 * Callback the host activity implements to handle taps on the legal notice.
 */
package com.lorratec.android.geotasks.about;

public interface AboutCallback {
    void onLegalNoticeClicked();
}

/*
 * Lets the host activity react when the user declines enabling location services.
 */
package com.lorratec.android.geotasks.dialogs;

public interface LocationServicesCallback {
    void onLocationServicesDeclined();
}

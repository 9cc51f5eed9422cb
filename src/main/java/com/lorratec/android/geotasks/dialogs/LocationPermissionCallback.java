/*
 * Host activity hook that receives whether location features should be enabled.
 */
package com.lorratec.android.geotasks.dialogs;

public interface LocationPermissionCallback {

    void setLocationEnabled(boolean locationRequested);
}

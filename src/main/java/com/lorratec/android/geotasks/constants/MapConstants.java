/*
 * Holds a fixed latitude and longitude exposed as the default map location.
 */
package com.lorratec.android.geotasks.constants;

import com.google.android.gms.maps.model.LatLng;

public class MapConstants {
    public static final LatLng DEFAULT_LOCATION
            = new LatLng(46.58, -70.47);
}

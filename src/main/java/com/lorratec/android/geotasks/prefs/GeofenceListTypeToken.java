package com.lorratec.android.geotasks.prefs;

import java.util.ArrayList;

import com.google.a.c.a_2;
import com.lorratec.android.geotasks.model.Geotask;

// Captures the generic list type for JSON deserialization
final class GeofenceListTypeToken extends a_2<ArrayList<Geotask>> {
}

package com.lorratec.android.geotasks.prefs;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;
import com.lorratec.android.geotasks.model.Geotask;

// Captures the generic list type for JSON deserialization
final class GeofenceListTypeToken extends TypeToken<ArrayList<Geotask>> {
}

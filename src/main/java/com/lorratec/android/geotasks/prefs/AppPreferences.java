package com.lorratec.android.geotasks.prefs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.constants.MapConstants;
import com.lorratec.android.geotasks.model.Geotask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers over the default SharedPreferences. Every writer uses apply(), so readers see the
 * new value at once while the disk write happens later in the background.
 */
public class AppPreferences {

    private static final String TAG =
            AppPreferences.class.getSimpleName();

    /**
     * Searches the toolbar by content description for getNavigationContentDescription(), or for
     * the placeholder "navigationIcon" set with setNavigationContentDescription when it is empty.
     * Returns null when nothing matches.
     */
    public static View findToolbarNavigationView(Toolbar toolbar) {
        final boolean tempNavBtnDesc = TextUtils.isEmpty(toolbar.getNavigationContentDescription());
        final String tempNavBtnStr = tempNavBtnDesc ? "navigationIcon" :
                toolbar.getNavigationContentDescription().toString();
        toolbar.setNavigationContentDescription(tempNavBtnStr);

        final ArrayList<View> outViews =
                new ArrayList<>();
        // Matching ignores case and accepts substrings, so another view whose description contains
        // this text can be found first.
        toolbar.findViewsWithText(outViews, tempNavBtnStr, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        final View navBtnView = outViews.size() > 0 ? outViews.get(0) : null;

        // Only the placeholder case is undone; otherwise the same text was set again.
        if (tempNavBtnDesc)
            toolbar.setNavigationContentDescription(null);
        return navBtnView;
    }

    /**
     * Callers pass an Activity, because a non-Activity context would need FLAG_ACTIVITY_NEW_TASK,
     * which is not set. The package id is a literal and does not follow context.getPackageName().
     * The fallback launch sits outside the try, so its ActivityNotFoundException reaches the
     * caller.
     */
    public static void openPlayStore(Context context) {
        try {  // si está instalada la aplicación del Play store lanzar ésta
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + "com.lorratec.android.geotasks")));
        } catch (ActivityNotFoundException anfe) {  // de otro modo lanzar la de navegador
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play" +
                    ".google.com/store/apps/details?id=" + "com.lorratec.android.geotasks")));
        }
    }

    /**
     * Stores the absolute count passed in; the caller does the counting. shouldShowRateAppDialog
     * needs at least 5.
     */
    public static void saveAppLaunches(Context context, int appLaunches) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("appLaunches", appLaunches);
        editor.apply();
    }

    /**
     * SharedPreferences has no double type, so each coordinate is kept as its 64-bit pattern in a
     * long. A float would keep only about seven significant digits. getLastLocation decodes with
     * longBitsToDouble.
     */
    public static void saveLastLocation(Context context, LatLng location) {
        double lat = location.latitude;
        double lng = location.longitude;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(context.getString(R.string.pref_last_location_lat_key),
                Double.doubleToRawLongBits(lat));
        editor.putLong(context.getString(R.string.pref_last_location_lng_key),
                Double.doubleToRawLongBits(lng));
        editor.apply();
    }

    /**
     * The target goes under the same keys as saveLastLocation, so this also replaces the stored
     * last location; only the zoom has its own key.
     */
    public static void saveCameraPosition(Context context, LatLng location, float zoom) {
        double lat = location.latitude;
        double lng = location.longitude;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(context.getString(R.string.pref_last_location_lat_key),
                Double.doubleToRawLongBits(lat));
        editor.putLong(context.getString(R.string.pref_last_location_lng_key),
                Double.doubleToRawLongBits(lng));
        editor.putFloat(context.getString(R.string.pref_camera_position_zoom_key), zoom);
        editor.apply();
    }

    /**
     * The whole list becomes one string under "saved_geofences" and replaces any earlier list.
     * getSavedGeofences reads this key back.
     */
    public static void saveGeofences(Context context, ArrayList<Geotask> geofences) {
        Gson gson = new Gson();
        String json = gson.toJson(geofences);
        SharedPreferences savedGeofencesPref = PreferenceManager.getDefaultSharedPreferences
                (context);
        SharedPreferences.Editor editor = savedGeofencesPref.edit();
        editor.putString("saved_geofences", json);
        editor.apply();
    }

    /**
     * Pass a set that SharedPreferences does not hold itself (getNotifyEnterGeofences returns a
     * copy), or the equal value is not written to disk.
     */
    public static void saveNotifyEnterGeofences(Context context, Set<String> geofenceIds) {
        SharedPreferences enterGeofencesPref = PreferenceManager.getDefaultSharedPreferences
                (context);
        SharedPreferences.Editor editor = enterGeofencesPref.edit();
        editor.putStringSet(
                context.getString(R.string.pref_geofences_notify_enter_key), geofenceIds);
        editor.apply();
    }

    /**
     * While this flag is false or absent, shouldShowRateAppDialog returns false.
     */
    public static void setUserNotifiedMinOnce(Context context, boolean didNotifyOnce) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(context.getString(R.string.pref_user_notified_min_once_key),
                didNotifyOnce);
        editor.apply();
    }

    /**
     * Every listener of Step1Dialog and Step2RateDialog stores true here, which makes
     * shouldShowRateAppDialog return false.
     */
    public static void setRateAppOptOut(Context context, boolean isOptOut) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(context.getString(R.string.pref_rate_app_opt_out_key),
                isOptOut);
        editor.apply();
    }

    /**
     * Realiza el conjunto de validaciones para determinar si se debe o no mostrar el Dialog al
     * usuario
     * para que califique la aplicación a través del Play Store
     * <p/>
     * <ol>
     * <li>Se obtiene la cantidad mínima de días para mostrar la notificación así como la
     * cantidad de días
     * desde la instalación de la aplicación y se compara si hay una discrepancia</li>
     * <li>Luego se obtiene la cantidad de veces que el usuario ha lanzado la aplicación</li>
     * <li>Se verifica si el usuario ha sido notificado al menos una vez que reuna la regla
     * [1]</li>
     * <li>Se verifica además si en algún momento el usuario decidió no aceptar calificar
     * la aplicación o
     * simplemente la omitió indicando que lo haría más tarde</li>
     * </ol>
     *
     * @param context Objeto {@link Context} desde el cual se puede obtener información
     *                especialmente lo relacionado a las SharedPreferences
     * @return Al final de cumplirse por completò la secuencia de teorías mencionadas
     * anteriormente, el valor
     * devuelvo es un boolean en donde: <code>true</code> significa que el Dialog
     * debe mostrarse, <code>false</code> que el Dialog no se debe mostrar
     */
    public static boolean shouldShowRateAppDialog(Context context) {
        // Example with the default minimum of 2: at 47 hours since install, days is 1, so the
        // result is false. At 48 hours, with 5 launches, the notified flag set and no opt-out, the
        // result is true.
        int minDaysToNotify = getMinDaysToNotification(context);
        int daysSinceInstall = getDaysSinceInstall(context);
        if (daysSinceInstall >= minDaysToNotify) {  // es el caso de ser positivo se verifica el
                                                    // número de ocasiones en las que el usuario
                                                    // ha abierto la app
            int appLaunches = getAppLaunches(context);
            // Greater than 4 means at least five recorded launches; with none recorded the count
            // is 0.
            if (appLaunches > 4) {
                boolean didNotifyMinOnce = isUserNotifiedMinOnce(context);
                if (didNotifyMinOnce) {
                    // Reached only when the other three checks have passed.
                    return !isRateAppOptedOut(context);
                }
            }
        }
        return false;  // en cualquier otro caso el Dialog no debe mostrarse
    }

    public static int getAppLaunches(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 until saveAppLaunches has run.
        return prefs.getInt("appLaunches", 0);
    }

    public static void setIntroShowcaseShown(Context context, boolean shown) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // shouldShowIntroShowcase reads this key with a default of true.
        editor.putBoolean(context.getString(R.string.pref_intro_showcase_key), shown);
        editor.apply();
    }

    /**
     * Verifica si el usuario ha sido notificado al menos una ocasión luego de realizar ciertas
     * validaciones previas
     *
     * @param context Objeto {@link Context} desde el cual se puede obtener información
     *                generalmente relacionada a los SharedPreferences
     * @return Valor booleano que indica si el usuario ya ha sido notificado o no
     */
    public static boolean isUserNotifiedMinOnce(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key reads as false.
        return prefs.getBoolean(
                context.getString(R.string.pref_user_notified_min_once_key), false);
    }

    /**
     * Tiene el objetivo de obtener el número de días desde que la aplicación fue
     * instalada en el
     * teléfono, en otras palabras, presenta un entero como valor que indica la cantidad de días
     * desde
     * la instalación
     *
     * @param context Objeto {@link Context} desde el cual se puede obtener la información
     *                necesaria para
     *                realión con el paquete que almacena información relacionada a la aplicación
     * @return Valor entero que representa la cantidad de días desde la instalación de la aplicación
     */
    public static int getDaysSinceInstall(Context context) {
        // Obtenemos la fecha actual
        Date dateCurrent = new Date();
        long todayTime = dateCurrent.getTime();
        // Obtención de información relacionada
        PackageManager packageManager = context.getPackageManager();
        // Stays 0 if this package's own info cannot be found, which keeps the dialog hidden under
        // the default minimum of 2.
        int days = 0;
        try {
            // Obtenemos información referente al paquete dado un nombre de paquete y un flag
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Obtención de la diferencia entre el tiempo actual y el tiempo de instalación
            long installTime = packageInfo.firstInstallTime;
            // Converted to whole 24-hour periods truncated toward zero: 129,600,000 ms (36 hours)
            // gives 1. If the device clock is earlier than install, diff is negative, which is
            // below any positive minimum. firstInstallTime stays fixed across app updates.
            long diff = todayTime - installTime;
            // Convertir los días desde la diferencia
            days = (int) (diff / DateUtils.DAY_IN_MILLIS);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return days;
    }

    /**
     * Se encarga de obtener la preferencia almacenada que define el número mínimo de días para
     * presentar al usuario hacer una completar de calificación de la app en Play Store
     * <p/>
     * En caso de que no se haya definido cuál es el valor mínimo que se va a usar, se devuelve
     * por defecto
     *
     * @param context Objeto {@link Context} que es usado para obtener las SharedPreferences
     * @return Valor númerico que representa la cantidad de días
     */
    public static int getMinDaysToNotification(Context context) {
        // Used only when "minDaysToNotification" has never been stored.
        int defMinDaysToNotification = 2;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("minDaysToNotification", defMinDaysToNotification);
    }

    /**
     * Se encarga de procesar cuál fue la decisión que tomó el usuario con respecto a la
     * calificación de la aplicación
     * <p/>
     * Esta opción mediante el Dialog mostrado permitía al usuario optar por no ver más
     * la ventana de calificación de la app o planear hacerlo más adelante
     *
     * @param context Objeto {@link Context} que es usado para obtener las SharedPreferences
     * @return Devuelve un valor booleano que indica si el usuario quiere optar por no hacerlo
     * una valoración de la app o planea hacerlo más tarde
     * <p/>
     * En caso de que el usuario no haya alguna vez definido su decisión, se toma por defecto
     * <code>false</code>.
     */
    public static boolean isRateAppOptedOut(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key reads as false, so the dialog is not suppressed by default.
        return prefs.getBoolean(context.getString(R.string.pref_rate_app_opt_out_key), false);
    }

    public static boolean shouldShowIntroShowcase(Context context) {
        SharedPreferences showcasePref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so the showcase counts as pending until false is stored.
        return showcasePref.getBoolean(context.getString(R.string.pref_intro_showcase_key), true);
    }

    public static LatLng getLastLocation(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        double defaultLat = MapConstants.DEFAULT_LOCATION.latitude;
        double defaultLng = MapConstants.DEFAULT_LOCATION.longitude;
        // The default is MapConstants.DEFAULT_LOCATION encoded like the saved values, so a missing
        // key decodes to that point. The raw and non-raw encodings differ only for NaN.
        double lat = Double.longBitsToDouble(sharedPref.getLong(
                context.getString(R.string.pref_last_location_lat_key),
                Double.doubleToLongBits(defaultLat)));
        double lng = Double.longBitsToDouble(sharedPref.getLong(
                context.getString(R.string.pref_last_location_lng_key),
                Double.doubleToLongBits(defaultLng)));
        return new LatLng(lat, lng);
    }

    public static ArrayList<Geotask> getSavedGeofences(Context context) {
        SharedPreferences savedGeofencesPref = PreferenceManager.getDefaultSharedPreferences
                (context);
        String savedGeofencesJson = savedGeofencesPref.getString("saved_geofences", null);
        // Stays null, not an empty list, when nothing was ever saved, so callers must check for
        // null.
        ArrayList<Geotask> geofences = null;
        if (savedGeofencesJson != null) {
            Gson gson = new Gson();
            Type geofencesType = new GeofenceListTypeToken().getType();
            geofences = gson.fromJson(savedGeofencesJson, geofencesType);
        }
        return geofences;
    }

    public static CameraPosition getCameraPosition(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        double defaultLat = MapConstants.DEFAULT_LOCATION.latitude;
        double defaultLng = MapConstants.DEFAULT_LOCATION.longitude;
        double lat = Double.longBitsToDouble(sharedPref.getLong(
                context.getString(R.string.pref_last_location_lat_key),
                Double.doubleToLongBits(defaultLat)));
        double lng = Double.longBitsToDouble(sharedPref.getLong(
                context.getString(R.string.pref_last_location_lng_key),
                Double.doubleToLongBits(defaultLng)));
        // When nothing is stored, the zoom is 12 and the target is MapConstants.DEFAULT_LOCATION.
        float zoom = sharedPref.getFloat(
                context.getString(R.string.pref_camera_position_zoom_key), 12);
        return CameraPosition.builder().target(new LatLng(lat, lng)).zoom(zoom).build();
    }

    public static Set<String> getNotifyEnterGeofences(Context context) {
        // Gives an empty set when the key is absent. A copy, so callers may change it and hand it
        // to saveNotifyEnterGeofences.
        return new HashSet<>(PreferenceManager
                .getDefaultSharedPreferences(context)
                .getStringSet(context.getString(R.string.pref_geofences_notify_enter_key),
                        new HashSet<String>()));
    }

    public static void sendDataUpdatedBroadcast(Context context) {
        // setPackage limits delivery to this app's receivers and makes the broadcast explicit,
        // which newer Android releases require for manifest-declared receivers.
        context.sendBroadcast(
                new Intent("com.lorratec.android.geotasks.ACTION_DATA_UPDATED")
                        .setPackage(context.getPackageName()));
    }

    public static int getMapType(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The normal-type string doubles as the default, so an absent preference gives
        // MAP_TYPE_NORMAL.
        String mapTypePreferenceValue = sharedPref.getString(
                context.getString(R.string.pref_map_type_key),
                context.getString(R.string.pref_map_type_default_key));

        String mapTypeNormal = context.getString(R.string.pref_map_type_default_key);
        String mapTypeSatellite = context.getString(R.string.pref_map_type_satellite_key);
        String mapTypeHybrid = context.getString(R.string.pref_map_type_hybrid_key);
        String mapTypeTerrain = context.getString(R.string.pref_map_type_terrain_key);

        if (mapTypePreferenceValue.equals(mapTypeNormal)) {
            return GoogleMap.MAP_TYPE_NORMAL;
        }
        if (mapTypePreferenceValue.equals(mapTypeSatellite)) {
            return GoogleMap.MAP_TYPE_SATELLITE;
        }
        if (mapTypePreferenceValue.equals(mapTypeHybrid)) {
            return GoogleMap.MAP_TYPE_HYBRID;
        }
        // Any other stored value, including an unrecognised one, falls through to terrain.
        return GoogleMap.MAP_TYPE_TERRAIN;
    }

    public static boolean useImperialUnits(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key means false, so metric units are the default.
        return sharedPref.getBoolean(context.getString(R.string.pref_distance_units_key), false);
    }

    public static Uri getNotificationSound(Context context) {
        String defNotificationValue = context.getString(
                R.string.pref_notification_default_sound_label);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String notificationSoundStr = sharedPref.getString(
                context.getString(R.string.pref_notification_sound_key),
                defNotificationValue);
        // Logs the stored value on every call.
        Log.d(TAG, "notificationSoundStr: " + notificationSoundStr);
        Uri notificationSound;
        // A value equal to the default label, including an absent preference, selects the system
        // default notification sound. Anything else is parsed as a URI.
        if (notificationSoundStr.equals(defNotificationValue)) {
            notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            notificationSound = Uri.parse(notificationSoundStr);
        }
        return notificationSound;
    }
}

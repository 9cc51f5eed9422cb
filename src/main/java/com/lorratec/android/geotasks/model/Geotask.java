/*
 * Holds one geotask in memory: the title, address, map location, radius and notes fixed by the
 * constructor, plus a notification type and a from/to time window set afterwards. The constructor
 * fields have getters only, and the notification type has a setter only.
 */
package com.lorratec.android.geotasks.model;

import com.google.android.gms.maps.model.LatLng;

public class Geotask {
    private String title;
    private String address;
    private LatLng location;
    private double radius;
    private String notes;

    private int notificationType;
    private long fromTime;
    private long toTime;

    /**
     * The notification type and both times stay 0 until their setters are called.
     */
    public Geotask(String title, String address, LatLng location, double radius, String notes) {
        this.title = title;
        this.address = address;
        this.location = location;
        this.radius = radius;
        this.notes = notes;
    }

    public String getTitle() {
        return title;
    }

    // Callers pass the task id as the first constructor argument, kept as the title
    public String getId() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public double getRadius() {
        return radius;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public long getFromTime() {
        return fromTime;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }
}

package com.calvaria.dati.sport_motion;

import android.location.Location;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for sport records: the text form of points ("lat,lng", a path joins them with ";")
 * and the display of durations.
 */
public class MotionUtils {

    /**
     * 秒 → "HH:mm:ss"
     */
    public static String formatseconds(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * "lat,lng;lat,lng;..." → points; empty or null text gives an empty list.
     */
    public static List<Location> parseLatLngLocations(String latLonStr) {
        List<Location> list = new ArrayList<>();
        if (TextUtils.isEmpty(latLonStr)) {
            return list;
        }
        for (String point : latLonStr.split(";")) {
            Location location = parseLatLngLocation(point);
            if (location != null) {
                list.add(location);
            }
        }
        return list;
    }

    /**
     * "lat,lng" → a point; null when the text holds none.
     */
    public static Location parseLatLngLocation(String latLonStr) {
        if (TextUtils.isEmpty(latLonStr) || !latLonStr.contains(",")) {
            return null;
        }
        String[] parts = latLonStr.split(",");
        Location location = new Location("record");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        return location;
    }
}

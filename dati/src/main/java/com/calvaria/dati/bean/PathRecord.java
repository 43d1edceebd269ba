/*
 * Carries one finished sport session between screens as a Parcelable. It holds the path as a list
 * of Location points, the start and end points, the start and end times, and computed figures such
 * as distance, calorie, speed and distribution. The parcel constructor and writeToParcel must
 * handle the fields in the same order, and CREATOR is the entry point the platform uses to rebuild
 * the object.
 */
package com.calvaria.dati.bean;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One sport session as the screens show it: a SportMotionRecord with its points parsed
 * (sport_motion.MotionUtils). Parcelable, so that SportRecordDetailsActivity gets it as an extra.
 */
public class PathRecord implements Parcelable {
    private int id;
    private double distance;
    /**
     * Boxed Long, so it stays null until set; writeToParcel turns null into 0.
     */
    private Long duration;
    /**
     * Starts as an empty list so the parcel constructor can fill it in place with readTypedList.
     */
    private List<Location> pathline = new ArrayList<>();
    private Location startpoint;
    private Location endpoint;
    private long startTime;
    private long endTime;
    private double calorie;
    private double speed;
    private double distribution;
    private String dateTag;

    public PathRecord() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering or adding a
     * field in only one of the two shifts every later value into the wrong field.
     */
    protected PathRecord(Parcel in) {
        id = in.readInt();
        distance = in.readDouble();
        // A null duration comes back as 0, not null, because writeToParcel wrote 0 in its place.
        duration = in.readLong();
        in.readTypedList(pathline, Location.CREATOR);
        // Passing Location's class loader lets the nested Parcelable be found; a point written as
        // null is read back as null.
        startpoint = in.readParcelable(Location.class.getClassLoader());
        endpoint = in.readParcelable(Location.class.getClassLoader());
        startTime = in.readLong();
        endTime = in.readLong();
        calorie = in.readDouble();
        speed = in.readDouble();
        distribution = in.readDouble();
        dateTag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(distance);
        // Unboxing a null Long would throw, so null is written as 0.
        dest.writeLong(duration == null ? 0 : duration);
        // The typed list is written without class names; the reader supplies Location.CREATOR
        // instead.
        dest.writeTypedList(pathline);
        dest.writeParcelable(startpoint, flags);
        dest.writeParcelable(endpoint, flags);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeDouble(calorie);
        dest.writeDouble(speed);
        dest.writeDouble(distribution);
        dest.writeString(dateTag);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Required by the Parcelable contract: createFromParcel rebuilds one record and newArray makes
     * typed arrays.
     */
    public static final Creator<PathRecord> CREATOR = new Creator<PathRecord>() {
        @Override
        public PathRecord createFromParcel(Parcel in) {
            return new PathRecord(in);
        }

        @Override
        public PathRecord[] newArray(int size) {
            return new PathRecord[size];
        }
    };

    public void setId(int id) { this.id = id; }
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public Long getDuration() { return duration; }
    public void setDuration(Long duration) { this.duration = duration; }
    public List<Location> getPathline() { return pathline; }
    public void setPathline(List<Location> pathline) { this.pathline = pathline; }
    public Location getStartpoint() { return startpoint; }
    public void setStartpoint(Location startpoint) { this.startpoint = startpoint; }
    public Location getEndpoint() { return endpoint; }
    public void setEndpoint(Location endpoint) { this.endpoint = endpoint; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public double getCalorie() { return calorie; }
    public void setCalorie(double calorie) { this.calorie = calorie; }
    public double getSpeed() { return speed; }
    public void setSpeed(double speed) { this.speed = speed; }
    public double getDistribution() { return distribution; }
    public void setDistribution(double distribution) { this.distribution = distribution; }
    public String getDateTag() { return dateTag; }
    public void setDateTag(String dateTag) { this.dateTag = dateTag; }
}

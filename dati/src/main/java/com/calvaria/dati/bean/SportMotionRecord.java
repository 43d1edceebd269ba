package com.calvaria.dati.bean;

/**
 * One stored sport session of a user, a row of the SportMotionRecord table (db.RealmHelper).
 * Points are kept as text: "lat,lng" for one point, "lat,lng;lat,lng;..." for the path.
 * dateTag is the day of the session as utils.DateUtils writes it ("yyyy-MM-dd").
 */
public class SportMotionRecord {
    private int id;
    private double distance;//米
    private Long duration;//秒
    private String pathLine;
    private String stratPoint;
    private String endPoint;
    private long mStartTime;
    private long mEndTime;
    private double calorie;
    private double speed;
    private double distribution;
    private String dateTag;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public Long getDuration() { return duration; }
    public void setDuration(Long duration) { this.duration = duration; }
    public String getPathLine() { return pathLine; }
    public void setPathLine(String pathLine) { this.pathLine = pathLine; }
    public String getStratPoint() { return stratPoint; }
    public void setStratPoint(String stratPoint) { this.stratPoint = stratPoint; }
    public String getEndPoint() { return endPoint; }
    public void setEndPoint(String endPoint) { this.endPoint = endPoint; }
    public long getmStartTime() { return mStartTime; }
    public void setmStartTime(long mStartTime) { this.mStartTime = mStartTime; }
    public long getmEndTime() { return mEndTime; }
    public void setmEndTime(long mEndTime) { this.mEndTime = mEndTime; }
    public double getCalorie() { return calorie; }
    public void setCalorie(double calorie) { this.calorie = calorie; }
    public double getSpeed() { return speed; }
    public void setSpeed(double speed) { this.speed = speed; }
    public double getDistribution() { return distribution; }
    public void setDistribution(double distribution) { this.distribution = distribution; }
    public String getDateTag() { return dateTag; }
    public void setDateTag(String dateTag) { this.dateTag = dateTag; }
}

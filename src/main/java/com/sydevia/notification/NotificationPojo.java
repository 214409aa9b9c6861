package com.sydevia.notification;

/**
 * One saved announcement of the "save_notif" history: who paid, the amount, when, and the moment
 * it was made, which the duplicate rule compares.
 */
public class NotificationPojo {
    private int id;
    private String name;
    private String notification;
    private String packageName;
    private String time;
    private String date;
    private long playTimeStamp;

    public NotificationPojo(int id, String name, String notification, String packageName, String time, String date) {
        this.id = id;
        this.name = name;
        this.notification = notification;
        this.packageName = packageName;
        this.time = time;
        this.date = date;
        // Taken at construction, not from date or time. Gson does not run this constructor when
        // reading, so a stored entry keeps its saved value.
        this.playTimeStamp = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public String getNotification() {
        return notification;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public long getPlayTimeStamp() {
        return playTimeStamp;
    }
}

package com.sydevia.modal;

/**
 * A payment app's notification template, stored as JSON under "noti_templates": the app, its
 * package, a sample title and message, where the amount is read from (TITLE or MSG), the text that
 * stands before the amount, and how it is matched (WHOLE or PRE).
 */
public class NotificationReadPojo {
    /**
     * No getters: Gson reads and writes these fields by name, so renaming one changes the stored
     * JSON keys.
     */
    private String appName;
    private String packageName;
    private String title;
    private String message;
    private String readFrom;
    private String keyword;
    private String matchType;

    public NotificationReadPojo(String appName, String packageName, String title, String message,
                                String readFrom, String keyword, String matchType) {
        this.appName = appName;
        this.packageName = packageName;
        this.title = title;
        this.message = message;
        this.readFrom = readFrom;
        this.keyword = keyword;
        this.matchType = matchType;
    }
}

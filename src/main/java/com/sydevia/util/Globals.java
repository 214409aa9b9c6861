package com.sydevia.util;

public class Globals {
    public static final int NOTIFICATION_ID = 62318;

    private static Globals instance;
    private Boolean appLoggedInAsAgent;

    private Globals() {
    }

    public Boolean getAppLoggedInAsAgent() {
        return appLoggedInAsAgent;
    }

    public void setAppLoggedInAsAgent(Boolean appLoggedInAsAgent) {
        this.appLoggedInAsAgent = appLoggedInAsAgent;
    }

    public static Globals getInstance() {
        synchronized (Globals.class) {
            if(instance == null)
                instance = new Globals();

            return instance;
        }
    }



}

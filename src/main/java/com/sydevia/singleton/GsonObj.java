package com.sydevia.singleton;

import com.google.gson.Gson;

/**
 * The one Gson that the stored lists are written and read with.
 */
public class GsonObj {
    /**
     * Gson is thread-safe, so every caller shares this instance.
     */
    private static final Gson gson = new Gson();

    private GsonObj() {
    }

    public static Gson getGsonObj() {
        return gson;
    }
}

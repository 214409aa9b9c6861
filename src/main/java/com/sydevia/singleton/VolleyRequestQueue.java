package com.sydevia.singleton;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, made for the application context on first use.
 */
public class VolleyRequestQueue {
    private static RequestQueue requestQueue;

    private VolleyRequestQueue() {
    }

    /**
     * synchronized so two first calls from different threads don't build two queues.
     */
    public static synchronized RequestQueue getInstance(Context context) {
        if (requestQueue == null) {
            // The application context keeps the queue from holding on to an activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}

package com.sydevia.interfac;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the outcome of BaseActivity.commonVolleyCallPost: the parsed JSON answer or the error.
 */
public interface OnVolleyCall {
    /**
     * Volley calls exactly one of these two for each request.
     */
    void onError(VolleyError error);

    void onResponse(JSONObject response);
}

package com.sydevia.singleton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sydevia.interfac.OnVolleyCall;

import org.json.JSONObject;

/**
 * The screens' shared base: a JSON POST through the app's Volley queue, and an info dialog.
 */
public class BaseActivity extends Activity {

    /**
     * params is sent as the JSON body. Any context will do, since the queue uses the application
     * context.
     */
    public void commonVolleyCallPost(Context context, String url, JSONObject params, final OnVolleyCall onVolleyCall) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                onVolleyCall::onResponse, onVolleyCall::onError);
        VolleyRequestQueue.getInstance(context).add(request);
    }

    /**
     * Shows the title and message with an OK button; back and an outside touch don't close it.
     */
    public void showSuccessDialogCanFalse(Activity activity, String title, String message) {
        // The activity must still be running, since the dialog's window belongs to it. OK is the
        // only way to close the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }
}

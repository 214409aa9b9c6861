/*
 * Turns the text passed to the service into speech through a remote synthesis endpoint and plays
 * the MP3 audio it returns. onStartCommand makes a new MediaPlayer and hands the "sms_count" extra
 * to callVolley. callVolley builds the JSON request from getData, which picks a voice from the
 * stored "lang" preference, and posts it through Volley. The response listener decodes nothing
 * itself: it passes the base64 audio as a data URI to the player captured for that request,
 * prepares it asynchronously, starts it once prepared and releases it when done. onDestroy
 * releases whichever player the field still holds.
 */
package com.sydevia.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sydevia.helper.SPHelper;
import com.sydevia.singleton.VolleyRequestQueue;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSTempAgent extends Service {

    private String amount = "", final_sms_count = "";
    private String text = "";
    private static final String TAG = "TtsService";

    /**
     * Points at the player of the latest start command; the completion listener sets it to null
     * once that player is released.
     */
    public MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        Log.i("TAG", "onCreate: 1");
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        Log.i("TAG", "onStartCommand: 2");


        // A fresh player for each start command. The field then holds the newest one; each response
        // plays on the player of its own start command and releases it once it completes.
        mediaPlayer = new MediaPlayer();
        // A missing extra leaves text null, and the request is still built and sent.
        if (intent != null) {
            text = intent.getStringExtra("sms_count");
            callVolley(this, text);
        } else {
            // With this return value the system may recreate the service after it is killed, but
            // onStartCommand is not guaranteed to be called again.
            return START_STICKY_COMPATIBILITY;

        }
        return START_STICKY_COMPATIBILITY;
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    @Override
    public void onDestroy() {
        // Only the player still held by the field is released here; players from earlier start
        // commands are released by their own completion listeners.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Builds the request body, posts it and, on success, plays the returned audio on the player
     * captured at entry. On a network or HTTP error only a log line is written, and the player is
     * left unused.
     */
    private void callVolley(Context context, String text) {
        // Captured in a final local so the response listener works on this call's player even if a
        // later start command replaces the field first.
        final MediaPlayer mediaPlayer = this.mediaPlayer;

        JSONObject object = new JSONObject();
        try {
            //input object
            JSONObject inputObject = new JSONObject();
            // With "lang" set to "Tamil" and text "5", the body becomes
            // {"input":{"text":"5"},"voice":{"languageCode":"ta-IN","name":"ta-IN-Wavenet-A","ssmlGender":"FEMALE"},"audioConfig":{"audioEncoding":"MP3"}};
            // getData is called three times, each call reading the preference again.
            inputObject.put("text", getData(text).getString("text"));
            object.put("input", inputObject);

            //voice
            JSONObject voiceObject = new JSONObject();
            voiceObject.put("languageCode", getData(text).getString("languageCode"));
            voiceObject.put("name", getData(text).getString("name"));
            voiceObject.put("ssmlGender", "FEMALE");
            object.put("voice", voiceObject);

            //audioConfig
            JSONObject audioConfigObject = new JSONObject();
            audioConfigObject.put("audioEncoding", "MP3");
            object.put("audioConfig", audioConfigObject);
        } catch (JSONException e) {
            // A JSONException leaves the body partly built, and the request below is still sent
            // with it.
            e.printStackTrace();
        }

        RequestQueue requestQueue = VolleyRequestQueue.getInstance(context);

        // Volley delivers both the success and the error callback on the main thread, the same
        // thread that created the player.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://texttospeech.googleapis.com/v1/text:synthesize?key=YOUR_API_KEY",
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("TAG", "onResponse: " + response);

                        try {
                            // The response's audioContent field holds the MP3 as base64 text; the
                            // data URI prefix lets setDataSource read it from the string itself,
                            // without writing a file.
                            String MP3_URL = "data:audio/mp3;base64," + response.getString("audioContent");

                            try {

                                Log.i(TAG, "onResponse: " + mediaPlayer.isPlaying());
                                mediaPlayer.setDataSource(MP3_URL);
                                // prepareAsync returns at once; the prepared callback comes back
                                // through the main thread's message loop after this handler
                                // returns, so the listener registered below still receives it.
                                mediaPlayer.prepareAsync();

                                // setVolume takes a gain from 0 to 1; 1 is full volume.
                                mediaPlayer.setVolume(1f, 1f);
                                mediaPlayer.setLooping(false);


                            } catch (IllegalArgumentException e) {
                                // Data-source failures show a toast, except IOException, which is
                                // only logged; the listeners below are registered either way.
                                Toast.makeText(getApplicationContext(),
                                        "You might not set the DataSource correctly!", Toast.LENGTH_LONG).show();
                            } catch (IllegalStateException e) {
                                Toast.makeText(getApplicationContext(),
                                        "You might not set the DataSource correctly!", Toast.LENGTH_LONG).show();
                            } catch (SecurityException e) {
                                Toast.makeText(getApplicationContext(),
                                        "You might not set the DataSource correctly!", Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Playback starts only once preparation has finished, because start on
                            // an unprepared player is not allowed.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {

                                    mp.start();
                                }

                            });

                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    // The player is released after one playback. The field no
                                    // longer points at it, so onDestroy leaves it alone.
                                    mp.stop();
                                    mp.release();
                                    // The field is cleared only if it still points at this player,
                                    // so a newer player from a later start command stays in place
                                    // for onDestroy.
                                    if (TTSTempAgent.this.mediaPlayer == mp) {
                                        TTSTempAgent.this.mediaPlayer = null;
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle the error here
                        Log.i(TAG, "onErrorResponse: errror " + error.getMessage());
                    }
                });

        // Set the retry policy with a custom timeout
        int timeout = 50000; // milliseconds
        // Volley's default policy allows one retry with a backoff multiplier of 1, so the first
        // try waits 50000 ms and the retry 50000 + 50000 × 1 = 100000 ms, about 150 seconds in all
        // before the error listener runs.
        RetryPolicy policy = new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);

        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Maps the stored language to a voice name and a language code and adds the given text, using
     * the same language table as TTS.onInit but kept separately. Urdu, Punjabi and Marathi use the
     * Hindi voice.
     */
    public JSONObject getData(String string) {
        JSONObject jsonObject = new JSONObject();
        try {
            String language = SPHelper.getString(TTSTempAgent.this, "lang");
            if ("EnglishDefault".equals(language)) {
                jsonObject.put("name", "en-IN-Wavenet-A");
                jsonObject.put("languageCode", "en-IN");
                jsonObject.put("text", string);
            } else if ("HindiDefault".equals(language)) {
                jsonObject.put("name", "hi-IN-Wavenet-A");
                jsonObject.put("languageCode", "hi-IN");
                jsonObject.put("text", string);
            } else if ("English".equals(language)) {
                jsonObject.put("name", "en-IN-Wavenet-A");
                jsonObject.put("languageCode", "en-IN");
                jsonObject.put("text", string);
            } else if ("Hindi".equals(language)) {
                jsonObject.put("name", "hi-IN-Wavenet-A");
                jsonObject.put("languageCode", "hi-IN");
                jsonObject.put("text", string);
            } else if ("Tamil".equals(language)) {
                jsonObject.put("name", "ta-IN-Wavenet-A");
                jsonObject.put("languageCode", "ta-IN");
                jsonObject.put("text", string);
            } else if ("Telugu".equals(language)) {
                jsonObject.put("name", "te-IN-Standard-A");
                jsonObject.put("languageCode", "te-IN");
                jsonObject.put("text", string);
            } else if ("Malayalam".equals(language)) {
                jsonObject.put("name", "ml-IN-Wavenet-A");
                jsonObject.put("languageCode", "ml-IN");
                jsonObject.put("text", string);
            } else if ("Kannada".equals(language)) {
                jsonObject.put("name", "kn-IN-Wavenet-A");
                jsonObject.put("languageCode", "kn-IN");
                jsonObject.put("text", string);
            } else if ("Bangla".equals(language)) {
                jsonObject.put("name", "bn-IN-Wavenet-A");
                jsonObject.put("languageCode", "bn-IN");
                jsonObject.put("text", string);
            } else if ("Urdu".equals(language)) {
                jsonObject.put("name", "hi-IN-Wavenet-A");
                jsonObject.put("languageCode", "hi-IN");
                jsonObject.put("text", string);
            } else if ("Punjabi".equals(language)) {
                jsonObject.put("name", "hi-IN-Wavenet-A");
                jsonObject.put("languageCode", "hi-IN");
                jsonObject.put("text", string);
            } else if ("Gujarati".equals(language)) {
                jsonObject.put("name", "gu-IN-Wavenet-A");
                jsonObject.put("languageCode", "gu-IN");
                jsonObject.put("text", string);
            } else if ("Marathi".equals(language)) {
                jsonObject.put("name", "hi-IN-Wavenet-A");
                jsonObject.put("languageCode", "hi-IN");
                jsonObject.put("text", string);
            } else {
                // A missing or unrecognised language gets the en-IN voice here, whereas TTS.onInit
                // falls back to the UK locale in the same case.
                jsonObject.put("name", "en-IN-Wavenet-A");
                jsonObject.put("languageCode", "en-IN");
                jsonObject.put("text", string);
            }
        } catch (Exception e) {
            // On failure the object returned may lack keys; the getString calls in callVolley then
            // throw JSONException, which is caught there.
            e.printStackTrace();
        }

        return jsonObject;
    }

}

/*
 * Speaks a credited-amount announcement in a chosen language. Each of the three buttons calls
 * callVolley with the fixed amount "3234" and a language label. getData turns that label into a
 * voice name, language code and sentence; callVolley posts them as a synthesize request through
 * the inherited commonVolleyCallPost and plays the base64 MP3 in the reply. A device TextToSpeech
 * engine is built in onCreate, used by speakEng and speakHindi to chain bundled clips with spoken
 * words, and stopped in onDestroy. The back arrow and back key both close this screen and launch
 * MainActivity.
 */
package com.sydevia;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sydevia.interfac.OnVolleyCall;
import com.sydevia.singleton.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSActivity extends BaseActivity {

    private Button bspeak_eng;
    private Button bspeak_hindi;
    private Button bspeak_guj;
    /**
     * Built in onCreate and released in onDestroy; speakEng and speakHindi dereference it without
     * a null check, so they rely on onCreate having run.
     */
    TextToSpeech toSpeech;
    /**
     * Read only inside onInit, where it is compared against the language-availability codes
     * LANG_MISSING_DATA and LANG_NOT_SUPPORTED.
     */
    int result;
    /**
     * Set to this activity in onCreate and handed to commonVolleyCallPost as the request context.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_tts);


        // Assigned before any listener is attached so that a button tap always finds a context for
        // callVolley.
        mContext = this;

        bspeak_eng = findViewById(R.id.bspeak_eng);
        bspeak_hindi = findViewById(R.id.bspeak_hindi);
        bspeak_guj = findViewById(R.id.bspeak_guj);

        ImageView imgback = findViewById(R.id.imgback1);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first keeps this screen off the back stack, so returning from
                // MainActivity does not land here again.
                finish();
                Intent intent = new Intent(TTSActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });


        // The label passed here must match one of getData's exact, case-sensitive strings; any
        // other label falls through to the English sentence.
        bspeak_eng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callVolley("3234", "English");
            }
        });

        bspeak_hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callVolley("3234", "Hindi");
            }
        });


        bspeak_guj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callVolley("3234", "Gujarati");
            }
        });

        // Construction returns at once and the engine binds asynchronously; onInit later reports
        // the status. The third argument asks for a specific engine package rather than the device
        // default.
        toSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // A failed init only shows a toast; toSpeech stays assigned, so later speak calls
                // still go to the unusable engine.
                if (status != TextToSpeech.SUCCESS) {
                    Toast.makeText(getApplicationContext(), "Feature not supported in your device", Toast.LENGTH_SHORT).show();
                } else {
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), "Feacher does not support in your device", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, "com.google.android.tts");
    }


    @Override
    public void onBackPressed() {
        // After the inherited back handling, MainActivity is started as a new launch, matching the
        // back-arrow behaviour in onCreate.
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Builds the JSON body {input:{text}, voice:{languageCode,name,ssmlGender},
     * audioConfig:{audioEncoding,pitch,speakingRate}} from getData and posts it. Example:
     * callVolley("3234","English") yields text "Your account credited with, 3234, Rupees.",
     * languageCode en-IN and name en-IN-Wavenet-A. getData runs three times with the same
     * arguments and returns equal objects each time, so the three fields always come from the same
     * language branch.
     */
    public void callVolley(String amount,String lang) {

        // The key travels as a query parameter, so the POST body carries only the synthesis
        // request.
        String url = "https://texttospeech.googleapis.com/v1/text:synthesize?key=YOUR_API_KEY";
        JSONObject params = new JSONObject();
        // A JSONException here is only printed; the request is still sent with whatever parts of
        // params were filled before the failure.
        try {

            JSONObject input = new JSONObject();

            input.put("text", getData(amount,lang).getString("text"));
            params.put("input", input);


            JSONObject voice = new JSONObject();
            voice.put("languageCode", getData(amount,lang).getString("languageCode"));
            voice.put("name", getData(amount,lang).getString("name"));
            // The gender is fixed for every language; only the voice name and language code vary
            // with the label.
            voice.put("ssmlGender", "FEMALE");
            params.put("voice", voice);

            JSONObject audioConfig = new JSONObject();
            audioConfig.put("audioEncoding", "MP3");
            // Pitch 0 and speaking rate 1 are the service's neutral settings, so the voice is
            // neither shifted nor sped up.
            audioConfig.put("pitch", 0);
            audioConfig.put("speakingRate", 1);
            params.put("audioConfig", audioConfig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commonVolleyCallPost(mContext, url, params, new OnVolleyCall() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponse(JSONObject response) {
                // The response is logged in full, including the base64 audio, which can make the
                // log line very long.
                Log.i("TAG", "onResponse: " + response);
                try {
                    // The service returns the MP3 as base64 in audioContent; prefixing it as a
                    // data URL lets MediaPlayer read the audio from memory without writing a file.
                    // A missing field throws JSONException and lands in the outer catch.
                    String myUrl = "data:audio/mp3;base64," + response.getString("audioContent");

                    MediaPlayer mediaPlayer = new MediaPlayer();
                    // Play the returned audio through a base64 data URL.
                    try {
                        mediaPlayer.setDataSource(myUrl);
                        // prepareAsync only starts preparation; playback begins in the onPrepared
                        // listener registered below, not on this line.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setVolume(1, 1);
                        mediaPlayer.setLooping(false);
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException ev) {
                        Toast.makeText(getApplicationContext(), "You might not set the DataSource correctly!", Toast.LENGTH_LONG).show();
                        // On a rejected data source the player is released immediately so it does
                        // not hold native resources.
                        mediaPlayer.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                    }

                    // Starting in onPrepared is required with prepareAsync, because calling start
                    // before preparation finishes would be an illegal state.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();

                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Each response creates its own MediaPlayer. It is freed here on
                            // completion, or above when its data source fails.
                            mp.stop();
                            mp.release();
                        }
                    });
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception o) {
                        o.printStackTrace();
                    }
                }

            }

        });
    }


    /**
     * Plays a three-part sequence: bundled clip part 1, then the engine says "1", then clip part
     * 2, then the engine says "200 Rupees". Each step starts from the previous step's completion
     * callback, and each clip player is released as it finishes.
     */
    private void speakEng(Context context) {
        // The locale is applied to the shared engine, so it stays in effect for later speak calls
        // until another method changes it.
        toSpeech.setLanguage(new Locale("en", "GB"));
        toSpeech.setPitch(1.0f);
        toSpeech.setSpeechRate(1.0f);

        try {
            final MediaPlayer mp = MediaPlayer.create(this, R.raw.gud_eng_part_1);
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                    // The deprecated speak overload reports completion through
                    // onUtteranceCompleted only for utterances carrying KEY_PARAM_UTTERANCE_ID, so
                    // this ID is what advances the chain. The stream parameter routes the words
                    // through the alarm stream.
                    HashMap<String, String> myHashAlarm = new HashMap();
                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME_MESSAGE");
                    // QUEUE_FLUSH drops anything still queued on the engine, so only this
                    // utterance is pending when the ID comes back.
                    toSpeech.speak("1", TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                }
            });
            mp.setLooping(false);
            // The engine holds a single completion listener, so this replaces any listener set
            // earlier by speakEng or speakHindi. It is registered while clip 1 is still playing,
            // so it is in place before "1" finishes.
            toSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    Log.i("TAG", "onUtteranceCompleted: " + utteranceId);
                    // Other utterance IDs are ignored, so only the "1" utterance moves the
                    // sequence on to clip 2.
                    if ("SOME_MESSAGE".equals(utteranceId)) {
                        MediaPlayer mp = MediaPlayer.create(TTSActivity.this, R.raw.gud_eng_part_2);
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.release();

                                // Passing null parameters gives this utterance no ID, so no
                                // completion callback follows and the sequence ends here.
                                toSpeech.speak("200 Rupees", TextToSpeech.QUEUE_FLUSH, null);
                            }
                        });
                        mp.setLooping(false);
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Same chaining as speakEng but with four steps: clip 1, the engine says "1" (SOME_MESSAGE),
     * clip 2, the engine speaks the escaped amount phrase (SOME_MESSAGE1), then clip 3. The single
     * listener tells the stages apart by utterance ID.
     */
    public void speakHindi(Context context) {
        // The hi-IN locale replaces whatever language was last set on the shared engine.
        toSpeech.setLanguage(new Locale("hi", "IN"));
        toSpeech.setPitch(1.0f);
        toSpeech.setSpeechRate(1.0f);
        try {
            final MediaPlayer mp = MediaPlayer.create(this, R.raw.gud_hindi_part_1);
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                    HashMap<String, String> myHashAlarm = new HashMap();
                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME_MESSAGE");
                    toSpeech.speak("1", TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                }
            });
            mp.setLooping(false);
            toSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    Log.i("TAG", "onUtteranceCompleted: " + utteranceId);
                    if ("SOME_MESSAGE".equals(utteranceId)) {
                        MediaPlayer mp = MediaPlayer.create(TTSActivity.this, R.raw.gud_hindi_part_2);
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.release();
                                HashMap<String, String> myHashAlarm = new HashMap();
                                myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
                                // A second, distinct ID is needed so that the shared listener
                                // below plays clip 3 rather than repeating clip 2.
                                myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME_MESSAGE1");
                                toSpeech.speak("200 . \u0930\u0941\u092a\u090f", TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                            }
                        });
                        mp.setLooping(false);

                    } else if ("SOME_MESSAGE1".equals(utteranceId)) {
                        // Final stage: clip 3 plays and is released on completion, with no further
                        // utterance queued.
                        MediaPlayer mp = MediaPlayer.create(TTSActivity.this, R.raw.gud_hindi_part_3);
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.release();
                            }
                        });
                        mp.setLooping(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a language label to a voice name, a language code and a fixed sentence with the amount
     * inserted verbatim between commas. Labels are compared with equals, case-sensitively, and a
     * null or unknown label takes the final English branch. Example: getData("3234","Gujarati")
     * returns name gu-IN-Wavenet-A, languageCode gu-IN and text containing ", 3234, ".
     */
    public JSONObject getData(String amount, String language) {

        JSONObject jsonObject = new JSONObject();
        try {
            // Writing the literal first keeps the comparison from throwing when language is null.
            if ("EnglishDefault".equals(language)) {
                jsonObject.put("name", "en-IN-Wavenet-A");
                jsonObject.put("languageCode", "en-IN");
                jsonObject.put("text", "Your account credited with, " + amount + ", Rupees.");
            } else if ("HindiDefault".equals(language)) {
                jsonObject.put("name", "hi-IN-Wavenet-A");
                jsonObject.put("languageCode", "hi-IN");
                jsonObject.put("text", "\u0906\u092a\u0915\u0947 \u0905\u0915\u093e\u0909\u0902\u091f \u092e\u0947\u0902, " + amount + ", \u0930\u0941\u092a\u090f \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u0939\u0941\u090f\u0964 ");
            } else if ("English".equals(language)) {
                jsonObject.put("name", "en-IN-Wavenet-A");
                jsonObject.put("languageCode", "en-IN");
                jsonObject.put("text", "Your account credited with, " + amount + ", Rupees.");
            } else if ("Hindi".equals(language)) {
                jsonObject.put("name", "hi-IN-Wavenet-A");
                jsonObject.put("languageCode", "hi-IN");
                jsonObject.put("text", "\u0906\u092a\u0915\u0947 \u0905\u0915\u093e\u0909\u0902\u091f \u092e\u0947\u0902, " + amount + ", \u0930\u0941\u092a\u090f \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u0939\u0941\u090f\u0964 ");
            } else if ("Tamil".equals(language)) {
                jsonObject.put("name", "ta-IN-Wavenet-A");
                jsonObject.put("languageCode", "ta-IN");
                jsonObject.put("text", "\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0b95\u0ba3\u0b95\u0bcd\u0b95\u0bbf\u0bb2\u0bcd, " + amount + ", \u0bb0\u0bc2\u0baa\u0bbe\u0baf\u0bcd \u0b95\u0bbf\u0bb0\u0bc6\u0b9f\u0bbf\u0b9f\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf \u0baa\u0b9f\u0bcd\u0b9f\u0bc1\u0bb3\u0bcd\u0bb3\u0ba4\u0bc1.");
            } else if ("Telugu".equals(language)) {
                // Telugu is the only branch that selects a Standard voice; the others select
                // Wavenet voices.
                jsonObject.put("name", "te-IN-Standard-A");
                jsonObject.put("languageCode", "te-IN");
                jsonObject.put("text", "\u0c2e\u0c40 \u0c16\u0c3e\u0c24\u0c3e\u0c32\u0c4b, " + amount + ", \u0c30\u0c42\u0c2a\u0c3e\u0c2f\u0c32\u0c41 \u0c35\u0c1a\u0c4d\u0c1a\u0c3e\u0c2f\u0c3f.");
            } else if ("Malayalam".equals(language)) {
                jsonObject.put("name", "ml-IN-Wavenet-A");
                jsonObject.put("languageCode", "ml-IN");
                jsonObject.put("text", "\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d1f\u0d46 \u0d05\u0d15\u0d4d\u0d15\u0d57\u0d23\u0d4d\u0d1f\u0d3f\u0d7d, " + amount + ", \u0d30\u0d42\u0d2a \u0d35\u0d28\u0d4d\u0d28\u0d3f\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d28\u0d4d\u0d28\u0d41.");
            } else if ("Kannada".equals(language)) {
                jsonObject.put("name", "kn-IN-Wavenet-A");
                jsonObject.put("languageCode", "kn-IN");
                jsonObject.put("text", "\u0ca8\u0cbf\u0cae\u0ccd\u0cae \u0c85\u0c95\u0ccc\u0c82\u0c9f\u0cbf\u0ca8\u0cb2\u0cbf, " + amount + ", \u0cb0\u0cc2\u0caa\u0cbe\u0caf\u0cbf\u0c97\u0cb3\u0cc1 \u0caa\u0ccd\u0cb0\u0cbe\u0caa\u0ccd\u0ca4\u0cb5\u0cbe\u0c97\u0cbf\u0cb5\u0cc6.");
            } else if ("Bangla".equals(language)) {
                jsonObject.put("name", "bn-IN-Wavenet-A");
                jsonObject.put("languageCode", "bn-IN");
                jsonObject.put("text", "\u0986\u09aa\u09a8\u09be\u09b0 \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f\u09c7, " + amount + ", \u099f\u09be\u0995\u09be \u09aa\u09cd\u09b0\u09be\u09aa\u09cd\u09a4 \u09b9\u09af\u09bc\u09c7\u099b\u09c7.");
            } else if ("Urdu".equals(language)) {
                // Urdu, Punjabi and Marathi each send their own sentence but all use the hi-IN
                // voice and language code.
                jsonObject.put("name", "hi-IN-Wavenet-A");
                jsonObject.put("languageCode", "hi-IN");
                jsonObject.put("text", "\u0906\u092a\u0915\u0947 \u0905\u0915\u093e\u0909\u0902\u091f \u092e\u0947\u0902, " + amount + ", \u0930\u0941\u092a\u090f \u0906\u090f \u0939\u0948\u0902.");
            } else if ("Punjabi".equals(language)) {
                jsonObject.put("name", "hi-IN-Wavenet-A");
                jsonObject.put("languageCode", "hi-IN");
                jsonObject.put("text", "\u0924\u0941\u0939\u093e\u0921\u094d\u0921\u0947 \u0916\u093e\u0924\u094d\u0924\u0947 \u0935\u093f\u091a, " + amount + ", \u0930\u0941\u092a\u090f \u0906\u092f\u0947 \u0939\u093e\u0902\u0964");
            }else if ("Gujarati".equals(language)) {
                jsonObject.put("name", "gu-IN-Wavenet-A");
                jsonObject.put("languageCode", "gu-IN");
                jsonObject.put("text", "\u0aa4\u0aae\u0abe\u0ab0\u0abe \u0a96\u0abe\u0aa4\u0abe\u0aae\u0abe\u0a82, " + amount + ", \u0ab0\u0ac2\u0aaa\u0abf\u0aaf\u0abe \u0a9c\u0aae\u0abe \u0aa5\u0a88 \u0a97\u0aaf\u0abe \u0a9b\u0ac7.");
            } else if ("Marathi".equals(language)) {
                jsonObject.put("name", "hi-IN-Wavenet-A");
                jsonObject.put("languageCode", "hi-IN");
                jsonObject.put("text", "\u0924\u0941\u092e\u091a\u094d\u092f\u093e \u0916\u093e\u0924\u094d\u092f\u093e\u0924, " + amount + ", \u0930\u0941\u092a\u092f\u0947 \u091c\u092e\u093e \u091d\u093e\u0932\u0947 \u0906\u0939\u0947\u0924.");
            } else {
                jsonObject.put("name", "en-IN-Wavenet-A");
                jsonObject.put("languageCode", "en-IN");
                jsonObject.put("text", "Your account credited with, " + amount + ", Rupees.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the object even after a caught exception; callers then read its fields with
        // getString, which throws if a field is missing.
        return jsonObject;
    }

    @Override
    public void onDestroy() {
        // The null check guards against onCreate not having reached construction; stop halts any
        // current utterance and shutdown releases the engine before the activity is torn down.
        if (toSpeech != null) {
            toSpeech.stop();
            toSpeech.shutdown();
        }
        super.onDestroy();

    }
}

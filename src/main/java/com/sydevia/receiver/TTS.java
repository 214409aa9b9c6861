/*
 * Speaks a piece of text passed to the service, using the platform speech engine, in the voice
 * that matches the language saved under "lang". onStartCommand creates the engine and stores the
 * language and the "sms_count" extra in fields. The engine then calls onInit, which picks the
 * voice, sets rate and pitch, and speaks the text under an utterance id. When that utterance ends,
 * onUtteranceCompleted stops the service, and onDestroy stops and shuts down the engine. Two
 * private helpers chain bundled audio clips with spoken strings, each step started from the
 * previous step's completion callback.
 */
package com.sydevia.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;

import com.sydevia.R;
import com.sydevia.helper.SPHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Acts as the engine's init listener and as its utterance listener, so the engine both starts the
 * speech and ends the service.
 */
public class TTS extends Service implements TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener {

    private String amount = "", final_sms_count = "";
    private String language = "";
    /**
     * Holds the engine made by the latest start command; onInit, both helpers and onDestroy all
     * use this one reference.
     */
    public TextToSpeech toSpeech;
    private String text = "";

    @Override
    public void onCreate() {
        Log.i("TAG", "onCreate: 1");
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        Log.i("TAG", "onStartCommand: 2");
        // Engine setup is asynchronous: the constructor returns at once and onInit is called later
        // with a status, after the language and text below have been stored.
        toSpeech = new TextToSpeech(this, this);
        language = SPHelper.getString(this, "lang");
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, and that null is what onInit
            // later passes to speak.
            text = intent.getStringExtra("sms_count");
        } else {
            // The engine was already created above, so onInit still runs for a null intent and
            // speaks whatever text the field already holds.
            return START_NOT_STICKY;

        }
        return START_NOT_STICKY;
    }


    @Override
    public void onInit(int status) {
        // Any status other than SUCCESS skips all setup and speech.
        if (status == TextToSpeech.SUCCESS) {


            Voice voice;
            // The same empty feature set is shared by every Voice built below; the last
            // constructor argument marks each voice as needing a network connection.
            HashSet<String> set = new HashSet<>();

            // The Voice class and setVoice exist only from API 21; older devices fall back to the
            // UK locale, with no per-language choice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // Each "Default" value maps to the same voice as its plain name, so
                // "EnglishDefault" and "English" both give en-IN-Wavenet-A.
                if ("EnglishDefault".equals(language)) {
                    voice = new Voice("en-IN-Wavenet-A", new Locale("en", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("HindiDefault".equals(language)) {
                    voice = new Voice("hi-IN-Wavenet-A", new Locale("hi", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("English".equals(language)) {
                    voice = new Voice("en-IN-Wavenet-A", new Locale("en", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("Hindi".equals(language)) {
                    voice = new Voice("hi-IN-Wavenet-A", new Locale("hi", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("Tamil".equals(language)) {
                    voice = new Voice("ta-IN-Wavenet-A", new Locale("ta", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("Telugu".equals(language)) {
                    // Telugu is the only entry that uses a "Standard" voice name instead of a
                    // "Wavenet" one.
                    voice = new Voice("te-IN-Standard-A", new Locale("te", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("Malayalam".equals(language)) {
                    voice = new Voice("ml-IN-Wavenet-A", new Locale("ml", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("Kannada".equals(language)) {
                    voice = new Voice("kn-IN-Wavenet-A", new Locale("kn", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("Bangla".equals(language)) {
                    voice = new Voice("bn-IN-Wavenet-A", new Locale("bn", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("Urdu".equals(language)) {
                    // Urdu, Punjabi and Marathi have no voice of their own here and all use the
                    // Hindi voice hi-IN-Wavenet-A.
                    voice = new Voice("hi-IN-Wavenet-A", new Locale("hi", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("Punjabi".equals(language)) {
                    voice = new Voice("hi-IN-Wavenet-A", new Locale("hi", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("Gujarati".equals(language)) {
                    voice = new Voice("gu-IN-Wavenet-A", new Locale("gu", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else if ("Marathi".equals(language)) {
                    voice = new Voice("hi-IN-Wavenet-A", new Locale("hi", "IN"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, set);
                } else {
                    voice = null;
                    // This branch also covers a missing or unrecognised "lang" value.
                    toSpeech.setLanguage(Locale.UK);

                }
                // No voice for other values: the UK locale set above stays.
                if (voice != null) {
                    // setVoice reports failure through its return value, which is not checked, so
                    // an unknown voice name leaves the engine's current voice in place.
                    toSpeech.setVoice(voice);
                }

            } else {
                toSpeech.setLanguage(Locale.UK);
            }


            // Both values are multipliers on the engine's normal setting of 1.0, so 0.8 speaks at
            // 80 percent of normal speed and at a lower pitch.
            toSpeech.setSpeechRate(0.8f);
            toSpeech.setPitch(0.8f);

            // QUEUE_FLUSH drops anything already queued on this engine. The utterance id and this
            // class as the listener make onUtteranceCompleted stop the service once it is spoken.
            toSpeech.setOnUtteranceCompletedListener(this);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "sms_count");
            // The HashMap overload of speak is the one that accepts the utterance id; the engine
            // reports completion only for utterances that carry an id.
            toSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }

    }


    /**
     * The engine reports the end of the announcement here, registered in onInit.
     */
    @Override
    public void onUtteranceCompleted(String uttId) {
        // stopSelf with no start id stops the service even if later start commands are still
        // waiting for their own speech, and it leads to onDestroy shutting the engine down.
        stopSelf();
    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service works only through startService.
        return null;
    }


    @Override
    public void onDestroy() {
        // The null check covers a service destroyed before any start command has created the
        // engine.
        if (toSpeech != null) {
            toSpeech.stop();
            toSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Plays raw clip part 1, then speaks string, then plays clip part 2, then speaks string2. Each
     * step begins in the completion callback of the step before, and it expects toSpeech to be
     * initialised already.
     */
    private void speakEng(final Context context, final String string, final String string2) {


        // Resets locale, pitch and rate to plain values, overriding the voice and the 0.8 settings
        // chosen in onInit.
        toSpeech.setLanguage(new Locale("en", "GB"));
        toSpeech.setPitch(1f);
        toSpeech.setSpeechRate(1f);

        MediaPlayer mediaPlayer;

        try {
            // MediaPlayer.create returns null when the clip cannot be prepared, and start then
            // throws; the catch below handles it.
            mediaPlayer = MediaPlayer.create(this, R.raw.gud_eng_part_1);
            mediaPlayer.start();

            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // The player is released before speaking, so each clip's player lives
                            // only for its own playback.
                            mediaPlayer.release();

                            HashMap<String, String> params = new HashMap<String, String>();
                            // Routes this utterance to the alarm stream, so its volume follows the
                            // alarm setting rather than the media setting.
                            params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
                            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME_MESSAGE");
                            toSpeech.speak(string, TextToSpeech.QUEUE_FLUSH, params);


                        }
                    });
            mediaPlayer.setLooping(false);
            // Replaces the listener registered in onInit, so from here on utterance completions no
            // longer reach this class's onUtteranceCompleted and no longer stop the service.
            toSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String uttId) {
                    Log.i("TAG", "onUtteranceCompleted: " + uttId);
                    // Only the first utterance, tagged "SOME_MESSAGE", moves the sequence to clip
                    // part 2.
                    if ("SOME_MESSAGE".equals(uttId)) {

                        MediaPlayer mediaPlayer;
                        mediaPlayer = MediaPlayer.create(context, R.raw.gud_eng_part_2);
                        mediaPlayer.start();

                        mediaPlayer
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        mediaPlayer.release();

                                        // Speaking with null params gives no utterance id, so no
                                        // completion callback follows and the sequence ends here.
                                        toSpeech.speak(string2, TextToSpeech.QUEUE_FLUSH, null);


                                    }
                                });
                        mediaPlayer.setLooping(false);


                    }
                }
            });


        } catch (Exception e) {
            // The catch covers only the code run directly in this method; exceptions thrown inside
            // the callbacks happen later and are not caught here.
            e.printStackTrace();
        }


    }

    /**
     * Same chain as speakEng with Hindi clips, plus a third step: clip 1, string, clip 2, string2
     * with a suffix, then clip 3. The two utterance ids decide which clip follows each utterance.
     */
    private void speakHindi(final Context context, final String string, final String string2) {

        // Uses the hi-IN locale directly, not the Voice chosen in onInit.
        toSpeech.setLanguage(new Locale("hi", "IN"));
        toSpeech.setPitch(1f);
        toSpeech.setSpeechRate(1f);

        MediaPlayer mediaPlayer;

        try {
            mediaPlayer = MediaPlayer.create(this, R.raw.gud_hindi_part_1);
            mediaPlayer.start();

            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mediaPlayer.release();

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
                            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME_MESSAGE");

                            toSpeech.speak(string, TextToSpeech.QUEUE_FLUSH, params);


                        }
                    });
            mediaPlayer.setLooping(false);
            toSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String uttId) {
                    Log.i("TAG", "onUtteranceCompleted: " + uttId);
                    if ("SOME_MESSAGE".equals(uttId)) {

                        MediaPlayer mediaPlayer;
                        // The context argument is used here because inside the anonymous listener
                        // "this" is the listener, not the service.
                        mediaPlayer = MediaPlayer.create(context, R.raw.gud_hindi_part_2);
                        mediaPlayer.start();

                        mediaPlayer
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        mediaPlayer.release();

                                        HashMap<String, String> params = new HashMap<String, String>();
                                        params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
                                        // A second id lets the listener below tell the end of
                                        // string2 apart from the end of string.
                                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME_MESSAGE1");

                                        // A period and a fixed Hindi word are appended to string2,
                                        // so with string2 "500" the engine speaks "500 . "
                                        // followed by that word.
                                        toSpeech.speak(string2 + " . रुपए" , TextToSpeech.QUEUE_FLUSH, params);

                                    }
                                });
                        mediaPlayer.setLooping(false);


                    } else if ("SOME_MESSAGE1".equals(uttId)) {
                        MediaPlayer mediaPlayer;
                        mediaPlayer = MediaPlayer.create(context, R.raw.gud_hindi_part_3);
                        mediaPlayer.start();

                        mediaPlayer
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        // Releasing the last clip ends the sequence; nothing stops
                                        // the service afterwards.
                                        mediaPlayer.release();


                                    }
                                });
                        mediaPlayer.setLooping(false);


                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}

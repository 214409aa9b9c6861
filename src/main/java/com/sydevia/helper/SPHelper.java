/*
 * Wraps the app's default SharedPreferences for plain strings and Gson-serialized objects and
 * lists, and adds a helper that turns a file into a shareable URI. The list readers return an
 * empty list when a key is absent, empty or holds "NULL", and otherwise parse the stored JSON
 * array. The list writers load that list, change it in memory and write the whole array back, so
 * each key holds one snapshot that the next write replaces.
 */
package com.sydevia.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import com.sydevia.modal.AgentPojo;
import com.sydevia.modal.NotificationReadPojo;
import com.sydevia.notification.NotificationPojo;
import com.sydevia.singleton.GsonObj;
import com.sydevia.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SPHelper {

    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, value);
        // commit writes to disk before it returns. The other writers use apply, which updates
        // memory at once and writes in the background.
        editor.commit();
    }

    // Missing keys come back as the string "NULL"
    public static String getString(Context context, String key) {
        return getSharedPreferences(context).getString(key, "NULL");
    }

    public static void putJsonPojo(Context context, String key, Object object) {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        getSharedPreferences(context).edit().putString(key, json).apply();
    }

    public static Object getJsonPojo(Context context, String key, Class classObject) {
        Gson gson = new Gson();
        String json = getSharedPreferences(context).getString(key, "NULL");
        return gson.fromJson(json, classObject);
    }

    public static void putJsonList(Context context, String key, List<NotificationReadPojo> list) {
        String json = GsonObj.getGsonObj().toJson(list);
        getSharedPreferences(context).edit().putString(key, json).apply();
    }
    public static void putAgentJsonList(Context context, String key, List<AgentPojo> list) {
        String json = GsonObj.getGsonObj().toJson(list);
        getSharedPreferences(context).edit().putString(key, json).apply();
    }

    public static List<NotificationReadPojo> getNotificationJsonList(Context context, String key) {
        List<NotificationReadPojo> list = new ArrayList<>();
        String json = getSharedPreferences(context).getString(key, "NULL");
        // A key that was never written reads as "NULL", so on first use the caller gets a new
        // empty ArrayList rather than null.
        if (json == null || json.isEmpty() || "NULL".equalsIgnoreCase(json)) {
            return list;
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // NotificationReadPojo objects rather than untyped maps.
            Type type = new TypeToken<Collection<NotificationReadPojo>>() {
            }.getType();
            return GsonObj.getGsonObj().fromJson(json, type);
        }
    }

    public static List<AgentPojo> getAgentJsonList(Context context, String key) {
        List<AgentPojo> list = new ArrayList<>();
        String json = getSharedPreferences(context).getString(key, "NULL");
        if (json == null || json.isEmpty() || "NULL".equalsIgnoreCase(json)) {
            return list;
        } else {
            Type type = new TypeToken<Collection<AgentPojo>>() {
            }.getType();
            return GsonObj.getGsonObj().fromJson(json, type);
        }
    }

    public static void putInExistingJsonList(Context context, String key, List<NotificationPojo> list) {
        // Loads the stored list, or an empty one, appends every given item after the existing ones
        // and rewrites the whole array; for example, stored [A,B] plus [C] becomes [A,B,C].
        List<NotificationPojo> prev = getJsonList(context, key);
        prev.addAll(list);
        String json = GsonObj.getGsonObj().toJson(prev);
        getSharedPreferences(context).edit().putString(key, json).apply();
    }

    public static void putObjectFirstInExistingJsonList(Context context, String key, NotificationPojo pojo) {
        List<NotificationPojo> prev = getJsonList(context, key);

        // Index 0 puts the newest item at the front: stored [A,B] with C added becomes [C,A,B].
        prev.add(0, pojo);
        String json = GsonObj.getGsonObj().toJson(prev);
        getSharedPreferences(context).edit().putString(key, json).apply();
        // The foreground notification is refreshed only after the new list has been written, so
        // the refresh can see the added item. The other list writers do not refresh it.
        CommonUtils.updateForegroundNotification(context);
    }

    public static void putObjectLastInExistingJsonList(Context context, String key, NotificationPojo pojo) {
        List<NotificationPojo> prev = getJsonList(context, key);
        prev.add(pojo);
        String json = GsonObj.getGsonObj().toJson(prev);
        getSharedPreferences(context).edit().putString(key, json).apply();
    }

    public static List<NotificationPojo> getJsonList(Context context, String key) {
        List<NotificationPojo> list = new ArrayList<>();
        String json = getSharedPreferences(context).getString(key, "NULL");
        if (json == null || json.isEmpty() || "NULL".equalsIgnoreCase(json)) {
            return list;
        } else {
            Type type = new TypeToken<Collection<NotificationPojo>>() {
            }.getType();
            return GsonObj.getGsonObj().fromJson(json, type);
        }
    }



    public static void clearAllData(Context context) {
        getSharedPreferences(context).edit().clear().apply();
    }

    public static void clearValue(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }

    public static Uri getUriFromFile(Context context, File file) {
        // Below Android N (API 24) a plain file URI is returned. From N on, FileProvider issues a
        // content URI instead, because file URIs may not be passed to other apps there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        } else {
            // The authority is the package name plus ".fileprovider" and must match a provider
            // declared in the manifest. getUriForFile throws IllegalArgumentException for a file
            // outside that provider's configured paths.
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
        }
    }



}

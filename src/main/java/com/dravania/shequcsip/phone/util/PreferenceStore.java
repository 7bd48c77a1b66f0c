/*
 * Wraps one private SharedPreferences file behind a single process-wide instance, committing each
 * write as its own change.
 */
package com.dravania.shequcsip.phone.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：SharedPreferences 存取
 */
public class PreferenceStore {
    private static PreferenceStore instance;
    private SharedPreferences prefs;
    private Context context;

    private PreferenceStore(Context context, String filename){
        this.context = context;
        prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context and filename are used; later calls get the same store even if
     * they pass another filename.
     */
    public static PreferenceStore getInstance(Context context, String filename){
        if(instance == null){
            instance = new PreferenceStore(context, filename);
        }
        return instance;
    }

    public void saveBoolean(String key, boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes to disk on the calling thread before returning. It reports success as a
        // boolean, which these methods discard.
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveString(String key, String value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String defaultValue){
        return prefs.getString(key, defaultValue);
    }

    public void remove(String key){
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }
}

/*
 * Opens the app-private shared preferences named gcm_prefs, which is the same store for every
 * caller.
 */
package com.lannoren.appmakerstorenative.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push preferences.
 */
public class Prefs {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("gcm_prefs", Context.MODE_PRIVATE);
    }
}

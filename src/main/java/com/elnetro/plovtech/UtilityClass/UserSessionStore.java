/*
 * Keeps session values in the private "UserSession" preferences. getSavedValue and saveValue
 * handle any string key, such as the "status" that Home reads. saveLogin and getUserDetails handle
 * the user id, email and password together.
 */
package com.elnetro.plovtech.UtilityClass;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The logged-in user and the login status, kept in the app's shared preferences.
 */
public class UserSessionStore {
    private static final String PREFS_NAME = "UserSession";
    private SharedPreferences prefs;

    public UserSessionStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // An unset key reads as "".
    public String getSavedValue(Context context, String key) {
        // The context passed in, not the one given to the constructor, opens the file, but both
        // open the same named preferences.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public void saveValue(Context context, String key, String value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // following read already sees the value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void saveLogin(String email, String pass, String id) {
        prefs.edit().putString("user_email", email).putString("user_pass", pass).putString("user_id", id).apply();
    }

    public HashMap<String, String> getUserDetails() {
        // All three keys are always present; a value never saved reads as "".
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("user_id", prefs.getString("user_id", ""));
        user.put("user_email", prefs.getString("user_email", ""));
        user.put("user_pass", prefs.getString("user_pass", ""));
        return user;
    }
}

/*
 * Wraps the app-private SharedPreferences file named by SHARED_PREFERENCE_NAME with typed get and
 * set helpers keyed by the string constants below. Each instance opens the file in its
 * constructor, and getPrefs builds a new instance on every call. Every setter opens an editor,
 * puts one value and commits synchronously. A value written through one instance can therefore be
 * read through any other once the setter returns.
 */
package com.torlalix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Preference name id for Shared preference variables.
     */
    public static final String SHARED_PREFERENCE_NAME = "SCHOOL_APP";
    /**
     * Public and non-final, so code outside the typed helpers can read, edit or replace the
     * underlying preferences directly.
     */
    public SharedPreferences mPrefs;
    private Context context;
    /**
     * Preference KEY_ID id for Shared preference variables.
     */
    public static final String TOKEN_NO = "token_no";
    public static final String USER_ID = "user_id";
    public static final String USER_TYPE = "user_type";
    public static final String USER_NAME = "user_name";
    public static final String MEMBER_NAME = "member_name";
    public static final String STUDENT_NAME = "student_name";
    public static final String SCHOOL_ID = "school_id";
    public static final String SCHOOL_NAME = "school_name";
    public static final String ST_CLASS_ID = "st_classID";
    public static final String ST_CLASS_NAME = "student_class_name";
    public static final String DEVICE_ID = "device_id";
    public static final String STUDENT_STATUS = "0";
    public static final String ST_PROFILE_IMG_URL = "st_profile_img_url";


    public AppPreferences(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app; the same name always resolves to the same
        // stored data.
        mPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getPrefs(Context context) {
        // Returns a fresh wrapper each time rather than a shared one; all instances still read the
        // same underlying file.
        AppPreferences appPreferences = new AppPreferences(context);
        return appPreferences;
    }

    /**
     * A missing key yields an empty string, not null, so callers cannot tell an unset key from one
     * stored as empty.
     */
    public String getStringValue(String key) {
        String value = mPrefs.getString(key, "");
        return value;
    }
    /**
     * A missing key yields false; reading a key stored under another type throws
     * ClassCastException.
     */
    public boolean getBooleanValue(String key) {
        boolean value = mPrefs.getBoolean(key, false);
        return value;
    }
    /**
     * A missing key yields 0, which is indistinguishable from a stored zero.
     */
    public int getIntValue(String key) {
        int value = mPrefs.getInt(key, 0);
        return value;
    }
    /**
     * commit blocks until the write is persisted; its boolean result is discarded here.
     */
    public void setStringValue(String key, String value) { // Setter
        final SharedPreferences.Editor edit = mPrefs.edit();
        edit.putString(key, value);
        edit.commit();
    }
    public void setBooleanValue(String key, boolean value) { // Setter
        final SharedPreferences.Editor edit = mPrefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }
    public void setIntValue(String key, int value) { // Setter
        final SharedPreferences.Editor edit = mPrefs.edit();
        edit.putInt(key, value);
        edit.commit();
    }

}

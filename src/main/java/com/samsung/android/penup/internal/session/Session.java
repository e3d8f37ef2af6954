/*
 * Keeps one OAuth access token and its expiry in memory and in a private SharedPreferences file,
 * together with the client id and one boolean flag per known scope. The constructor restores a
 * stored token only when the stored client id and scope flags match the caller's. setAuthResult
 * and clear both go through saveAuthResult, which writes the file and then the fields. The
 * synchronized methods share the instance lock, so a check never sees a token paired with another
 * token's expiry.
 */
package com.samsung.android.penup.internal.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Session {
    private static String SESSION = "session";

    private static String KEY_CLIENT_ID = "client_id";
    private static String KEY_ACCESS_TOKEN = "access_token";
    private static String KEY_EXPIRATION_TIME = "expiration_time";

    private static String SCOPE_READ_MY_RESOURCES = "read_my_resources";
    private static String SCOPE_READ_RESOURCES = "read_resources";
    private static String SCOPE_POST_RESOURCES = "post_resources";

    private static String INVALID_CLIENT_ID = "-1";

    private String mAccessToken = null;
    /**
     * Absolute expiry in milliseconds since the epoch; -1 until a token is loaded or saved, which
     * makes checkAccessToken false.
     */
    private long mExpirationTime = -1;

    private Context mContext = null;

    /**
     * clientId must be non-null, and scopeList must be non-null whenever the stored id matches,
     * because loadAuthResult calls equals and contains on them.
     */
    public Session(Context context, String clientId, ArrayList<String> scopeList) {
        mContext = context;

        loadAuthResult(clientId, scopeList);
    }

    synchronized public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * expiresIn is in seconds and becomes an absolute time in milliseconds: 3600 saved at time T
     * stores T + 3,600,000.
     */
    public void setAuthResult(String clientId, ArrayList<String> scopeList, String accessToken, long expiresIn) {
        saveAuthResult(clientId, scopeList, accessToken, System.currentTimeMillis() + (expiresIn * 1000));
    }

    synchronized public boolean checkAccessToken() {
        // A cleared session fails this check on both the empty token and the -1 expiry.
        return (mAccessToken != null) && !mAccessToken.equals("") && (mExpirationTime > System.currentTimeMillis());
    }

    public void clear() {
        // Null scopes leave the stored scope flags as they were; the -1 id, empty token and -1
        // expiry are what make the session read as empty.
        saveAuthResult(INVALID_CLIENT_ID, null, "", -1);
    }

    synchronized private void saveAuthResult(String clientId, ArrayList<String> scopeList, String accessToken, long expirationTime) {
        SharedPreferences preferences = mContext.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(KEY_CLIENT_ID, clientId);

        if (scopeList != null) {
            setSharedPreferences(editor, scopeList, SCOPE_READ_MY_RESOURCES);
            setSharedPreferences(editor, scopeList, SCOPE_READ_RESOURCES);
            setSharedPreferences(editor, scopeList, SCOPE_POST_RESOURCES);
        }

        try {
            // accessToken must be non-null; only the string returned by SessionUtil.encrypt for
            // its UTF-8 bytes goes into the file, while the field below keeps the argument itself.
            editor.putString(KEY_ACCESS_TOKEN, SessionUtil.encrypt(mContext, accessToken.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        editor.putLong(KEY_EXPIRATION_TIME, expirationTime);
        editor.commit();

        mAccessToken = accessToken;
        mExpirationTime = expirationTime;
    }

    private void setSharedPreferences(SharedPreferences.Editor editor, ArrayList<String> scopeList, String scope) {
        if (scopeList.contains(scope))
            editor.putBoolean(scope, true);
        else
            editor.putBoolean(scope, false);
    }

    synchronized private void loadAuthResult(String clientId, ArrayList<String> scopeList) {
        SharedPreferences preferences = mContext.getSharedPreferences(SESSION, Context.MODE_PRIVATE);

        // On any mismatch the fields keep their initial null and -1, so checkAccessToken reports
        // no token.
        if (preferences != null && clientId.equals(preferences.getString(KEY_CLIENT_ID, ""))
                && checkSharedPreferences(preferences, scopeList, SCOPE_READ_MY_RESOURCES)
                && checkSharedPreferences(preferences, scopeList, SCOPE_READ_RESOURCES)
                && checkSharedPreferences(preferences, scopeList, SCOPE_POST_RESOURCES)) {
            mAccessToken = SessionUtil.decrypt(mContext, preferences.getString(KEY_ACCESS_TOKEN, ""));
            mExpirationTime = preferences.getLong(KEY_EXPIRATION_TIME, -1);
        }
    }

    /**
     * True when the stored flag agrees with list membership: a stored true for read_resources with
     * a list lacking it gives false, and so does a stored false with the list containing it. A
     * missing flag reads as false.
     */
    private boolean checkSharedPreferences(SharedPreferences preferences, ArrayList<String> scopeList, String scope) {
        if (preferences.getBoolean(scope, false)) {
            if (!scopeList.contains(scope))
                return false;
        } else {
            if (scopeList.contains(scope))
                return false;
        }
        return true;
    }
}

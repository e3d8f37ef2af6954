/*
 * Static helpers for the browser-style OAuth flow: building scope and query strings, making a
 * random state value, and turning the address returned after sign-in into a stored token or a
 * ResponseResult. Both parseRedirectUrl overloads read the token and lifetime from the fragment
 * after '#' and hand them to the client's Session through setAuthResult. sendErrorResult delivers
 * failures to a ConnectionCallback on the main thread.
 */
package com.samsung.android.penup.internal.sso;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.PenupClient.ConnectionCallback;
import com.samsung.android.penup.ResponseResult;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class AuthUtil {
    private static final String FRAGMENT_KEY_ACCESS_TOKEN = "access_token";
    private static final String FRAGMENT_KEY_EXPIRES_IN = "expires_in";
    private static final String FRAGMENT_KEY_STATE = "state";
    private static final String RESPONSE_CODE = "code";
    private static final String RESPONSE_MESSAGE = "message";

    public static final String OAUTH_LOGIN_URL = "https://apis.penup.com/login";
    public static final String OAUTH_ERROR_URL = "https://apis.penup.com/error";

    /**
     * Joins scopes with '+', so ["read_resources", "post_resources"] gives
     * "read_resources+post_resources". deleteCharAt drops the trailing '+'; a null or empty list
     * gives an empty string.
     */
    public static String createScopeList(ArrayList<String> scopeList) {
        StringBuilder sb = new StringBuilder();

        if (null != scopeList && scopeList.size() != 0) {
            for (String entry : scopeList) {
                sb.append(entry).append("+");
            }
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Appends name=value& with no URL encoding, so the last pair leaves a trailing '&'.
     */
    public static void addQueryString(StringBuilder sb, String name, String value) {
        sb.append(name).append("=").append(value).append("&");
    }

    /**
     * Hashes the decimal text of a random number below 10,000,000 with MD5 and appends each digest
     * byte as hex.
     */
    public static String createState() {
        String md5Str = "";
        try {
            Random random = new SecureRandom();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(Integer.valueOf(random.nextInt(10000000)).toString().getBytes("UTF-8"));
            byte byteData[] = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // The & 0xff turns the signed byte into 0..255, so a byte of -1 prints as ff
                // rather than ffffffff.
                sb.append(Integer.toHexString(byteData[i] & 0xff));
            }
            md5Str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return md5Str;
    }

    public static boolean parseRedirectUrl(String redirectUrl, String state, PenupClient penupClient) {
        boolean ret = false;
        String accessToken = null;
        long expiresIn = -1;
        String returnedState = null;

        // Expects a fragment after '#'. Its pairs are split on '&', each is matched by substring,
        // and the value kept is the second '='-separated piece.
        String[] fragments = redirectUrl.split("#");
        String[] values = fragments[1].split("&");

        for (String s : values) {
            if (s.contains(FRAGMENT_KEY_ACCESS_TOKEN)) {
                accessToken = s.split("=")[1];
            } else if (s.contains(FRAGMENT_KEY_EXPIRES_IN)) {
                expiresIn = Long.parseLong(s.split("=")[1]);
            } else if (s.contains(FRAGMENT_KEY_STATE)) {
                returnedState = s.split("=")[1];
            }
        }

        // Only a full match stores anything. With state "xyz", the fragment
        // access_token=abc&expires_in=3600&state=xyz saves token abc for 3600 seconds under the
        // client's id and scopes. A missing or different state returns false and leaves the
        // session unchanged.
        if (returnedState != null && returnedState.equals(state) && accessToken != null && expiresIn != -1) {
            penupClient.getSession().setAuthResult(penupClient.getClientId(), penupClient.getScopeList(), accessToken, expiresIn);
            ret = true;
        }

        return ret;
    }

    /**
     * Same parsing as the overload above but with no state check: a token and an expires_in value
     * are enough to store the result.
     */
    public static boolean parseRedirectUrl(String redirectUrl, PenupClient penupClient) {
        boolean ret = false;
        String accessToken = null;
        long expiresIn = -1;

        String[] fragments = redirectUrl.split("#");
        String[] values = fragments[1].split("&");

        for (String s : values) {
            if (s.contains(FRAGMENT_KEY_ACCESS_TOKEN)) {
                accessToken = s.split("=")[1];
            } else if (s.contains(FRAGMENT_KEY_EXPIRES_IN)) {
                expiresIn = Long.parseLong(s.split("=")[1]);
            }
        }
        if (accessToken != null && expiresIn != -1) {
            penupClient.getSession().setAuthResult(penupClient.getClientId(), penupClient.getScopeList(), accessToken, expiresIn);
            ret = true;
        }

        return ret;
    }

    public static ResponseResult parseErrorUrl(String errorUrl) {
        Uri uri = Uri.parse(errorUrl);
        // The code parameter must be present and numeric, because Integer.parseInt throws
        // NumberFormatException on null or non-digit text.
        int code = Integer.parseInt(uri.getQueryParameter(RESPONSE_CODE));
        String message = uri.getQueryParameter(RESPONSE_MESSAGE);

        return new ResponseResult(code, message);
    }

    public static void sendErrorResult(final ConnectionCallback callback, final int errorCode, final String errorMessage) {
        // Posting to the main looper makes onConnectionFailed run on the main thread, whichever
        // thread reports the error.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResponseResult result = new ResponseResult(errorCode, errorMessage);
                callback.onConnectionFailed(result);
            }
        });
    }
}

/*
 * Builds request URLs: the constructor joins encoded path segments onto the current base URL with
 * "/", and addQueryString appends field=value pairs, using "?" for the first pair and "&" after
 * it. getUrlString returns the text built so far, so all queries must be added before it is read.
 */
package com.samsung.android.penup.internal.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestUrl {

    public static final String BASE_URL = "https://apis.penup.com/v0/";

    /**
     * Where the requests go: BASE_URL unless setBaseUrl points the SDK at another server, e.g. a
     * test server on this machine. The value ends with "/", as BASE_URL does.
     */
    private static volatile String sBaseUrl = BASE_URL;

    /**
     * Takes effect only for RequestUrl objects built afterwards, since the constructor copies
     * sBaseUrl once; the volatile field lets a value set on one thread be seen by request threads.
     */
    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static final String PATH_ME = "me";
    public static final String PATH_ARTIST = "artist";
    public static final String PATH_FEED = "feed";
    public static final String PATH_PROFILE = "profile";
    public static final String PATH_FOLLOWING = "following";
    public static final String PATH_FOLLOWER = "follower";
    public static final String PATH_TAG = "tag";
    public static final String PATH_COLLECTION = "collection";
    public static final String PATH_ARTWORK = "artwork";
    public static final String PATH_POPULAR = "popular";

    public static final String QUERY_VALUE_TAG = "tag";
    public static final String QUERY_VALUE_POST = "post";
    public static final String QUERY_VALUE_REPOST = "repost";
    public static final String QUERY_VALUE_ARTIST = "artist";
    public static final String QUERY_VALUE_COLLECTION = "collection";

    public static final String QUERY_FIELD_ACCESS_TOKEN = "access_token";
    public static final String QUERY_FIELD_CLIENT_ID = "clientId";
    public static final String QUERY_FIELD_AFTER = "after";
    public static final String QUERY_FIELD_LIMIT = "limit";
    public static final String QUERY_FIELD_SCOPE = "scope";
    public static final String QUERY_FILED_TYPE = "type";
    public static final String QUERY_FIELD_FILTER = "filter";

    private static final String CHARSET_UTF_8 = "utf-8";

    private boolean mQueryString = false;
    private StringBuilder mRequestUrl;

    /**
     * Each segment is encoded on its own, so a "/" inside a segment becomes %2F instead of a
     * separator, and spaces become %20.
     */
    public RequestUrl(String ... paths) {
        mRequestUrl = new StringBuilder(sBaseUrl);
        for (String path : paths) {
            try {
                // URLEncoder produces form encoding, where a space becomes "+"; the replace turns
                // that into %20 for a path. A literal "+" in a segment was already encoded as %2B,
                // so the replace leaves it alone.
                mRequestUrl.append(URLEncoder.encode(path, CHARSET_UTF_8).replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mRequestUrl.append("/");
        }
        // Drops the "/" after the last segment, e.g. ("artist", "a b") gives the base plus
        // "artist/a%20b". With no segments it drops the base URL's own trailing "/" instead.
        mRequestUrl.deleteCharAt(mRequestUrl.length() - 1);
    }

    public void addQueryString(String field, String value) {
        // Null or empty values add nothing, so optional parameters can be passed without checks by
        // the caller.
        if (value == null || value.isEmpty()) {
            return;
        }
        if (!mQueryString) {
            mRequestUrl.append("?");
            mQueryString = true;
        } else {
            mRequestUrl.append("&");
        }
        mRequestUrl.append(field);
        mRequestUrl.append("=");
        // The value is appended as given, e.g. adding limit=20 and then after=x yields
        // "...?limit=20&after=x".
        mRequestUrl.append(value);
    }

    public String getUrlString() {
        return mRequestUrl.toString();
    }
}

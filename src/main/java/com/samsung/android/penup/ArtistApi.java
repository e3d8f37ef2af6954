package com.samsung.android.penup;

import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.internal.Validator;
import com.samsung.android.penup.internal.request.RequestThread;
import com.samsung.android.penup.internal.request.RequestUrl;
import com.samsung.android.penup.internal.response.ResponseType;

/**
 * This class includes methods to request {@link Artist} or a list of {@link Artist}.
 */
public class ArtistApi {

    /**
     * The class holds only static request methods and is never instantiated.
     */
    private ArtistApi() {
    }

    /**
     * Request {@link Artist} with artist ID.
     * 
     * @see ResponseResult
     * @see #getMyProfile(PenupClient, ResourceCallback)
     * @param penupClient {@link PenupClient}
     * @param userId artist ID
     * @param callback {@link ResourceCallback} for {@link Artist}
     */
    public static void getArtist(PenupClient penupClient, String userId, ResourceCallback callback) {
        // The argument checks come before the token check, so they apply whether or not the
        // session is authenticated.
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(userId, "artistId");
        Validator.checkNull(callback, "resourceCallback");

        // Both branches answer through a RequestThread, so the callback is always reached by the
        // same asynchronous path. The unauthenticated branch makes no network request and delivers
        // result code 3000 instead.
        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("artist", userId);
            // The access token travels as a query parameter on every request, not as a header.
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            RequestThread thread = new RequestThread(penupClient.getContext(),
                    requestUrl.getUrlString(), HttpMethod.GET, ResponseType.ARTIST, callback);
            thread.start();
        } else {
            // Every method in this class uses the same code 3000 and message for a missing or
            // invalid token.
            ResponseResult result = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    "The authentication is required.");
            RequestThread thread = new RequestThread(penupClient.getContext(), result,
                    ResponseType.ARTIST, callback);
            thread.start();
        }
    }

    /**
     * Request my profile ({@link Artist} of current user).
     * 
     * @param penupClient {@link PenupClient}
     * @param callback {@link ResourceCallback} for {@link Artist}
     */
    public static void getMyProfile(PenupClient penupClient, ResourceCallback callback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNull(callback, "resourceCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("me", "profile");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            RequestThread thread = new RequestThread(penupClient.getContext(),
                    requestUrl.getUrlString(), HttpMethod.GET, ResponseType.ARTIST, callback);
            thread.start();
        } else {
            ResponseResult result = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    "The authentication is required.");
            RequestThread thread = new RequestThread(penupClient.getContext(), result,
                    ResponseType.ARTIST, callback);
            thread.start();
        }
    }

    /**
     * Request a list of following {@link Artist}.
     * 
     * @param penupClient {@link PenupClient}
     * @param limit maximum number of {@link Artist} to be included in the list
     * @param after cursor for paging
     * @param callback {@link ResourceListCallback} for List of {@link Artist}
     */
    public static void getMyFollowingArtists(PenupClient penupClient, int limit, String after,
            ResourceListCallback callback) {
        Validator.checkNull(penupClient, "penupClient");
        // The limit is checked under the label "maxResults" before any request is built. It is
        // then sent unchanged as "limit".
        Validator.checkMaxResults(limit, "maxResults");
        Validator.checkNull(callback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("me", "following", "artist");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(limit));
            // The "after" cursor is sent only when checkPageToken accepts it. Otherwise the
            // request asks for the first page.
            if (Validator.checkPageToken(after)) {
                requestUrl.addQueryString("after", after);
            }
            RequestThread thread = new RequestThread(penupClient.getContext(),
                    requestUrl.getUrlString(), HttpMethod.GET, ResponseType.ARTIST_LIST, callback);
            thread.start();
        } else {
            ResponseResult result = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    "The authentication is required.");
            RequestThread thread = new RequestThread(penupClient.getContext(), result,
                    ResponseType.ARTIST_LIST, callback);
            thread.start();
        }
    }

    /**
     * Request my follower {@link Artist} list.
     * 
     * @param penupClient {@link PenupClient}
     * @param limit maximum number of {@link Artist} to be included in the list
     * @param after cursor for paging
     * @param callback {@link ResourceListCallback} for List of {@link Artist}
     */
    public static void getMyFollowers(PenupClient penupClient, int limit, String after,
            ResourceListCallback callback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(limit, "maxResults");
        Validator.checkNull(callback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("me", "follower");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(limit));
            if (Validator.checkPageToken(after)) {
                requestUrl.addQueryString("after", after);
            }
            RequestThread thread = new RequestThread(penupClient.getContext(),
                    requestUrl.getUrlString(), HttpMethod.GET, ResponseType.ARTIST_LIST, callback);
            thread.start();
        } else {
            ResponseResult result = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    "The authentication is required.");
            RequestThread thread = new RequestThread(penupClient.getContext(), result,
                    ResponseType.ARTIST_LIST, callback);
            thread.start();
        }
    }

    /**
     * Request a list of popular {@link Artist}.
     * 
     * @param penupClient {@link PenupClient}
     * @param limit maximum number of {@link Artist} to be included in the list
     * @param after cursor for paging
     * @param callback {@link ResourceListCallback} for List of {@link Artist}
     */
    public static void getPopularArtists(PenupClient penupClient, int limit, String after,
            ResourceListCallback callback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(limit, "maxResults");
        Validator.checkNull(callback, "resourceListCallback");

        // Listing popular artists still needs a valid access token, like the methods that read the
        // user's own data.
        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("artist", "popular");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(limit));
            if (Validator.checkPageToken(after)) {
                requestUrl.addQueryString("after", after);
            }
            RequestThread thread = new RequestThread(penupClient.getContext(),
                    requestUrl.getUrlString(), HttpMethod.GET, ResponseType.ARTIST_LIST, callback);
            thread.start();
        } else {
            ResponseResult result = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    "The authentication is required.");
            RequestThread thread = new RequestThread(penupClient.getContext(), result,
                    ResponseType.ARTIST_LIST, callback);
            thread.start();
        }
    }
}

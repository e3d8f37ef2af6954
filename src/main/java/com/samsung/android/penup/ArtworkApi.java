package com.samsung.android.penup;

import android.net.Uri;

import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.internal.Validator;
import com.samsung.android.penup.internal.dialog.PostDialog;
import com.samsung.android.penup.internal.request.RequestThread;
import com.samsung.android.penup.internal.request.RequestUrl;
import com.samsung.android.penup.internal.response.ResponseType;
import com.samsung.android.penup.model.ArtworkResource;

/**
 * Provides Artwork APIs to access and manage <b>Artworks</b>.
 */
public class ArtworkApi {
    /**
     * Private constructor for {@link ArtworkApi}.
     */
    private ArtworkApi() {}

    /**
     * Requests to PenUP and receives information on the artwork with the specified ID {@code artworkId}.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param artworkId The artwork ID for which the information is requested.
     * @param resourceCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client, artworkId, or resourceCallback is null
     * @throws IllegalArgumentException the length of the artworkId is 0
     */
    public static void getArtwork(PenupClient penupClient, String artworkId, ResourceCallback resourceCallback) {
        // All argument checks run on the caller's thread before any request thread starts, so
        // invalid input throws here and the callback is never invoked.
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(artworkId, "artworkId");
        Validator.checkNull(resourceCallback, "resourceCallback");

        // Without an access token no network request is made. The failure still reaches the
        // callback through a RequestThread, so callers receive it the same way as a server
        // response rather than as an exception.
        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("artwork", artworkId);
            // The token travels as a query parameter, so it is part of the URL string handed to
            // the request thread.
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK, resourceCallback);
            // Each call starts its own thread and returns at once; the result arrives only through
            // resourceCallback.
            requestThread.start();
        } else {
            // Code 3000 marks a missing session. Every method in this class uses the same code and
            // message for it.
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK, resourceCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives information on the artworks of the partner application.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client or listCallback is null
     * @throws IllegalArgumentException the maximum number of the artworks is invalid
     */
    public static void getArtworksByApp(PenupClient penupClient, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        // maxResults is validated before the session is checked, so an invalid value throws even
        // when the client is not authenticated.
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // This is the same path as getAllArtworks; only the clientId parameter below narrows
            // the list to this application's artworks.
            RequestUrl requestUrl = new RequestUrl("artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            requestUrl.addQueryString("clientId", penupClient.getClientId());
            // The "after" parameter is sent only when checkPageToken accepts the token. Otherwise
            // it is omitted and the first page is returned.
            if (Validator.checkPageToken(pageToken)) {
                // For example, with maxResults 20 and the nextPageToken from the previous
                // callback, the query carries limit=20 and after set to that token, which requests
                // the following page.
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives information on the artworks of the specified artist.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param artistId The artist ID of the PenUP user whose artworks are requested.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client, artistId, or listCallback is null
     * @throws IllegalArgumentException the length of the artistId is 0 or the maximum number of the artworks is invalid
     */
    public static void getArtworksByArtist(PenupClient penupClient, String artistId, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(artistId, "artistId");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // artistId is the middle path segment, between "artist" and "artwork".
            RequestUrl requestUrl = new RequestUrl("artist", artistId,
                    "artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives information on the artworks that belong to the specified collection ID {@code collectionId}.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param collectionId The collection ID that includes the artworks.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client, collectionId, or listCallback is null
     * @throws IllegalArgumentException the length of the collectionId is 0 or the maximum number of the artworks is invalid
     */
    public static void getArtworksByCollection(PenupClient penupClient, String collectionId, int maxResults,
            String pageToken, ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(collectionId, "collectionId");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("collection", collectionId,
                    "artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives information on the artworks that have the specified tag ID {@code tagId}.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param tagId The tag ID associated with the artworks.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client, tagId, or listCallback is null
     * @throws IllegalArgumentException the length of the tagId is 0 or the maximum number of the artworks is invalid
     */
    public static void getArtworksByTag(PenupClient penupClient, String tagId, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(tagId, "tagId");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("tag", tagId, "artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives information on PenUP artworks.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client or listCallback is null
     * @throws IllegalArgumentException the maximum number of the artworks is invalid
     */
    public static void getAllArtworks(PenupClient penupClient, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // Unlike getArtworksByApp, no clientId is sent, so the list is not limited to this
            // application.
            RequestUrl requestUrl = new RequestUrl("artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives information on the current PenUP user's <b>Artworks</b>.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client or listCallback is null
     * @throws IllegalArgumentException the maximum number of the artworks is invalid
     */
    public static void getMyArtworks(PenupClient penupClient, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // No user ID is passed; the user is identified only through the access token.
            RequestUrl requestUrl = new RequestUrl("me", "artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives the current PenUP user's posted <b>Artworks</b> from the feed.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client or listCallback is null
     * @throws IllegalArgumentException the maximum number of the artworks is invalid
     */
    public static void getMyPosts(PenupClient penupClient, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // getMyPosts, getMyReposts and getMyFeed share this path; only the scope parameter
            // tells them apart.
            RequestUrl requestUrl = new RequestUrl("me", "feed");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            // "post" asks for the user's own posts. getMyReposts sends "repost" here, and
            // getMyFeed sends no scope at all.
            requestUrl.addQueryString("scope", "post");
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives the current PenUP user's reposted <b>Artwork</b>s from the feed.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client or listCallback is null
     * @throws IllegalArgumentException the maximum number of the artworks is invalid
     */
    public static void getMyReposts(PenupClient penupClient, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("me", "feed");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            requestUrl.addQueryString("scope", "repost");
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives information on the current PenUP user's <b>Artworks</b> to show on the feed.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client or listCallback is null
     * @throws IllegalArgumentException the maximum number of the artworks is invalid
     */
    public static void getMyFeed(PenupClient penupClient, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // No scope parameter is sent, so the feed is not narrowed to posts or reposts.
            RequestUrl requestUrl = new RequestUrl("me", "feed");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives information on the popular <b>Artwork</b>s.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param period An enum object that represents the period of the popular artworks. See the {@link Period} for the supported periods for the {@code type} parameter.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client or listCallback is null
     * @throws IllegalArgumentException the maximum number of the artworks is invalid
     */
    public static void getPopularArtworks(PenupClient penupClient, Period period, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // Popular lists use the artwork/popular path; the period goes in the "type" query
            // parameter rather than in the path.
            RequestUrl requestUrl = new RequestUrl("artwork", "popular");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            requestUrl.addQueryString("type", period.getPeriod());
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives information on the popular <b>Artwork</b>s of the partner application.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param period An enum object that represents the period of the popular artworks. See the {@link Period} for the supported periods for the {@code type} parameter.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client or listCallback is null
     * @throws IllegalArgumentException the maximum number of the artworks is invalid
     */
    public static void getPopularArtworksByApp(PenupClient penupClient, Period period, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("artwork", "popular");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            // As in getArtworksByApp, clientId narrows the popular list to this application.
            requestUrl.addQueryString("clientId", penupClient.getClientId());
            requestUrl.addQueryString("type", period.getPeriod());
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives information on the popular <b>Artwork</b>s that have the specified tag ID {@code tagId}.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param tagId The tag ID associated with the artworks.
     * @param period An enum object that represents the period of the popular artworks. See the {@link Period} for the supported periods for the {@code type} parameter.
     * @param maxResults The maximum number of the artworks to return.
     * @param pageToken The string that corresponds to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client, tagId or listCallback is null
     * @throws IllegalArgumentException the length of the tagId is 0 or the maximum number of the artworks is invalid
     */
    public static void getPopularArtworksByTag(PenupClient penupClient, String tagId, Period period, int maxResults,
            String pageToken, ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNullOrEmpty(tagId, "tagId");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // This path combines tag filtering with the popularity period sent as "type".
            RequestUrl requestUrl = new RequestUrl("tag", tagId, "artwork",
                    "popular");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            requestUrl.addQueryString("type", period.getPeriod());
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.ARTWORK_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and adds the file indicated by the file URI {@code imageUri} to PenUP as an artwork for the current user.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param artworkResource The ArtworkResource object that describes the artwork resource.
     * @param imageUri The URI of the image to upload to PenUP.
     * @param resourceCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client, artworkResource, imageUri or resourceCallback is null
     * @throws IllegalArgumentException the imageUri is invalid
     */
    public static void postArtwork(PenupClient penupClient, ArtworkResource artworkResource, Uri imageUri, ResourceCallback resourceCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNull(artworkResource, "artworkResource");
        // Null is checked before checkFileValidation, so a null URI raises NullPointerException
        // rather than IllegalArgumentException.
        Validator.checkNull(imageUri, "imageUri");
        // The file check runs on the caller's thread, before any upload thread is started.
        Validator.checkFileValidation(imageUri, "imageUri");
        Validator.checkNull(resourceCallback, "resourceCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("artwork");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());

            // Unlike the GET calls, this constructor carries the artwork resource and the image
            // URI along with POST. The reply is parsed as a single ARTWORK.
            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    artworkResource, imageUri, HttpMethod.POST, ResponseType.ARTWORK, resourceCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK,
                    resourceCallback);
            requestThread.start();
        }
    }

    /**
     * Launches the PenUP post dialog to request to PenUP for the current user to add the file indicated by the file URI {@code imageUri} to PenUP as an artwork.
     *
     * The client must have both the {@link Scope#POST_RESOURCES} and {@link Scope#READ_MY_RESOURCES} scopes.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param imageUri The URI of the image to upload to PenUP.
     * @param resourceCallback  A callback interface that handles response data.
     *
     * @throws NullPointerException the client, imageUri or resourceCallback is null
     * @throws IllegalArgumentException the imageUri is invalid
     */
    public static void launchPostDialog(PenupClient penupClient, Uri imageUri, ResourceCallback resourceCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkNull(imageUri, "imageUri");
        Validator.checkFileValidation(imageUri, "imageUri");
        Validator.checkNull(resourceCallback, "resourceCallback");

        // Scopes are checked before the session, so a client lacking either scope gets 3100 even
        // when it also has no access token.
        if (penupClient.checkScope(Scope.POST_RESOURCES) && penupClient.checkScope(Scope.READ_MY_RESOURCES)) {
            if (penupClient.getSession().checkAccessToken()) {
                // This branch starts no request thread. The callback is handed to the dialog
                // obtained for this client.
                PostDialog.getInstance(penupClient).launchPostDialog(imageUri, resourceCallback);
            } else {
                ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
                Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                        ResponseType.ARTWORK, resourceCallback);
                requestThread.start();
            }
        } else {
            // 3100 is kept apart from 3000 so callers can tell a missing scope from a missing
            // session.
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_PERMISSION_DENIED,
                    "This action is not allowed for this application.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult, ResponseType.ARTWORK,
                    resourceCallback);
            requestThread.start();
        }
    }

}

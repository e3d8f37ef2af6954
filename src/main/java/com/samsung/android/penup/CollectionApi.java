package com.samsung.android.penup;

import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.internal.Validator;
import com.samsung.android.penup.internal.request.RequestThread;
import com.samsung.android.penup.internal.request.RequestUrl;
import com.samsung.android.penup.internal.response.ResponseType;

/**
 * Provides the <b>Collection</b> APIs to access information on the PenUP collections.
 */
public class CollectionApi {
    /**
     * This is the upper bound on collection name length, enforced in addCollection before any
     * request is made.
     */
    private static final int MAX_COLLECTION_NAME_LENGTH = 25;

    /**
     * Private constructor for {@link CollectionApi}.
     */
    private CollectionApi() {}

    /**
     *  Requests to PenUP and receives information on the <b>Collection</b> that has the specified collection ID {@code collectionId}.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param collectionId The collection ID of the collection for which the information is requested.
     * @param resourceCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client, collectionId or resourceCallback is null
     * @throws IllegalArgumentException the collectionId is empty
     */
    public static void getCollection(PenupClient penupClient, String collectionId,
            ResourceCallback resourceCallback) {
        Validator.checkNull(penupClient, "penupClient");
        // The collection ID is rejected for null or empty before the session check, so a bad ID
        // throws even when the client is unauthenticated.
        Validator.checkNullOrEmpty(collectionId, "collectionId");
        Validator.checkNull(resourceCallback, "resourceCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("collection", collectionId);
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.COLLECTION, resourceCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.COLLECTION, resourceCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives collection data on the current PenUP user's collection.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param maxResults The maximum number of the collections to return.
     * @param pageToken The string corresponding to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client or listCallback is null
     * @throws IllegalArgumentException the maximum number of the collections is invalid
     */
    public static void getMyCollections(PenupClient penupClient, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // No user ID is passed; the list belongs to the user identified by the access token.
            RequestUrl requestUrl = new RequestUrl("me", "collection");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.COLLECTION_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.COLLECTION_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP and receives collection data on the current PenUP user's following collection.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param maxResults The maximum number of the collections to return.
     * @param pageToken The string corresponding to a specific paging data. If it is empty, the first page of the paging data is returned.
     * @param listCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client or listCallback is null
     * @throws IllegalArgumentException the maximum number of the collections is invalid
     */
    public static void getMyFollowingCollections(PenupClient penupClient, int maxResults, String pageToken,
            ResourceListCallback listCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(listCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // This differs from getMyCollections only by the extra "following" segment; paging and
            // limit work the same way.
            RequestUrl requestUrl = new RequestUrl("me", "following",
                    "collection");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    HttpMethod.GET, ResponseType.COLLECTION_LIST, listCallback);
            requestThread.start();
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.COLLECTION_LIST, listCallback);
            requestThread.start();
        }
    }

    /**
     * Requests to PenUP to add a new collection to the current PenUP user's collection with the given name, {@code collectionName}.
     *
     * @param penupClient The PenupClient object. This object is used to connect to PenUP.
     * @param collectionName The name of the collection to add.
     * @param resourceCallback A callback interface that handles response data.
     *
     * @throws NullPointerException the client, collectionName or resourceCallback is null
     * @throws IllegalArgumentException the collectionName is empty or too long
     */
    public static void addCollection(PenupClient penupClient, String collectionName, ResourceCallback resourceCallback) {
        Validator.checkNull(penupClient, "penupClient");
        // Null and empty names are rejected first, so checkLength only ever sees a non-empty
        // string.
        Validator.checkNullOrEmpty(collectionName, "collectionName");
        // For example, a 30-character name fails here against the limit of 25, and nothing is
        // sent.
        Validator.checkLength(collectionName, MAX_COLLECTION_NAME_LENGTH, "collectionName");
        Validator.checkNull(resourceCallback, "resourceCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("collection");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());

            // The name goes to the request thread along with POST. The reply is parsed as
            // NEW_COLLECTION, not COLLECTION as in getCollection.
            Thread requestThread = new RequestThread(penupClient.getContext(), requestUrl.getUrlString(),
                    collectionName, HttpMethod.POST, ResponseType.NEW_COLLECTION, resourceCallback);
            requestThread.start();
        } else {
            // This uses the same 3000 code and message as the read calls when there is no session.
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED, "The authentication is required.");
            Thread requestThread = new RequestThread(penupClient.getContext(), responseResult,
                    ResponseType.NEW_COLLECTION, resourceCallback);
            requestThread.start();
        }
    }

}

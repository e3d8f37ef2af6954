package com.samsung.android.penup;

import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.internal.Validator;
import com.samsung.android.penup.internal.request.RequestThread;
import com.samsung.android.penup.internal.request.RequestUrl;
import com.samsung.android.penup.internal.response.ResponseType;

/**
 * This class provides static methods that request Information of tags to PENUP
 * This process needs authentication first, for more details of the authentication
 * see the {@link PenupClient}
 *
 * @see PenupClient
 */
public class TagApi {

    /**
     * Private so the class is used only through its static methods.
     */
    private TagApi() {
    }

    /**
     * Returns meta data of a tag of the given tag id
     *
     * @param penupClient      the connected {@link PenupClient} object
     * @param tagId            the tag id to be requested
     * @param resourceCallback the {@link ResourceCallback} object to handle result
     * @throws IllegalArgumentException if any of the parameters are null
     */
    public static void getTag(PenupClient penupClient, String tagId, ResourceCallback resourceCallback) {
        // Arguments are checked before any thread starts, so bad input throws on the caller's
        // thread and never reaches the callback.
        Validator.checkNull(penupClient, "penupClient");
        // An empty tagId is rejected as well as a null one.
        Validator.checkNullOrEmpty(tagId, "tagId");
        Validator.checkNull(resourceCallback, "resourceCallback");

        // Without a valid token no server request is made. The callback still gets its result
        // through a RequestThread, so failures arrive the same asynchronous way as server
        // responses.
        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("tag", tagId);
            // The token is sent as a query parameter and read from the session when the URL is
            // built.
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET, ResponseType.TAG,
                    resourceCallback).start();
        } else {
            ResponseResult response = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), response, ResponseType.TAG, resourceCallback).start();
        }
    }

    /**
     * Returns a list of all tags
     *
     * @param penupClient           the connected {@link PenupClient} object
     * @param maxResults            the maximum number of items to return in the response
     *                              (1~100)
     * @param pageToken             the token that indicates the next page
     * @param resourceListCallback the {@link ResourceListCallback} object to handle result
     * @throws IllegalArgumentException if the resourceListCallback is null or the maxResults is less
     *                                  than 1 or greater than 100
     */
    public static void getAllTags(PenupClient penupClient, int maxResults, String pageToken,
                                  ResourceListCallback resourceListCallback) {
        // A null penupClient also throws IllegalArgumentException, not only a null callback.
        Validator.checkNull(penupClient, "penupClient");
        // The bounds are inclusive: 1 and 100 pass, while 0 and 101 throw.
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            RequestUrl requestUrl = new RequestUrl("tag");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            // maxResults is sent as a decimal string, e.g. 25 becomes "25".
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            // pageToken is optional. If it is null, empty or rejected by URLDecoder, it is
            // silently dropped and the first page is requested instead of failing.
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }
            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.TAG_LIST, resourceListCallback).start();
        } else {
            ResponseResult response = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), response, ResponseType.TAG_LIST, resourceListCallback).start();
        }
    }

    /**
     * Returns a list of tags the authenticated user is following
     *
     * @param penupClient           the connected {@link PenupClient} object
     * @param maxResults            the maximum number of items to return in the response
     *                              (1~100)
     * @param pageToken             the token that indicates the next page
     * @param resourceListCallback the {@link ResourceListCallback} object to handle result
     * @throws IllegalArgumentException if the resourceListCallback is null or the maxResults is less
     *                                  than 1 or greater than 100
     */
    public static void getMyFollowingTags(PenupClient penupClient, int maxResults, String pageToken,
                                          ResourceListCallback resourceListCallback) {
        Validator.checkNull(penupClient, "penupClient");
        Validator.checkMaxResults(maxResults, "maxResults");
        Validator.checkNull(resourceListCallback, "resourceListCallback");

        if (penupClient.getSession().checkAccessToken()) {
            // This path returns tags followed by the user who owns the access token, so the token
            // decides whose list comes back.
            RequestUrl requestUrl =
                    new RequestUrl("me", "following", "tag");
            requestUrl.addQueryString("access_token", penupClient.getSession().getAccessToken());
            requestUrl.addQueryString("limit", String.valueOf(maxResults));
            if (Validator.checkPageToken(pageToken)) {
                requestUrl.addQueryString("after", pageToken);
            }

            new RequestThread(penupClient.getContext(), requestUrl.getUrlString(), HttpMethod.GET,
                    ResponseType.TAG_LIST, resourceListCallback).start();
        } else {
            // Uses the same response type as the success path, so the list callback is always
            // driven the same way.
            ResponseResult response = new ResponseResult(ResponseResult.CODE_AUTHENTICATION_REQUIRED,
                    ResponseResult.MESSAGE_AUTHENTICATION_REQUIRED);
            new RequestThread(penupClient.getContext(), response, ResponseType.TAG_LIST, resourceListCallback)
                    .start();
        }
    }

}

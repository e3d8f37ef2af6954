/*
 * Hands a server outcome to a caller's single-resource or resource-list callback when run. One
 * constructor pair carries a ready ResponseResult that is passed on as is, with no resource data.
 * The other pair carries a raw JSON string and a ResponseType, which chooses the ResponseParser
 * method that decodes the string and the callback that gets the result. Parsing and error
 * reporting share ResponseParser's static sCode and sMessage. run resets them, the parser's
 * setCodeMessage fills them, and the error helpers read them to tell how far parsing got before it
 * failed.
 */
package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.ArtistResource;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.model.TagResource;

import org.json.JSONException;

/**
 * ResponseCallback class for responding to the Callback methods.
 */
public class ResponseCallback implements Runnable {

    /**
     * Each constructor sets exactly one of these two callbacks and leaves the other null.
     */
    private ResourceCallback mResourceCallback = null;
    private ResourceListCallback mResourceListCallback = null;
    /**
     * Set only by the pass-through constructors. run treats a non-null value as the signal to skip
     * parsing.
     */
    private ResponseResult mResponseResult = null;
    /**
     * Set only by the parsing constructors, together with mResponseType. Both stay null on the
     * pass-through path.
     */
    private String mResponse = null;
    private ResponseType mResponseType = null;

    /**
     * Construct ResponseCallback object.
     *
     * @param responseResult - Result to be delivered as is.
     * @param callback       - Callback object.
     */
    public ResponseCallback(ResponseResult responseResult, ResourceCallback callback) {
        mResponseResult = responseResult;
        mResourceCallback = callback;
    }

    /**
     * Construct ResponseCallback object.
     *
     * @param responseResult - Result to be delivered as is.
     * @param callback       - Callback object.
     */
    public ResponseCallback(ResponseResult responseResult, ResourceListCallback callback) {
        mResponseResult = responseResult;
        mResourceListCallback = callback;
    }

    /**
     * Construct ResponseCallback object.
     *
     * @param response     - Response string.
     * @param responseType - Response type(ARTIST, ARTWORK, etc.)
     * @param callback     - Callback object.
     */
    public ResponseCallback(String response, ResponseType responseType, ResourceCallback callback) {
        mResponse = response;
        mResponseType = responseType;
        mResourceCallback = callback;
    }

    /**
     * Construct ResponseCallback object.
     *
     * @param response     - Response string.
     * @param responseType - Response type(ARTIST, ARTWORK, etc.)
     * @param callback     - Callback object.
     */
    public ResponseCallback(String response, ResponseType responseType, ResourceListCallback callback) {
        mResponse = response;
        mResponseType = responseType;
        mResourceListCallback = callback;
    }

    /**
     * Parse the response string (JSON format) and deliver the result to the callback.
     */
    @Override
    public void run() {

        // Pass-through path: the result goes to whichever callback is set, with a null resource,
        // list and page token. If both callbacks are null, nothing is delivered.
        if (mResponseResult != null) {
            if (mResourceCallback != null) {
                mResourceCallback.onCompleted(mResponseResult, null);
            } else if (mResourceListCallback != null) {
                mResourceListCallback.onCompleted(mResponseResult, null, null);
            }
        } else {

            // Resetting to -1 before parsing lets the error helpers tell failures apart. If sCode
            // is still -1 after a JSONException, the top-level code was never read. Any other
            // value means the code and message were read and a later step failed.
            ResponseParser.sCode = -1;
            ResponseParser.sMessage = "";

            // The parsing constructors must receive a non-null type, because a switch on a null
            // enum throws NullPointerException.
            switch (mResponseType) {
                // The single-resource cases call mResourceCallback, so they pair only with the
                // ResourceCallback constructor; otherwise that field is null here.
                case ARTIST:
                    try {
                        Response response = ResponseParser.parseArtistResponse(mResponse);
                        // When the JSON has no "result" key, the resource is null and the callback
                        // still gets the server's code and message.
                        mResourceCallback.onCompleted(response.getResponseResult(), (ArtistResource) response.getResource());
                    } catch (JSONException e) {
                        sendErrorForResource();
                    }
                    break;

                case ARTWORK:
                    try {
                        Response response = ResponseParser.parseArtworkResponse(mResponse);
                        mResourceCallback.onCompleted(response.getResponseResult(), (ArtworkResource) response.getResource());
                    } catch (JSONException e) {
                        sendErrorForResource();
                    }
                    break;

                case COLLECTION:
                    try {
                        Response response = ResponseParser.parseCollectionResponse(mResponse);
                        mResourceCallback.onCompleted(response.getResponseResult(), (CollectionResource) response.getResource());
                    } catch (JSONException e) {
                        sendErrorForResource();
                    }
                    break;

                // Uses the parser that reads only the id and name of the collection, not its
                // counts.
                case NEW_COLLECTION:
                    try {
                        Response response = ResponseParser.parseNewCollectionResponse(mResponse);
                        mResourceCallback.onCompleted(response.getResponseResult(), (CollectionResource) response.getResource());
                    } catch (JSONException e) {
                        sendErrorForResource();
                    }
                    break;

                case TAG:
                    try {
                        Response response = ResponseParser.parseTagResponse(mResponse);
                        mResourceCallback.onCompleted(response.getResponseResult(), (TagResource) response.getResource());
                    } catch (JSONException e) {
                        sendErrorForResource();
                    }
                    break;

                // The list cases call mResourceListCallback, so they pair only with the
                // ResourceListCallback constructor.
                case ARTIST_LIST:
                    try {
                        ResponseList responseList = ResponseParser.parseArtistListResponse(mResponse);
                        // The page token stays null when pagination "after" is the string "null"
                        // or when there is no "result" object.
                        mResourceListCallback.onCompleted(responseList.getResponseResult(), responseList.getResourceList(), responseList.getNextPageToken());
                    } catch (JSONException e) {
                        sendErrorForResourceList();
                    }
                    break;

                case ARTWORK_LIST:
                    try {
                        ResponseList responseList = ResponseParser.parseArtworkListResponse(mResponse);
                        mResourceListCallback.onCompleted(responseList.getResponseResult(), responseList.getResourceList(), responseList.getNextPageToken());
                    } catch (JSONException e) {
                        sendErrorForResourceList();
                    }
                    break;

                case COLLECTION_LIST:
                    try {
                        ResponseList responseList = ResponseParser.parseCollectionListResponse(mResponse);
                        mResourceListCallback.onCompleted(responseList.getResponseResult(), responseList.getResourceList(), responseList.getNextPageToken());
                    } catch (JSONException e) {
                        sendErrorForResourceList();
                    }
                    break;

                case TAG_LIST:
                    try {
                        ResponseList responseList = ResponseParser.parseTagListResponse(mResponse);
                        mResourceListCallback.onCompleted(responseList.getResponseResult(), responseList.getResourceList(), responseList.getNextPageToken());
                    } catch (JSONException e) {
                        sendErrorForResourceList();
                    }
                    break;
                // An unmatched type invokes no callback at all.
                default:
                    break;
            }
        }
    }

    /**
     * Notify a parse error to the resource callback.
     */
    private void sendErrorForResource() {

        // The code and message were parsed, so the server's own values are reported. For example,
        // if the JSON held code 1000 and message "x" but its result object lacked userId, the
        // callback receives ResponseResult(1000, "x") with a null resource.
        if (ResponseParser.sCode != -1) {
            ResponseResult responseResult = new ResponseResult(ResponseParser.sCode, ResponseParser.sMessage);
            mResourceCallback.onCompleted(responseResult, null);
        } else {
            // The text was not valid JSON or had no integer "code", so a fixed
            // internal-server-error result is reported instead.
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_INTERNAL_SERVER_ERROR,
                    "The internal server error occurred.");
            mResourceCallback.onCompleted(responseResult, null);
        }
    }

    /**
     * Notify a parse error to the resource list callback.
     */
    private void sendErrorForResourceList() {

        // This mirrors sendErrorForResource for list callbacks, passing a null list and a null
        // page token.
        if (ResponseParser.sCode != -1) {
            ResponseResult responseResult = new ResponseResult(ResponseParser.sCode, ResponseParser.sMessage);
            mResourceListCallback.onCompleted(responseResult, null, null);
        } else {
            ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_INTERNAL_SERVER_ERROR,
                    "The internal server error occurred.");
            mResourceListCallback.onCompleted(responseResult, null, null);
        }
    }

}

/*
 * Runs one server request off the calling thread and hands the outcome back through a Handler. The
 * constructor used picks the mode: given a ResponseResult, run only delivers that result as an
 * error; otherwise run gets the key hash, then issues a GET, an artwork upload or a collection add
 * through RequestUtil, chosen by the HTTP method and whether an artwork is set. The raw reply
 * text, or an error result built from a caught exception, is wrapped in a ResponseCallback and
 * posted. The response type decides whether the single-resource callback or the list callback
 * receives it.
 */
package com.samsung.android.penup.internal.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.internal.response.ResponseCallback;
import com.samsung.android.penup.internal.response.ResponseType;
import com.samsung.android.penup.model.ArtworkResource;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public class RequestThread extends Thread {
    private Context mContext;
    private String mRequestUrl;
    private ResourceCallback mResourceCallback;
    private ResourceListCallback mResourceListCallback;
    /**
     * Non-null only for uploads; for POST, run uses it to choose the upload over the collection
     * add.
     */
    private ArtworkResource mArtworkResource = null;
    private Uri mImageUri;
    /**
     * When a constructor sets this, run skips the network entirely and only reports this result.
     */
    private ResponseResult mResponseResult = null;
    private ResponseType mResponseType;
    private HttpMethod mHttpMethod;
    /**
     * new Handler() binds to the Looper of the constructing thread, so each constructor must be
     * called on a thread that has one; every callback then runs there rather than on this thread.
     */
    private Handler mHandler;
    private String mCollectionName;

    /**
     * Each constructor sets only one of the two callbacks, and the response type must match it,
     * since run and sendErrorResult choose the callback from isResponseListType alone.
     */
    public RequestThread(Context context, ResponseResult responseResult, ResponseType responseType, ResourceCallback callback) {
        mContext = context;
        mResponseResult = responseResult;
        mResponseType = responseType;
        mResourceCallback = callback;
        mHandler = new Handler();
    }

    public RequestThread(Context context, ResponseResult responseResult, ResponseType responseType, ResourceListCallback callback) {
        mContext = context;
        mResponseResult = responseResult;
        mResponseType = responseType;
        mResourceListCallback = callback;
        mHandler = new Handler();
    }

    public RequestThread(Context context, String requestUrl, HttpMethod httpMethod, ResponseType responseType, ResourceCallback callback) {
        mContext = context;
        mRequestUrl = requestUrl;
        mHttpMethod = httpMethod;
        mResponseType = responseType;
        mResourceCallback = callback;
        mHandler = new Handler();
    }

    public RequestThread(Context context, String requestUrl, HttpMethod httpMethod, ResponseType responseType, ResourceListCallback callback) {
        mContext = context;
        mRequestUrl = requestUrl;
        mHttpMethod = httpMethod;
        mResponseType = responseType;
        mResourceListCallback = callback;
        mHandler = new Handler();
    }

    /**
     * Upload mode: a non-null artwork makes run POST a multipart upload of the image at imageUri.
     */
    public RequestThread(Context context, String requestUrl, ArtworkResource artwork,
        Uri imageUri, HttpMethod httpMethod, ResponseType responseType, ResourceCallback callback) {
        mContext = context;
        mRequestUrl = requestUrl;
        mArtworkResource = artwork;
        mImageUri = imageUri;
        mHttpMethod = httpMethod;
        mResponseType = responseType;
        mResourceCallback = callback;
        mHandler = new Handler();
    }

    /**
     * Collection mode: a POST with no artwork makes run send collectionName as a JSON body.
     */
    public RequestThread(Context context, String requestUrl, String collectionName,
        HttpMethod httpMethod, ResponseType responseType, ResourceCallback callback) {
        mContext = context;
        mRequestUrl = requestUrl;
        mCollectionName = collectionName;
        mHttpMethod = httpMethod;
        mResponseType = responseType;
        mResourceCallback = callback;
        mHandler = new Handler();
    }

    @Override
    public void run() {
        if (mResponseResult != null) {
            sendErrorResult(mResponseResult);
        } else {
            String response = null;
            try {
                // Computed per request; it is null if the package signatures cannot be read.
                String keyHash = RequestUtil.getKeyHash(mContext);
                // For any other method neither call runs, and a null response is posted.
                if (mHttpMethod == HttpMethod.GET) {
                    response = RequestUtil.getResource(mRequestUrl, keyHash);
                } else if (mHttpMethod == HttpMethod.POST) {
                    if (mArtworkResource != null) {
                        response = RequestUtil.uploadArtwork(mRequestUrl, mArtworkResource, mImageUri, keyHash);
                    } else {
                        response = RequestUtil.addCollection(mRequestUrl, mCollectionName, keyHash);
                    }
                }
                if (mResponseType.isResponseListType()) {
                    // Hands the raw text, which may be a server error body, to ResponseCallback on
                    // the Handler's thread, where it is interpreted.
                    mHandler.post(new ResponseCallback(response, mResponseType, mResourceListCallback));
                } else {
                    mHandler.post(new ResponseCallback(response, mResponseType, mResourceCallback));
                }
            } catch (JSONException e) {
                // JSONException comes from building the request body and is reported with the
                // internal server error code.
                sendErrorResult(new ResponseResult(ResponseResult.CODE_INTERNAL_SERVER_ERROR, "The internal server error occurred."));
            } catch (SocketTimeoutException e) {
                sendErrorResult(new ResponseResult(ResponseResult.CODE_TIMEOUT, "The timeout is exceeded."));
            } catch (IOException e) {
                sendErrorResult(new ResponseResult(ResponseResult.CODE_NETWORK_ERROR, "The network connection error occurred."));
            }
        }
    }

    /**
     * Uses the error-only ResponseCallback constructor, so no response text or type is passed on.
     */
    private void sendErrorResult(ResponseResult responseResult) {
        if (mResponseType.isResponseListType()) {
            mHandler.post(new ResponseCallback(responseResult, mResourceListCallback));
        } else {
            mHandler.post(new ResponseCallback(responseResult, mResourceCallback));
        }
    }
}

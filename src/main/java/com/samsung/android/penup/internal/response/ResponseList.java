package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.Resource;

import java.util.ArrayList;

/**
 * Parsed ResourceList information for callback
 */
class ResponseList {

    private ResponseResult mResponseResult = null;
    /**
     * Never null: it starts empty and is handed out directly, so callers see the live list rather
     * than a copy.
     */
    private ArrayList mResourceList = new ArrayList();
    private String mNextPageToken = null;

    /**
     * Constructor
     */
    ResponseList() {
    }

    /**
     * Set code information
     *
     * @param code - Result code
     * @param message - Result message
     */
    void setResponseResult(int code, String message) {
        mResponseResult = new ResponseResult(code, message);
    }

    /**
     * get Response result information
     *
     * @return the ResponseResult - the result information of response
     */
    ResponseResult getResponseResult() {
        return mResponseResult;
    }

    /**
     * get a list of resource objects for response
     *
     * @return the list of Resources
     */
    ArrayList getResourceList() {
        return mResourceList;
    }

    /**
     * add a resource object
     *
     * @param resource - A Resource object
     */
    void addResource(Resource resource) {
        mResourceList.add(resource);
    }

    /**
     * get next page token for response
     *
     * @return the next page token
     */
    String getNextPageToken() {
        return mNextPageToken;
    }

    /**
     * set next page token for response
     *
     * @param nextPageToken - Next page token
     */
    void setNextPageToken(String nextPageToken) {
        // A null token is ignored, so the field keeps its previous value, which is null on a fresh
        // object.
        if (nextPageToken != null) {
            mNextPageToken = nextPageToken;
        }
    }
}

package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.Resource;

/**
 * Parsed Resource information for callback
 */
class Response {

    /**
     * Both fields stay null until set; the resource stays null when the JSON has no result object.
     */
    private ResponseResult mResponseResult = null;
    private Resource mResource = null;

    /**
     * Constructor
     */
    Response() {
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
     * get a resource object for response
     *
     * @return the Resource - the resource
     */
    Resource getResource() {
        return mResource;
    }

    /**
     * set a resource object for response
     *
     * @param resource - A Resource object
     */
    void setResource(Resource resource) {
        // Stores a clone, so later changes to the caller's object do not reach this response;
        // resource must not be null.
        mResource = resource.clone();
    }
}

package com.samsung.android.penup;

import com.samsung.android.penup.model.Resource;

/**
 * Receives a single Resource object from a PenUP service.
 */
public interface ResourceCallback {
    /**
     * Called when the operation to a PenUP server is completed.
     *
     * @param result The ResponseResult object for handling errors
     * @param resource The Resource object
     *
     * @see Resource
     */
    void onCompleted(ResponseResult result, Resource resource);

}

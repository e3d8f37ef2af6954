package com.samsung.android.penup;

import com.samsung.android.penup.model.Resource;

/**
 * Receives a single Resource object from a PenUP service.
 *
 * @param <T> The type of the Resource, e.g. {@link com.samsung.android.penup.model.ArtworkResource}
 */
public interface ResourceCallback<T extends Resource> {
    /**
     * Called when the operation to a PenUP server is completed.
     *
     * @param result The ResponseResult object for handling errors
     * @param resource The Resource object
     *
     * @see Resource
     */
    void onCompleted(ResponseResult result, T resource);

}

package com.samsung.android.penup;

import com.samsung.android.penup.model.Resource;

import java.util.List;

/**
 * Receives a list of Resource objects from a PenUP service.
 *
 * @param <T> The type of the Resources in the list
 */
public interface ResourceListCallback<T extends Resource> {
    /**
     * Called when the operation to a PenUP server is completed.
     *
     * @param result The ResponseResult object for handling errors
     * @param resourceList The list of Resource objects
     * @param nextPageToken The next page token
     */
    void onCompleted(ResponseResult result, List<T> resourceList, String nextPageToken);

}

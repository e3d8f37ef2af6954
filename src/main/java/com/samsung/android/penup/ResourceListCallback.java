package com.samsung.android.penup;

import java.util.List;

/**
 * Receives a list of Resource objects from a PenUP service.
 */
public interface ResourceListCallback {
    /**
     * Called when the operation to a PenUP server is completed.
     *
     * @param result The ResponseResult object for handling errors
     * @param resourceList The list of Resource objects
     * @param nextPageToken The next page token
     */
    void onCompleted(ResponseResult result, List resourceList, String nextPageToken);

}

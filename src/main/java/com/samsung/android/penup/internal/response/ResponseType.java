package com.samsung.android.penup.internal.response;

/**
 * What a response holds, which decides its parser and whether a list callback receives it.
 */
public enum ResponseType {
    ARTIST,
    ARTWORK,
    COLLECTION,
    NEW_COLLECTION,
    TAG,
    ARTIST_LIST,
    ARTWORK_LIST,
    COLLECTION_LIST,
    TAG_LIST;

    public boolean isResponseListType() {
        return this == ARTIST_LIST || this == ARTWORK_LIST || this == COLLECTION_LIST || this == TAG_LIST;
    }
}

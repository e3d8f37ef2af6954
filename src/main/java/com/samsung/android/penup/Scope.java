package com.samsung.android.penup;

/**
 * The scopes a client asks for when it connects. The session stores one flag for each.
 */
public enum Scope {
    READ_MY_RESOURCES("read_my_resources"),
    READ_RESOURCES("read_resources"),
    POST_RESOURCES("post_resources");

    private final String mScope;

    Scope(String scope) {
        mScope = scope;
    }

    /**
     * The name sent to PenUP and kept in the client's scope list.
     */
    public String getScope() {
        return mScope;
    }
}

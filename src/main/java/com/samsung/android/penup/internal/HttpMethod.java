package com.samsung.android.penup.internal;

/**
 * The HTTP methods of the requests; the name is the request method.
 */
public enum HttpMethod {
    GET,
    POST
}

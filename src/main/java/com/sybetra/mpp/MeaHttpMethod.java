/*
 * The constants are upper case, so name() already reads as the HTTP method token.
 */
package com.sybetra.mpp;

/**
 * HTTP methods the backend requests use; name() is the method sent.
 */
enum MeaHttpMethod {
    GET,
    POST
}

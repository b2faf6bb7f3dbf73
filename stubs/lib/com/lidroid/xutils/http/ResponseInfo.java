/* Stand-in for xUtils' ResponseInfo (com.lidroid.xutils, served by no registry): an HTTP answer. */
package com.lidroid.xutils.http;

/**
 * Carries only the result and the status code.
 */
public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}

/* Stand-in for xUtils' HttpRequest (com.lidroid.xutils, served by no registry): the request methods. */
package com.lidroid.xutils.http.client;

/**
 * Only GET and POST.
 */
public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}

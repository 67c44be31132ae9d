/*
 * Names the two HTTP request methods: GET and POST.
 */
package com.valritix.mbcphone.toolset;

public enum HttpMethod {
    GET,
    POST
}

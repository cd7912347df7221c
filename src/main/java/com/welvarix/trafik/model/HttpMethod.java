/*
 * Names the four HTTP request methods: POST, GET, PUT and DELETE.
 */
package com.welvarix.trafik.model;

public enum HttpMethod {
    POST,
    GET,
    PUT,
    DELETE
}

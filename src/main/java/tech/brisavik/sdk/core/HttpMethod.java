package tech.brisavik.sdk.core;

/**
 * HTTP verbs the SDK issues.
 */
public enum HttpMethod {
    GET,POST,PATCH
}

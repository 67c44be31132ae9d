/*
 * Plain mutable holder of four string parts of a route, without logic or validation.
 */
package app.filter;

public final class RouteInfo {
    public String host;
    public String port;
    public String path;
    public String scheme;
}

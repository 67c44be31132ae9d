/*
 * Plain mutable holder of a status code with its title and description text.
 */
package app.filter;

public final class StatusInfo {
    public String code;
    public String title;
    public String description;
}

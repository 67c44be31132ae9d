package app.filter;

public final class ServiceFilter {
    public String first;
    public String second;
}

package app.filter;

public final class Pair2 {
    public String first;
    public String second;
}

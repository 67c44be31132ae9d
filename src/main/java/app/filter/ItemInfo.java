/*
 * Plain mutable holder of six text fields and an int kind, without behavior.
 */
package app.filter;

public final class ItemInfo {
    public String id;
    public String title;
    public String subtitle;
    public String date;
    public String value;
    public String note;
    public int kind;
}

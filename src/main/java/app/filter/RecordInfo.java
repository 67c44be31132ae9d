/*
 * Plain mutable holder of four text fields and an int count, without behavior.
 */
package app.filter;

public final class RecordInfo {
    public String name;

    public String type;

    public String status;

    public String extra;

    public int count;
}

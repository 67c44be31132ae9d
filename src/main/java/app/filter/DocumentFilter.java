/*
 * Plain mutable holder of five text fields about a document plus an int index, without behavior.
 */
package app.filter;

public final class DocumentFilter {
    public String number;
    public String date;
    public String counterparty;
    public String account;
    public String amount;

    public int index;
}

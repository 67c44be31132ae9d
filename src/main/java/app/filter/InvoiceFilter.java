package app.filter;

/**
 * Filter of the invoices list: the invoice type ("OutgoingInvoice" or "ActWorkComplete") picks
 * one of two sets of criteria, outgoing and incoming.
 */
public final class InvoiceFilter {
    public String invoiceType;
    public int accountId;

    public String outgoingPayer;
    public String outgoingInn;
    public String outgoingPeriod;
    public String outgoingStartDate;
    public String outgoingEndDate;
    public String outgoingMinAmount;
    public String outgoingMaxAmount;

    public String incomingCustomer;
    public String incomingInn;
    public String incomingPeriod;
    public String incomingStartDate;
    public String incomingEndDate;
    public String incomingMinAmount;
    public String incomingMaxAmount;
}

package app.filter;
// SKELETON
public class InvoiceFilter {
}

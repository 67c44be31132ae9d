/*
 * Plain mutable pair of customer and branch id strings, without logic.
 */
package app.filter;

public final class ServiceFilter {
    public String customerId;
    public String branchId;
}

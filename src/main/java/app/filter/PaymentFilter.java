package app.filter;
// SKELETON
public class PaymentFilter {
}

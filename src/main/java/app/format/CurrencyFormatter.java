package app.format;
// SKELETON
public class CurrencyFormatter {
}

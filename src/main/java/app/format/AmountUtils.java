package app.format;
// SKELETON
public class AmountUtils {
}

package app.filter;
// SKELETON
public class QrFilter {
}

package app.filter;
// SKELETON
public class SbpAnalyticsFilter {
}

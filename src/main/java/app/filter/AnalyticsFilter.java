package app.filter;
// SKELETON
public class AnalyticsFilter {
}

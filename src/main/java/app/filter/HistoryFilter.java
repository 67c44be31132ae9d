package app.filter;
// SKELETON
public class HistoryFilter {
}

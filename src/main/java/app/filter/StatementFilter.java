package app.filter;
// SKELETON
public class StatementFilter {
}

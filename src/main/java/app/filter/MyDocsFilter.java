package app.filter;
// SKELETON
public class MyDocsFilter {
}

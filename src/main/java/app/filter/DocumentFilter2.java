package app.filter;
// SKELETON
public class DocumentFilter2 {
}

package app.filter;
// SKELETON
public class CurTransferFilter {
}

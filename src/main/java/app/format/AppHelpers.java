package app.format;
// SKELETON
public class AppHelpers {
}

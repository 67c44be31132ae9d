package viewbinding;

/**
 * The view binding contract under the name the bindings in app.ui.binding import; it is the
 * library's {@link androidx.viewbinding.ViewBinding}, so a binding of either name is one.
 */
public interface ViewBinding extends androidx.viewbinding.ViewBinding {
}

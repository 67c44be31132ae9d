package resources;

/**
 * The colour resource ids under the name the snackbar's styling reads them by; the ids are those of
 * {@link app.resources.ColorRes}, which this class extends.
 */
public abstract class Colors extends app.resources.ColorRes {
}

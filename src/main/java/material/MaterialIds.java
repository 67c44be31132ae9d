package material;

/**
 * The Material library's view ids under the name the snackbar's styling reads them by; see
 * {@link com.google.android.material.R.id}.
 */
public final class MaterialIds {
    public static final int snackbar_text = com.google.android.material.R.id.snackbar_text;

    private MaterialIds() {
    }
}

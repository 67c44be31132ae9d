package theme;

/**
 * resource ids для векторных изображений из папки drawable
 * */
public abstract class VectorResourceIds {

    /**
     * Generated resource id; it must match the drawable's id in the built resources.
     */
    public static int abc_vector_test = 2131230850;

}

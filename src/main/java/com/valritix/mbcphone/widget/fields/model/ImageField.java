/*
 * Form field describing an image: two string resource ids and a width and height in dp, each with
 * plain accessors. The float sizes default to 0 and are stored without checks, so zero or negative
 * values pass through unchanged. Clone is inherited, so copies keep the same ids and sizes.
 */
package com.valritix.mbcphone.widget.fields.model;

public class ImageField extends FormField {

    private String styledKeyResId;
    private float widthDp;
    private float heightDp;
    private String defaultResId;


    public String getDefaultResId() {
        return defaultResId;
    }

    public float getHeightDp() {
        return heightDp;
    }

    public String getStyledKeyResId() {
        return styledKeyResId;
    }

    public float getWidthDp() {
        return widthDp;
    }

    public void setDefaultResId(String defaultResId) {
        this.defaultResId = defaultResId;
    }

    public void setHeightDp(float heightDp) {
        this.heightDp = heightDp;
    }

    public void setStyledKeyResId(String styledKeyResId) {
        this.styledKeyResId = styledKeyResId;
    }

    public void setWidthDp(float widthDp) {
        this.widthDp = widthDp;
    }
}

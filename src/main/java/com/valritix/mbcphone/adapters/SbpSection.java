package com.valritix.mbcphone.adapters;

/**
 * One section of the SBP screen. The icon is loaded through the theme: iconResId is the string id
 * of the theme key that names the icon, and iconTintAttr the drawable used when the theme has
 * none (see ThemeResources.loadThemeDrawable). A literal subtitle takes priority over subtitleRes.
 */
public final class SbpSection {
  public final int id;
  public final int titleRes;
  public final String subtitle;
  public final int iconResId;
  public final int iconTintAttr;
  public final int subtitleRes;

  public SbpSection(int id, int titleRes, String subtitle, int iconResId, int iconTintAttr, int subtitleRes) {
    this.id = id;
    this.titleRes = titleRes;
    this.subtitle = subtitle;
    this.iconResId = iconResId;
    this.iconTintAttr = iconTintAttr;
    this.subtitleRes = subtitleRes;
  }
}

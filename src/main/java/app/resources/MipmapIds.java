/*
 * Holds two consecutive, reassignable public static ints: 2131689472 and 2131689473.
 */
package app.resources;

public abstract class MipmapIds {
    public static int ic_launcher = 2131689472;
    public static int ic_launcher_round = 2131689473;
}

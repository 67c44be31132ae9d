/*
 * Gives five menu names the consecutive, reassignable int values 2131623936 through 2131623940,
 * with no gaps between them.
 */
package app.resources;

public abstract class MenuIds {
    public static int bottom_menu = 2131623936;
    public static int search = 2131623937;
    public static int single_action = 2131623938;
    public static int two_actions = 2131623939;
    public static int webim_message_menu = 2131623940;
}

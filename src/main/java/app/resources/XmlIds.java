/*
 * Holds one reassignable public static int, 2131820547, under the name dictionary_settings.
 */
package app.resources;

public abstract class XmlIds {
    public static int dictionary_settings = 2131820547;
}

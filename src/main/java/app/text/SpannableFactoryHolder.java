package app.text;

import io.noties.markwon.utils.NoCopySpannableFactory;

/**
 * Declared abstract so it is not instantiated; use the static field directly.
 */
public abstract class SpannableFactoryHolder {
    /*Общая фабрика Spannable, не копирующая текст*/
    public static final NoCopySpannableFactory spannableFactory = new NoCopySpannableFactory();
}

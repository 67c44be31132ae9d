/*
 * Maps a string one character at a time through charMap after upper-casing each character, keeping
 * any character that has no entry; empty or null input gives "".
 */
package com.valritix.mbcphone.toolset;

import android.text.TextUtils;

import java.util.HashMap;

public final class Transliterator {

    /**
     * Lookups box each char to a Character, so only Character keys can match.
     */
    public HashMap charMap;
    public static Transliterator instance;

    public final String transliterate(String input) {
        if (TextUtils.isEmpty(input)) return "";
        char[] chars = input.toCharArray();
        StringBuilder output = new StringBuilder();
        for (char current : chars) {
            current = Character.toUpperCase(current);
            String ruChar = null;
            if(charMap.containsKey(current)) {
                ruChar = (String)charMap.get(current);
            }
            else {
                ruChar = Character.toString(current);
            }
            // A key mapped to null drops that character from the output.
            if (ruChar != null) {
                output.append(ruChar);
            }
        }
        return output.toString();
    }

}

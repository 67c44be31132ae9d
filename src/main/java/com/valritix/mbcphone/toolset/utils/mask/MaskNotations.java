/*
 * Builds, once when the class loads, a table pairing six mask keys with the characters each key
 * accepts, a MaskNotation list made from that table, and two regexes over the keys.
 * initMaskedInputForEditText turns a user mask into a format string through toMaskFormat, which
 * splits the mask into runs of keys and runs of other text. It then attaches one
 * MaskedInputListener, built from that format and the shared notation list, to the field.
 */
package com.valritix.mbcphone.toolset.utils.mask;

import android.widget.EditText;

import g2.MaskNotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.ranges.CharRange;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

import v2.CollectionUtils;
import v2.MapUtils;

public final class MaskNotations {
    public static final MaskNotations instance = new MaskNotations();

    /** Same as {@link #instance}. */
    public static final MaskNotations INSTANCE = instance;

    /**
     * Insertion order A, #, U, L, a, * is kept, and that order sets the order of notationList and
     * of the key string used in both regexes.
     */
    public static final LinkedHashMap<Character, String> notationsByKey;

    public static final ArrayList<MaskNotation> notationList;

    /**
     * Characters that toMaskFormat escapes with a backslash inside literal runs, along with the
     * backslash itself.
     */
    public static final Character[] bracketChars;

    public static final Regex notationRunRegex;
    /**
     * Every character either is a key or is not, so findAll with this pattern splits a whole mask
     * into alternating key runs and literal runs with no gaps.
     */
    public static final Regex notationSplitRegex;

    static {
        // letter:
        ArrayList upperLetters = CollectionUtils.plus(new CharRange('A', 'Z'), new CharRange('\u0410', '\u042f'));
        ArrayList lowerLetters = CollectionUtils.plus(new CharRange('a', 'z'), new CharRange('\u0430', '\u044f'));
        ArrayList letters = CollectionUtils.plusList(lowerLetters, upperLetters);

        // digit:
        CharRange digits = new CharRange('0', '9');

        // all:
        ArrayList symbols = CollectionUtils.plus(new CharRange('\t', '\r'), new CharRange(' ', '/'));
        ArrayList symbolsWithColons = CollectionUtils.plusList(new CharRange(':', '@'), symbols);
        ArrayList symbolsWithBrackets = CollectionUtils.plusList(new CharRange('[', '`'), symbolsWithColons);
        // Every character that the '*' key accepts: whitespace, the punctuation ranges, digits and
        // both letter sets.
        ArrayList allChars = CollectionUtils.plusList(
                CollectionUtils.plusList(new CharRange('{', '~'), symbolsWithBrackets),
                CollectionUtils.plusList(digits, letters));

        Pair[] pairs = new Pair[6];
        pairs[0] = new Pair<>('A', CollectionUtils.joinToString(CollectionUtils.plus(digits, letters), "", null, null, null, 62));
        pairs[1] = new Pair<>('#', CollectionUtils.joinToString(digits, "", null, null, null, 62));
        pairs[2] = new Pair<>('U', CollectionUtils.joinToString(upperLetters, "", null, null, null, 62));
        pairs[3] = new Pair<>('L', CollectionUtils.joinToString(lowerLetters, "", null, null, null, 62));
        pairs[4] = new Pair<>('a', CollectionUtils.joinToString(letters, "", null, null, null, 62));
        pairs[5] = new Pair<>('*', CollectionUtils.joinToString(allChars, "", null, null, null, 62));

        LinkedHashMap<Character, String> map = new LinkedHashMap<>(MapUtils.mapCapacity(6));
        MapUtils.putAll(map, pairs);
        notationsByKey = map;

        notationList = new ArrayList<>(notationsByKey.size());
        for(Map.Entry<Character, String> notationKv : notationsByKey.entrySet()){
            char notationKey;
            String notationValue = notationKv.getValue();
            // This renaming must match the replace calls in toMaskFormat, or bracket runs would
            // name keys that the list does not hold.
            switch(notationKv.getKey()) {
                case 'A':
                    notationKey = 'W';
                    break;
                case 'a':
                    notationKey = 'w';
                    break;
                default:
                    notationKey = notationKv.getKey();
                    break;
            }
            notationList.add(new MaskNotation(notationKey, notationValue));
        }

        String keysJoined = CollectionUtils.joinToString(notationsByKey.keySet(), "", null, null, null, 62);
        bracketChars = (new Character[]{'[', ']', '{', '}'});
        String tmpStr = "["+keysJoined+"]+";

        notationRunRegex = new Regex(tmpStr);
        tmpStr = "(["+keysJoined+"]+|[^"+keysJoined+"]+)";
        notationSplitRegex = new Regex(
                tmpStr
        );
    }

    /**
     * Puts a masked input on the field: the runs of notation keys in the mask become the entered
     * characters, every other run is shown and kept in the value as it is; the listener gets the
     * focus changes and every change of the value.
     */
    public void initMaskedInputForEditText(EditText field, String mask, MaskedInputListener.EditTextListener listener) {
        // Any A, #, U, L, a or * in the mask counts as a key, never as shown text.
        MaskedInputListener inputListener = new MaskedInputListener(toMaskFormat(mask), notationList, field, listener);
        field.addTextChangedListener(inputListener);
        field.setOnFocusChangeListener(inputListener);
    }

    private static String toMaskFormat(String mask) {
        StringBuilder format = new StringBuilder();
        for (Iterator<MatchResult> runs = notationSplitRegex.findAll(mask, 0).iterator(); runs.hasNext(); ) {
            String run = runs.next().getValue();
            // For example, the mask "+7 (###) ###" splits into "+7 (", "###", ") " and "###", and
            // the method yields {+7 (}[###]{) }[###].
            if (notationRunRegex.matches(run)) {
                // 'A' and 'a' stand in the notation list as 'W' and 'w'.
                format.append('[').append(run.replace('A', 'W').replace('a', 'w')).append(']');
            } else {
                format.append('{');
                for (char c : run.toCharArray()) {
                    // Escaping keeps literal brackets and backslashes from being read as format
                    // syntax; for example, the literal run "[x]" becomes {\[x\]}.
                    if (c == '\\' || Arrays.asList(bracketChars).contains(c)) {
                        format.append('\\');
                    }
                    format.append(c);
                }
                format.append('}');
            }
        }
        return format.toString();
    }
}

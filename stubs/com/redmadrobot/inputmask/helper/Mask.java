/*
 * Replaces com.redmadrobot.inputmask.helper.Mask (the input-mask library, not served by any
 * registry): a small mask formatter written from the application's callers.
 *
 * Format: "[...]" holds the characters the user enters - '0' a digit, '9' an optional digit,
 * 'A' a letter, 'a' an optional letter, '_' a letter or digit, '-' an optional letter or digit,
 * or the character of a custom notation; "{...}" holds fixed characters, shown and written into
 * the value; any other character is shown but not written into the value; '\' takes the next
 * character as it is.
 */
package com.redmadrobot.inputmask.helper;

import g2.MaskNotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A parsed mask format that formats entered text and extracts its value.
 */
public final class Mask {

    /**
     * Outcome of applying the mask to a text.
     */
    public static final class Result {

        /**
         * The text as shown in the field.
         */
        public final String formattedText;

        /**
         * Where the caret goes in the formatted text.
         */
        public final int caretPosition;

        /**
         * The entered characters and the fixed ones, without the characters only shown.
         */
        public final String extractedValue;

        /**
         * Characters of the text the mask took, less the ones it dropped.
         */
        public final int affinity;

        /**
         * Whether every required character of the mask has been entered.
         */
        public final boolean complete;

        Result(String formattedText, int caretPosition, String extractedValue, int affinity,
               boolean complete) {
            this.formattedText = formattedText;
            this.caretPosition = caretPosition;
            this.extractedValue = extractedValue;
            this.affinity = affinity;
            this.complete = complete;
        }
    }

    private static final int VALUE = 0;
    private static final int FIXED = 1;
    private static final int FREE = 2;

    private static final class State {
        final int kind;
        final char character;
        final boolean optional;
        final MaskNotation notation;

        State(int kind, char character, boolean optional, MaskNotation notation) {
            this.kind = kind;
            this.character = character;
            this.optional = optional;
            this.notation = notation;
        }

        boolean accepts(char c) {
            if (notation != null) {
                return notation.accepts(c);
            }
            switch (character) {
                case '0':
                case '9':
                    return Character.isDigit(c);
                case 'A':
                case 'a':
                    return Character.isLetter(c);
                default:
                    return Character.isLetterOrDigit(c);
            }
        }
    }

    private final String format;
    private final List<MaskNotation> customNotations;
    private final boolean rightToLeft;
    private final List<State> states;

    public Mask(String format, List<MaskNotation> customNotations) {
        this(format, customNotations, false);
    }

    public Mask(String format, List<MaskNotation> customNotations, boolean rightToLeft) {
        this.format = format;
        this.customNotations = customNotations == null
                ? Collections.<MaskNotation>emptyList() : customNotations;
        this.rightToLeft = rightToLeft;
        List<State> parsed = parse(format, this.customNotations);
        if (rightToLeft) {
            Collections.reverse(parsed);
        }
        this.states = parsed;
    }

    private static List<State> parse(String format, List<MaskNotation> notations) {
        List<State> result = new ArrayList<>();
        int block = FREE;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == '\\' && i + 1 < format.length()) {
                char next = format.charAt(++i);
                result.add(new State(block == FIXED ? FIXED : FREE, next, false, null));
                continue;
            }
            if (block == FREE && c == '[') {
                block = VALUE;
            } else if (block == FREE && c == '{') {
                block = FIXED;
            } else if ((block == VALUE && c == ']') || (block == FIXED && c == '}')) {
                block = FREE;
            } else if (block == VALUE) {
                MaskNotation notation = null;
                for (MaskNotation custom : notations) {
                    if (custom.character == c) {
                        notation = custom;
                        break;
                    }
                }
                boolean optional = notation == null && (c == '9' || c == 'a' || c == '-');
                result.add(new State(VALUE, c, optional, notation));
            } else {
                result.add(new State(block, c, false, null));
            }
        }
        return result;
    }

    /**
     * Formats the text by the mask. Characters the mask does not accept are dropped; shown and
     * fixed characters are put in where the mask has them. With autocomplete, the shown and fixed
     * characters that follow the last entered one are put in too.
     */
    public Result apply(String text, int caret, boolean autocomplete) {
        return apply(text, caret, autocomplete, false);
    }

    /**
     * Formats the text by the mask; with autoskip and the caret at the end, the shown and fixed
     * characters after the last entered one are left out, so a deletion skips over them.
     */
    public Result apply(String text, int caret, boolean autocomplete, boolean autoskip) {
        if (rightToLeft) {
            Result reversed = applyStates(reverse(text), text.length() - caret, autocomplete, autoskip);
            return new Result(reverse(reversed.formattedText),
                    reversed.formattedText.length() - reversed.caretPosition,
                    reverse(reversed.extractedValue), reversed.affinity, reversed.complete);
        }
        return applyStates(text, caret, autocomplete, autoskip);
    }

    private Result applyStates(String text, int caret, boolean autocomplete, boolean autoskip) {
        StringBuilder formatted = new StringBuilder();
        StringBuilder extracted = new StringBuilder();
        int affinity = 0;
        int stateIndex = 0;
        int index = 0;
        int caretPosition = caret <= 0 ? 0 : -1;
        int formattedValueEnd = 0;
        int extractedValueEnd = 0;

        while (stateIndex < states.size()) {
            State state = states.get(stateIndex);
            if (index >= text.length()) {
                if (autocomplete && state.kind != VALUE) {
                    appendLiteral(state, formatted, extracted);
                    stateIndex++;
                    continue;
                }
                break;
            }

            char c = text.charAt(index);
            if (state.kind != VALUE) {
                appendLiteral(state, formatted, extracted);
                stateIndex++;
                if (c == state.character) {
                    index++;
                    affinity++;
                }
            } else if (state.accepts(c)) {
                formatted.append(c);
                extracted.append(c);
                formattedValueEnd = formatted.length();
                extractedValueEnd = extracted.length();
                stateIndex++;
                index++;
                affinity++;
            } else if (state.optional) {
                stateIndex++;
                continue;
            } else {
                index++;
                affinity--;
            }

            if (caretPosition < 0 && index >= caret) {
                caretPosition = formatted.length();
            }
        }

        affinity -= text.length() - index;
        if (caretPosition < 0 || caret >= text.length()) {
            if (autoskip) {
                formatted.setLength(formattedValueEnd);
                extracted.setLength(extractedValueEnd);
            }
            caretPosition = formatted.length();
        }

        boolean complete = true;
        for (int i = stateIndex; i < states.size(); i++) {
            State state = states.get(i);
            if (state.kind == VALUE && !state.optional) {
                complete = false;
                break;
            }
        }

        return new Result(formatted.toString(), caretPosition, extracted.toString(), affinity,
                complete);
    }

    private static void appendLiteral(State state, StringBuilder formatted, StringBuilder extracted) {
        formatted.append(state.character);
        if (state.kind == FIXED) {
            extracted.append(state.character);
        }
    }

    private static String reverse(String text) {
        return new StringBuilder(text).reverse().toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Mask)) return false;
        Mask mask = (Mask) other;
        return rightToLeft == mask.rightToLeft && format.equals(mask.format)
                && customNotations.equals(mask.customNotations);
    }

    @Override
    public int hashCode() {
        int result = format.hashCode();
        result = result * 31 + customNotations.hashCode();
        result = result * 31 + Boolean.hashCode(rightToLeft);
        return result;
    }

    @Override
    public String toString() {
        return "Mask(format=" + format + ")";
    }
}

package g2;

/**
 * Custom mask notation: a character that may stand inside the square brackets of a mask format
 * and the set of characters it accepts there.
 */
public final class MaskNotation {

    /**
     * The character used in the mask format.
     */
    public final char character;

    /**
     * Every character the notation accepts, joined into one string.
     */
    public final String characterSet;

    public MaskNotation(char character, String characterSet) {
        this.character = character;
        this.characterSet = characterSet;
    }

    /**
     * Whether the notation accepts the given character.
     */
    public boolean accepts(char c) {
        return characterSet.indexOf(c) >= 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MaskNotation)) return false;
        MaskNotation notation = (MaskNotation) other;
        return character == notation.character && characterSet.equals(notation.characterSet);
    }

    @Override
    public int hashCode() {
        return Character.hashCode(character) * 31 + characterSet.hashCode();
    }

    @Override
    public String toString() {
        return "MaskNotation(character=" + character + ", characterSet=" + characterSet + ")";
    }
}

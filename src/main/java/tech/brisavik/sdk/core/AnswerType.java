package tech.brisavik.sdk.core;

public enum AnswerType {
    qrValue,
    qrValueV3,
    v3Answer,
    v1Answer;

    /**
     * Creates a KeyLookup instance for the current enum value.
     *
     * @return a KeyLookup instance for the current enum value
     */
    public KeyLookup createHandler() {
        // Only v1Answer, v3Answer and qrValue share ResponseParser, told apart by the int given;
        // qrValueV3 uses the JSON parser.
        switch (this) {
            case v3Answer:
                return new ResponseParser(0);
            case qrValueV3:
                return new JsonTransactionParser();
            case qrValue:
                return new ResponseParser(10);
            case v1Answer:
                return new ResponseParser(17);
            // Cannot be reached for the current constants; a new constant added without a case
            // here returns null.
            default:
                return null;
        }
    }
}

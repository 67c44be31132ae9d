package com.altatro.paycontrol.sdk;

import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * Message payload with optional text and Base64-encoded binary content.
 */
public final class BinaryPayload implements Serializable {
    private static final long serialVersionUID = 7654569059987611L;

    public String binaryData;  // Base64-encoded binary content
    public String name;
    public String type;
    public int size;
    public String text;        // Text content
    /**
     * Confirmation code length from the server's confirm_code_length; -1 when the server gave
     * none, and the caller's length applies.
     */
    public int codeLen = -1;

    /**
     * Extracts the value of the "binary_data" field from a JSON string,
     * stores it in the binaryData field and removes the value from the string.
     *
     * @param json input JSON string
     *
     * @return JSON string with the binary_data value removed
     */
    public final String extractBinaryData(String json) {
        int binary_data_start = json.indexOf("binary_data");

        // The key must come after index 0. In JSON it is always preceded by a brace and a quote,
        // so a match at index 0 means it is not a key.
        if (binary_data_start > 0) {
            // skip the key, the following ":" and any whitespace to the start of the value
            int binary_StartIndex = json.indexOf(':', binary_data_start + "binary_data".length()) + 1;
            while (binary_StartIndex < json.length() && Character.isWhitespace(json.charAt(binary_StartIndex))) {
                binary_StartIndex++;
            }

            // Only a string value is extracted; a JSON null leaves the string and binaryData as they are.
            if (binary_StartIndex > 0 && binary_StartIndex < json.length() && json.charAt(binary_StartIndex) == '"') {
                binary_StartIndex++;
                int binary_data_end = json.indexOf("\"",binary_StartIndex);
                String _binary = json.substring(binary_StartIndex,binary_data_end);

                // A literal "null" is ignored, so an earlier binaryData value survives.
                if (_binary != null && !_binary.equalsIgnoreCase("null")) {
                    binaryData = _binary;
                }

                // The text up to and including the opening quote is kept, and the closing quote onward
                // is appended. This leaves an empty "" value in the JSON.
                json = json.substring(0, binary_StartIndex) + json.substring(binary_data_end);
            }
        }

        return json;
    }

    /**
     * Determines the content type; every combination resolves to text.
     */
    public final void checkContentType() {
        // Every branch assigns the same unused local, so calling this has no effect on state.
        if (binaryData != null && !binaryData.isEmpty() && (text != null && !text.isEmpty())) {
            @SuppressWarnings("unused") EncodingType encodingType = EncodingType.Text;
        } else if (binaryData != null && !binaryData.isEmpty()) {
            @SuppressWarnings("unused") EncodingType encodingType = EncodingType.Text;
        } else {
            @SuppressWarnings("unused") EncodingType encodingType = EncodingType.Text;
        }
    }

    /**
     * Returns the payload data as a byte array.
     *
     * <p>Combines both text and binary data if present.
     *
     * @return concatenated byte array of text and binary content
     */
    public final byte[] getPayloadBytes() {
        byte[] text_b = null;
        byte[] binary_b = null;
        int length = 0;

        if (text != null) {
            try {
                // UTF-8 is tried first. The fallback uses the platform default charset.
                text_b = text.getBytes(Charset.forName("UTF-8"));
            } catch (Exception e) {
                text_b = text.getBytes();
            }
        }

        if (binaryData != null) {
            // Base64 errors are not caught here. An invalid string makes android.util.Base64 throw
            // IllegalArgumentException.
            binary_b = Base64.decode(binaryData, Base64.DEFAULT);
        }

        // The text bytes come first and the decoded binary follows. For example, 3 text bytes plus
        // 4 binary bytes give a 7-byte array with binary at offset 3. If both are null, the result
        // is an empty array.
        length = (text_b != null ? text_b.length : 0) + (binary_b != null ? binary_b.length : 0);

        byte[] result_b = new byte[length];

        if (text_b != null) {
            System.arraycopy(text_b, 0, result_b, 0, text_b.length);
        }

        if (binary_b != null) {
            System.arraycopy(binary_b, 0, result_b, (text_b != null ? text_b.length : 0), binary_b.length);
        }

        return result_b;
    }
}

package ru.ZalteVio.AdES.external.decode;

/**
 * A decoder that may be called by another decoder.
 */
public interface ParentalDecoder {

    /**
     * Устанавливает декодер, вызвавший текущий.
     *
     * @param parentalDecoder Декодер, вызвавший текущий.
     */
    void setParentalDecoder(AdESXLongType1AttributeDecoder parentalDecoder);
}

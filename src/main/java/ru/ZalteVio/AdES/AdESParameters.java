package ru.ZalteVio.AdES;

/**
 * Parameters shared by the AdES formats.
 */
public final class AdESParameters {

    /**
     * Types of time stamps a builder produces: the signature time stamp (CAdES-T) and the time stamp
     * over the signature and its references (CAdES-C, ES-C time stamp).
     */
    public static final Integer TSA_SIGNATURE_TIME_STAMP = 1;
    public static final Integer TSA_CAdESC_TIME_STAMP = 2;

    private AdESParameters() {
    }
}

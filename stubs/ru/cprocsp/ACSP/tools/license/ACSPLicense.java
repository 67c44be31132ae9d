// Replaces ACSPLicense of the crypto provider's Android tools (ru.cprocsp.ACSP), which no registry serves:
// the licence of the CSP. As a licence stand-in it holds no licence and accepts none.
package ru.cprocsp.ACSP.tools.license;

/**
 * The licence installed in the CSP. This stand-in has none installed, and checkAndSave refuses every
 * serial number it is given.
 */
public class ACSPLicense {

    /** checkAndSave result: the licence was checked and saved. */
    public static final int LICENSE_OK = 0;
    /** checkAndSave result: the serial number was refused. */
    public static final int LICENSE_REFUSED = 1;

    public ACSPLicense() {
    }

    /**
     * Serial number of the installed licence; empty, since none is installed.
     */
    public String getSerialNumber() {
        return "";
    }

    /**
     * Checks a licence serial number and, with save, installs it. Always LICENSE_REFUSED.
     */
    public int checkAndSave(String serialNumber, boolean save) {
        return LICENSE_REFUSED;
    }

    /**
     * Days until the installed licence expires; 0, since none is installed.
     */
    public int getExpiredThroughDays() {
        return 0;
    }
}

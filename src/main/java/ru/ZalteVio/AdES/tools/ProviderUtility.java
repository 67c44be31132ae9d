package ru.ZalteVio.AdES.tools;

/**
 * Takes the name of the security provider an operation runs its algorithms on.
 */
public interface ProviderUtility {

    void setProvider(String provider);
}

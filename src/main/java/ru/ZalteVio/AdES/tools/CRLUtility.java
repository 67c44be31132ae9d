package ru.ZalteVio.AdES.tools;

import java.util.Collection;

/**
 * Takes the CRLs (X509CRL) an operation checks certificates with.
 */
public interface CRLUtility {

    void setCRLs(Collection crls);
}

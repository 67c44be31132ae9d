package ru.ZalteVio.AdES.tools;

/**
 * Takes the name of the digest algorithm an operation hashes with.
 */
public interface DigestUtility {

    void setDigestAlgorithm(String digestAlgorithm);
}

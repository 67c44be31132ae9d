package ru.ZalteVio.JCP.params;

import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

/**
 * A secret key that derives (diversifies) new keys from itself and diversification data.
 */
public interface DiversKeyInterface {

  SecretKey diversKey(DiversKeyBase base) throws InvalidKeyException;
}

/*
 * Adds a public clone and two diversKeyByBlob overloads to DiversKeyInterface; both derive a
 * SecretKey from a DiversKeyBase, selected by a String or an int.
 */
package ru.ZalteVio.JCSP.Key;

import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

import ru.ZalteVio.JCP.params.DiversKeyBase;
import ru.ZalteVio.JCP.params.DiversKeyInterface;

public abstract interface JCSPDiversKeyInterface
  extends DiversKeyInterface
{
  public abstract Object clone()
    throws CloneNotSupportedException;
  
  public abstract SecretKey diversKeyByBlob(String paramString, DiversKeyBase paramDiversKeyBase)
    throws InvalidKeyException;
  
  public abstract SecretKey diversKeyByBlob(int paramInt, DiversKeyBase paramDiversKeyBase)
    throws InvalidKeyException;
}

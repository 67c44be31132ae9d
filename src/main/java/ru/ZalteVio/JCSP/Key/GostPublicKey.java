/*
 * Represents a GOST public key whose whole state lives in the inherited spec field. Decode turns a
 * SubjectPublicKeyInfo encoding into a new PublicKeySpec. It first decodes the outer structure,
 * then the OCTET STRING nested in its bit string, and checks that the algorithm's signature
 * parameters are elliptic. Clear, destroy and isDestroyed all act on that spec, and a null spec
 * counts as already destroyed.
 */
package ru.ZalteVio.JCSP.Key;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1OctetString;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.Destroyable;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.SubjectPublicKeyInfo;
import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.Key.InternalGostPublicKey;
import ru.ZalteVio.JCP.Key.PublicKeyInterface;
import ru.ZalteVio.JCP.params.AlgIdInterface;
import ru.ZalteVio.JCP.params.AlgIdSpec;
import ru.ZalteVio.JCP.params.EllipticParamsInterface;

public class GostPublicKey
  extends InternalGostPublicKey
  implements PublicKey, JCSPSpecKey
{
  public GostPublicKey(PublicKeyInterface spec)
    throws InvalidKeySpecException
  {
    super(spec);
  }
  
  public GostPublicKey(byte[] encodedPubKey, boolean isNotDestroyable)
    throws InvalidKeySpecException
  {
    super(encodedPubKey, isNotDestroyable);
  }
  
  public void clear()
  {
    if (spec != null) {
      spec.clear();
    }
  }
  
  /**
   * Every ASN.1 or I/O failure is rethrown as InvalidKeySpecException with the original as its
   * cause, so callers only see the key-spec exception type.
   */
  public void decode(byte[] encodedPubKey, boolean isNotDestroyable)
    throws InvalidKeySpecException
  {
    Asn1BerDecodeBuffer asnIn = new Asn1BerDecodeBuffer(encodedPubKey);
    
    SubjectPublicKeyInfo subjectPublicKey = new SubjectPublicKeyInfo();
    try
    {
      subjectPublicKey.decode(asnIn);
    }
    catch (Asn1Exception are)
    {
      InvalidKeySpecException ikse = new InvalidKeySpecException();
      
      ikse.initCause(are);
      throw ikse;
    }
    catch (IOException ioe)
    {
      InvalidKeySpecException ikse = new InvalidKeySpecException();
      
      ikse.initCause(ioe);
      throw ikse;
    }
    asnIn.reset();
    
    // The algorithm identifier comes from the outer structure, while the raw key bytes come from
    // the inner OCTET STRING decoded below.
    AlgIdInterface algId = new AlgIdSpec(subjectPublicKey.algorithm);
    
    // the subjectPublicKey bit string holds an encoded OCTET STRING with the key value
    Asn1BerDecodeBuffer asnInput = new Asn1BerDecodeBuffer(subjectPublicKey.subjectPublicKey.value);
    Asn1OctetString subjectPublicKeyAsn1;
    subjectPublicKeyAsn1 = new Asn1OctetString();
    try
    {
      subjectPublicKeyAsn1.decode(asnInput);
    }
    catch (Asn1Exception are)
    {
      InvalidKeySpecException ikse = new InvalidKeySpecException();
      
      ikse.initCause(are);
      throw ikse;
    }
    catch (IOException ioe)
    {
      InvalidKeySpecException ikse = new InvalidKeySpecException();
      
      ikse.initCause(ioe);
      throw ikse;
    }
    asnInput.reset();
    byte[] keyBytes = subjectPublicKeyAsn1.value;
    // Rejects the key before spec is touched, so a failed parameter check leaves any previous spec
    // in place.
    if (!(algId.getSignParams() instanceof EllipticParamsInterface)) {
      throw new InvalidKeySpecException(InternalGostPrivateKey.resource.getString("NotGostParam"));
    }
    try
    {
      // Only this final step replaces spec; isNotDestroyable is passed through unchanged.
      spec = new PublicKeySpec(keyBytes, algId, isNotDestroyable, AlgorithmGroups.KeyAlgorithmGroup.GOST);
    }
    catch (InvalidAlgorithmParameterException iape)
    {
      InvalidKeySpecException ikse = new InvalidKeySpecException();
      
      ikse.initCause(iape);
      throw ikse;
    }
  }
  
  public void destroy()
    throws DestroyFailedException
  {
    Destroyable destroyable = spec;
    if (destroyable != null) {
      destroyable.destroy();
    }
  }
  
  /**
   * Returns the inherited keySize field; decode does not set it.
   */
  public int getKeySize()
  {
    return keySize;
  }
  
  public boolean isDestroyed()
  {
    Destroyable destroyable = spec;
    if (destroyable != null) {
      return destroyable.isDestroyed();
    }
    // With no spec there is nothing left to destroy, so the key reports itself as destroyed.
    return true;
  }
  
  /**
   * Always false, and setFromPfx does nothing, so the flag never changes for this class.
   */
  public boolean isFromPfx()
  {
    return false;
  }
  
  public void setFromPfx() {}
  
  public String toString()
  {
    // Needs a non-null spec, otherwise a NullPointerException is thrown.
    return spec.getParams().getOID().toString();
  }
}

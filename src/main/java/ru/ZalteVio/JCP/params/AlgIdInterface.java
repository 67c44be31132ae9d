package ru.ZalteVio.JCP.params;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The algorithm identifier of a key: the key algorithm and its parameters.
 */
public interface AlgIdInterface extends AlgorithmParameterSpec {

  /**
   * The OBJECT IDENTIFIER of the key algorithm.
   */
  Asn1ObjectIdentifier getOID();

  /**
   * The signature parameters: an EllipticParamsInterface for GOST R 34.10 keys, null when the key has
   * none this provider understands.
   */
  AlgorithmParameterSpec getSignParams();

  /**
   * The OBJECT IDENTIFIER of the digest used with the key, null when none is bound to it.
   */
  Asn1ObjectIdentifier getDigestParams();

  /**
   * A new AlgorithmIdentifier structure for the key; the caller may change it.
   */
  Asn1Type getDecoded();

  /**
   * The provider's name of the key algorithm, e.g. "GOST3410_2012_256" or "RSA".
   */
  String getKeyAlgorithmName();
}

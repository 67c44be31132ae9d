package ru.ZalteVio.JCP.params;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.crypto.params.ECDomainParameters;

/**
 * The elliptic curve of a GOST R 34.10 key, known by the OBJECT IDENTIFIER of its parameter set.
 */
public interface EllipticParamsInterface extends AlgorithmParameterSpec {

  Asn1ObjectIdentifier getOID();

  /**
   * The curve, base point and order.
   */
  ECDomainParameters getDomainParameters();
}

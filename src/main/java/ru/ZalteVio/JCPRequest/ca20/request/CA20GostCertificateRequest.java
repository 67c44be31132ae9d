package ru.ZalteVio.JCPRequest.ca20.request;

import ru.ZalteVio.JCPRequest.GostCertificateRequest;

/**
 * A GOST certificate request of the CA 2.0 protocol; the key usages and the self-signed certificate are
 * those of GostCertificateRequest.
 */
public class CA20GostCertificateRequest extends GostCertificateRequest {

  public CA20GostCertificateRequest(String providerName) {
    super(providerName);
  }
}

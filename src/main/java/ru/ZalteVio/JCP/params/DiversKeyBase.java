package ru.ZalteVio.JCP.params;

/**
 * The data a secret key is diversified with (the diversification blob).
 */
public class DiversKeyBase {

  private final byte[] blob;

  public DiversKeyBase(byte[] blob) {
    this.blob = blob.clone();
  }

  public byte[] getBlob() {
    return blob.clone();
  }
}

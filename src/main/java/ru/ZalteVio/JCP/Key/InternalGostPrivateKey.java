package ru.ZalteVio.JCP.Key;

import java.security.PrivateKey;
import java.util.ResourceBundle;

import javax.security.auth.DestroyFailedException;

/**
 * A GOST R 34.10 private key. Its value stays in the spec and is never exported: getEncoded returns null
 * and getFormat has no format, as for any key that does not leave its container.
 */
public class InternalGostPrivateKey implements PrivateKey {

  private static final long serialVersionUID = 1L;

  public static final ResourceBundle resource = ResourceBundle.getBundle("ru.ZalteVio.JCP.Key.KeyResources");

  protected transient KeyInterface spec;

  public InternalGostPrivateKey(PrivateKeyInterface spec) {
    if (spec == null) {
      throw new IllegalArgumentException(resource.getString("NullSpec"));
    }
    this.spec = spec;
  }

  public KeyInterface getSpec() {
    return spec;
  }

  @Override
  public String getAlgorithm() {
    return spec.getParams().getKeyAlgorithmName();
  }

  @Override
  public String getFormat() {
    return null;
  }

  @Override
  public byte[] getEncoded() {
    return null;
  }

  @Override
  public void destroy() throws DestroyFailedException {
    spec.destroy();
  }

  @Override
  public boolean isDestroyed() {
    return spec.isDestroyed();
  }

  @Override
  public String toString() {
    return "GOST private key " + spec.getParams();
  }
}

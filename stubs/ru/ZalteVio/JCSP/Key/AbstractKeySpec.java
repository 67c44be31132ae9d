// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.Key;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

import ru.ZalteVio.JCP.Key.PrivateKeyInterface;
import ru.ZalteVio.JCP.params.AlgIdInterface;

/**
 * Base of private key specs: the parameters and family of the key, and its state; the key value and
 * the operations on it come with the subclass.
 */
public abstract class AbstractKeySpec implements PrivateKeyInterface {

  protected final AlgIdInterface params;
  protected final AlgorithmGroups.KeyAlgorithmGroup group;
  protected boolean destroyed;

  protected AbstractKeySpec(AlgIdInterface params, AlgorithmGroups.KeyAlgorithmGroup group) {
    this.params = params;
    this.group = group;
  }

  @Override
  public AlgIdInterface getParams() {
    return params;
  }

  public AlgorithmGroups.KeyAlgorithmGroup getGroup() {
    return group;
  }

  /**
   * Size of the key in bits.
   */
  public abstract int getKeyLength();

  /**
   * The key for the signature engines.
   */
  public abstract AsymmetricKeyParameter toKeyParameter();

  @Override
  public boolean isDestroyed() {
    return destroyed;
  }
}

package ru.ZalteVio.JCP.Key;

import javax.security.auth.Destroyable;

import ru.ZalteVio.JCP.params.AlgIdInterface;

/**
 * Key material held by a key object: its algorithm parameters and its value, which clear wipes.
 */
public interface KeyInterface extends Destroyable {

  AlgIdInterface getParams();

  /**
   * Overwrites the key value unless the key may not be destroyed.
   */
  void clear();
}

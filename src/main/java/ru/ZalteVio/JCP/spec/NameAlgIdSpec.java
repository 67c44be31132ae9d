package ru.ZalteVio.JCP.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The name of the key container a key pair generator writes the new key to; a full name
 * ("\\.\READER\name") or a short one.
 */
public class NameAlgIdSpec implements AlgorithmParameterSpec {

  private final String name;

  public NameAlgIdSpec(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}

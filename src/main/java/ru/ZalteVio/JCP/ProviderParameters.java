package ru.ZalteVio.JCP;

/**
 * What a provider of this family tells about itself: its registered name and its description. The
 * methods are the ones java.security.Provider already has, so a provider implements this by extending it.
 */
public interface ProviderParameters {

  /**
   * The name the provider is looked up by.
   */
  String getName();

  /**
   * The human-readable description of the provider.
   */
  String getInfo();
}

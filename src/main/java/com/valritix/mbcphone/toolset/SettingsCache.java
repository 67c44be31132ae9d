/*
 * Lazily loads two settings objects from the client's cached copies and keeps them in public
 * fields. When the loader returns null, a default object is substituted. If loading throws, the
 * exception is swallowed and the field stays null, so the getter returns null and tries loading
 * again on the next call. Every other getter is an alias for one of the two loaders.
 */
package com.valritix.mbcphone.toolset;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.ServerSettings;

public final class SettingsCache
{
  public final MBSClient client;
  public ServerSettings serverSettings;
  public FunctionalitySettings functionalitySettings;

  public SettingsCache(MBSClient client)
  {
    this.client = client;
  }

  public final FunctionalitySettings getFunctionalitySettings()
  {
    // Loading happens only while the field is null, so setting it to null externally forces a
    // reload.
    if (functionalitySettings == null)
    {
      try
      {
        functionalitySettings = client.loadCashedFunctionalitySettings();
        if (functionalitySettings == null)
        {
          // A null result from the client is replaced by a default instance, so later calls do not
          // reload.
          functionalitySettings = new FunctionalitySettings();
        }
      }
      catch (Exception e)
      {
      }
    }
    return functionalitySettings;
  }

  /**
   * See {@link #getServerSettings()}.
   */
  public final ServerSettings getSettingsData()
  {
    return getServerSettings();
  }

  public final ServerSettings getServerSettings()
  {
    // Same lazy pattern as getFunctionalitySettings, using the client's cached common settings.
    if (serverSettings == null)
    {
      try
      {
        serverSettings = client.loadCashedCommonSettings();
        if (serverSettings == null)
        {
          // A default instance stands in when nothing was cached.
          serverSettings = new ServerSettings();
        }
      }
      catch (Exception e)
      {
      }
    }
    return serverSettings;
  }

  /**
   * See {@link #getServerSettings()}.
   */
  public final ServerSettings getFeatures() {
      return getServerSettings();
  }

  /**
   * See {@link #getFunctionalitySettings()}.
   */
  public final FunctionalitySettings getStore() {
      return getFunctionalitySettings();
  }

  /**
   * See {@link #getFunctionalitySettings()}.
   */
  public final FunctionalitySettings init() {
      return getFunctionalitySettings();
  }

  /**
   * See {@link #getServerSettings()}.
   */
  public final ServerSettings getDocumentSettings() {
      return getServerSettings();
  }

  /**
   * See {@link #getServerSettings()}.
   */
  public final ServerSettings getCounterpartSettings() {
      return getServerSettings();
  }

  /**
   * See {@link #getServerSettings()}.
   */
  public final ServerSettings getAppSettings() {
      return getServerSettings();
  }

  /**
   * See {@link #getFunctionalitySettings()}.
   */
  public final FunctionalitySettings getSettingsStore() {
      return getFunctionalitySettings();
  }
}

package ru.ZalteVio.JCP;

import java.security.PrivilegedAction;
import java.security.Provider;
import java.util.Map;

/**
 * Puts the collected algorithm entries into a provider; run through AccessController.doPrivileged, so the
 * provider's own permissions apply, not its caller's. Entries are put in the map's iteration order.
 */
public final class ProviderRegistrationAction implements PrivilegedAction<Object> {

  private final Provider provider;
  private final Map<?, ?> entries;

  public ProviderRegistrationAction(Provider provider, Map<?, ?> entries) {
    this.provider = provider;
    this.entries = entries;
  }

  @Override
  public Object run() {
    for (Map.Entry<?, ?> entry : entries.entrySet()) {
      provider.put(entry.getKey(), entry.getValue());
    }
    return null;
  }
}

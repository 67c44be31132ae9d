package ru.ZalteVio.JCP.tools;

import java.math.BigDecimal;

/**
 * Version of the jar a class was loaded from, taken from its manifest (Implementation-Version, else
 * Specification-Version). A class not loaded from a versioned jar gets DEFAULT_VERSION.
 */
public class JarVersionHolder {

  public static final String DEFAULT_VERSION = "1.0";

  private final String version;

  public JarVersionHolder(Class jarClass) {
    String v = null;
    Package p = jarClass.getPackage();
    if (p != null) {
      v = p.getImplementationVersion();
      if (v == null) {
        v = p.getSpecificationVersion();
      }
    }
    this.version = v != null ? v : DEFAULT_VERSION;
  }

  /**
   * The full version text, e.g. "5.0.12345".
   */
  public String getVersion() {
    return version;
  }

  /**
   * Major and minor number of the version as a decimal, e.g. 5.0 for "5.0.12345"; the rest is dropped.
   */
  public BigDecimal getProductVersion() {
    String[] parts = version.split("[^0-9]+");
    StringBuilder sb = new StringBuilder();
    int taken = 0;
    for (String part : parts) {
      if (part.isEmpty()) continue;
      sb.append(taken == 0 ? part : "." + part);
      if (++taken == 2) break;
    }
    return taken == 0 ? new BigDecimal(DEFAULT_VERSION) : new BigDecimal(sb.toString());
  }
}

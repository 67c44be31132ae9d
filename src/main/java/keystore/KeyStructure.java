/*
 * Groups a list of KeyInfo entries with Tink monitoring annotations and an optional primary key
 * id, and compares and prints them as a single value.
 */
package keystore;

import com.google.crypto.tink.monitoring.MonitoringAnnotations;

import java.util.List;
import java.util.Objects;

public final class KeyStructure {
  public final MonitoringAnnotations annotations;
  public final List<KeyInfo> entries;
  public final Integer primaryKeyId;

  public KeyStructure(MonitoringAnnotations annotations,
                      List<KeyInfo> entries,
                      Integer primaryKeyId) {
    this.annotations = annotations;
    this.entries = entries;
    this.primaryKeyId = primaryKeyId;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof KeyStructure)) {
      return false;
    }
    KeyStructure that = (KeyStructure) o;
    // Entries are compared as lists, so their order matters. primaryKeyId may be null on either
    // side.
    return annotations.equals(that.annotations)
        && entries.equals(that.entries)
        && Objects.equals(primaryKeyId, that.primaryKeyId);
  }

  @Override
  public final int hashCode() {
    // Leaves out primaryKeyId, yet stays consistent with equals, because equal objects still agree
    // on the fields that are hashed.
    return Objects.hash(annotations, entries);
  }

  @Override
  public String toString() {
    String format = "(annotations=%s, entries=%s, primaryKeyId=%s)";
    return String.format(format, annotations, entries, primaryKeyId);
  }
}

/*
 * Exposes a map of fields; the raw Map type leaves key and value types unchecked.
 */
package app.callbacks;

import java.util.Map;

public interface FieldsMapProvider {
  Map getFieldsMap();
}

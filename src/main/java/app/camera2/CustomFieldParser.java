package app.camera2;

/**
 * The fragment injection under the name MyDevicesFragment imports it by; see {@link di.CustomFieldParser}, which
 * this class extends.
 */
public abstract class CustomFieldParser extends di.CustomFieldParser {
}

package app.export;

/**
 * Selects which export conversion is performed.
 */
public enum ExportFormat {
    XmlToString,
    PropertiesToDocument
}

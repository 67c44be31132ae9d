/*
 * Builds a Logger for a given key structure, primitive name and API name.
 */
package keystore;

public interface LoggerFactory {
    Logger createLogger(KeyStructure keyStructure, String primitiveName, String apiName);
}

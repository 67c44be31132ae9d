/*
 * Records how long an operation took and how many bytes it handled, or records that it failed.
 */
package keystore;

public interface Logger {
    void log(int millisElapsed, long bytesProcessed);
    void logFailure();
}

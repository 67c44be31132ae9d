/*
 * Supplies the object that both requests counterpart data by identifier and receives the result.
 */
package app.callbacks;

public interface CounterpartDataLoaderProvider {
    CounterpartDataListener getCounterpartDataLoader();
}

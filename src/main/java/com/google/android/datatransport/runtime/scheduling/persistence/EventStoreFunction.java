package com.google.android.datatransport.runtime.scheduling.persistence;

/**
 * A step that the event store runs on a database or a cursor (T) and that yields U.
 */
public interface EventStoreFunction<T, U> extends SQLiteEventStore.Function<T, U> {
}

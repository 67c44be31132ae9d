package tech.brisavik.sdk.core;

/**
 * Represents possible task stages.
 */
public enum TaskState {
    /**
     * Not started yet.
     */
    NOT_STARTED,
    /**
     * In progress.
     */
    IN_PROGRESS,
    /**
     * Finished.
     */
    DONE
}

package counter;

/**
 * The owner of a counter that an AccountAccessChecker of kind 6 keeps for it. The checker reads
 * nothing from the owner; the counter itself starts at 0 in the checker.
 */
public interface CounterOwner {
}

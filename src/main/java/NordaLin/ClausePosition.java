package NordaLin;

/** The clause of a statement in which a condition stands. */
public enum ClausePosition {
    /**
     * The only value, so every condition is placed in WHERE.
     */
    Where
}

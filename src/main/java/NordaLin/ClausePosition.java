package NordaLin;

/** The clause of a statement in which a condition stands. */
public enum ClausePosition {
    Where,
    /** An ORDER BY item (the push-down planner offers them). */
    OrderBy
}

package NordaLin;

/** How much of a statement a query plan hands to the server. */
public enum PlanKind {
    /** Nothing: the engine evaluates the whole statement. */
    None,
    /** Some filters or orderings stay with the engine. */
    Partial,
    /** Every filter and ordering goes to the server. */
    Full
}

package NordaLin;

/** Decides which queries of a statement (the statement's own and those of its derived tables) a step visits. */
public interface VisitFilter {
    /**
     * Return false to skip this query in the step.
     */
    boolean accept(SelectStatement select);
}

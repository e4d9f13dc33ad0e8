package NordaLin;

/** Where a filter or ordering offered to a query rewriter stands (the rewriters read nothing of it). */
public class ClauseContext {
}

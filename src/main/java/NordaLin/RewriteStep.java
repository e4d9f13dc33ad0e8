package NordaLin;

/** The rewrite steps a RewriteStepVisitor can apply to a statement. */
public enum RewriteStep {
    ResolveTableAlias,
    ReplaceOrLogicalOperatorWithInClause
}

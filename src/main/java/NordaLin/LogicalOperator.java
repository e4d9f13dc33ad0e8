package NordaLin;

/** The operator of an AndExpression. */
public enum LogicalOperator {
    /**
     * Both operators use AndExpression, and only this value tells AND from OR.
     */
    And,
    Or
}

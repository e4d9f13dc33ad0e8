package NordaLin;

/** The operator of a comparison, with its SQL symbol. */
public enum ComparisonOperator {
    EQUAL("="),
    NOT_EQUAL("<>"),
    SMALLER("<"),
    SMALLER_EQUAL("<="),
    BIGGER(">"),
    BIGGER_EQUAL(">="),
    /**
     * IN, IS and IS NOT are words, and toString puts a space on each side of every symbol, so "a
     * IS NOT NULL" comes out right.
     */
    IN("IN"),
    IS("IS"),
    IS_NOT("IS NOT");

    private final String symbol;

    ComparisonOperator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}

package NordaLin;

/** An item of a select list (column, literal, function or star) with an optional alias. */
public abstract class SelectItem extends Expression {
    private String alias;

    /** The column, function or literal name; never null. */
    public abstract String getName();

    /** The expression a named item stands for; null for plain items. */
    public Expression getExpression() {
        return null;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Only null means no alias; an empty alias still counts as one.
     */
    public boolean hasAlias() {
        return alias != null;
    }

    /**
     * With alias "total", "SUM(x)" becomes "SUM(x) AS total"; without one the text is unchanged.
     */
    protected String withAlias(String sql) {
        return alias == null ? sql : sql + " AS " + alias;
    }
}

package NordaLin;

import java.util.List;
import java.util.Map;

/** What a query rewriter hands to the server and what stays with the engine. */
public interface QueryPlan {
    /**
     * One of None, Partial or Full, matching how the filters and orderings are split below.
     */
    PlanKind getKind();

    /** The WHERE conjuncts the server applies. */
    List<Expression> getPushedFilters();

    /** The WHERE conjuncts the engine still applies. */
    List<Expression> getResidualFilters();

    /**
     * These are the order items the server sorts by; getResidualOrder holds the ones the engine
     * still applies.
     */
    List<OrderItem> getPushedOrder();

    List<OrderItem> getResidualOrder();

    /** The restrictions on filtered columns, by column name. */
    Map<String, Object> getRestrictions();
}

/*
 * Holds a query plan as a replaceable kind plus mutable collections: filters and sort items are
 * each split into a pushed list and a residual list, and named restrictions sit in a map. The
 * getters return the live collections themselves, so callers build the plan by adding to them;
 * only the kind can be swapped as a whole.
 */
package NordaLin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A query plan held as lists. */
public class SimplePlan implements QueryPlan {
    private PlanKind kind;
    private final List<Expression> pushedFilters = new ArrayList<Expression>();
    private final List<Expression> residualFilters = new ArrayList<Expression>();
    private final List<OrderItem> pushedOrder = new ArrayList<OrderItem>();
    private final List<OrderItem> residualOrder = new ArrayList<OrderItem>();
    /**
     * LinkedHashMap keeps the restrictions in the order their keys were first put.
     */
    private final Map<String, Object> restrictions = new LinkedHashMap<String, Object>();

    public SimplePlan(PlanKind kind) {
        this.kind = kind;
    }

    public PlanKind getKind() {
        return kind;
    }

    public void setKind(PlanKind kind) {
        this.kind = kind;
    }

    public List<Expression> getPushedFilters() {
        return pushedFilters;
    }

    public List<Expression> getResidualFilters() {
        return residualFilters;
    }

    public List<OrderItem> getPushedOrder() {
        return pushedOrder;
    }

    public List<OrderItem> getResidualOrder() {
        return residualOrder;
    }

    public Map<String, Object> getRestrictions() {
        return restrictions;
    }
}

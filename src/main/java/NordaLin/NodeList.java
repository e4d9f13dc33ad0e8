package NordaLin;

import java.util.ArrayList;
import java.util.Collection;

/** A list of model nodes that prints as its items joined by ", ". */
public class NodeList<T> extends ArrayList<T> {
    public NodeList() {
    }

    public NodeList(Collection<? extends T> items) {
        super(items);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (T item : this) {
            // The separator goes only between items, so [a, b] prints a, b and an empty list
            // prints nothing.
            sb.append(sb.length() == 0 ? "" : ", ").append(item);
        }
        return sb.toString();
    }
}

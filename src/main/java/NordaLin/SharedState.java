package NordaLin;

import java.util.HashMap;
import java.util.Map;

/**
 * What one request of a connection leaves for the next: statements and results by id.
 */
public class SharedState {
    private final Map<Integer, Object> entries = new HashMap<>();
    private int lastId;

    public synchronized int add(Object entry) {
        // Ids start at 1 and rise by one with each add; put can also store under any other id.
        entries.put(++lastId, entry);
        return lastId;
    }

    public synchronized Object get(int id) {
        // Answers null for an id that holds no entry.
        return entries.get(id);
    }

    public synchronized void put(int id, Object entry) {
        entries.put(id, entry);
    }
}

package q;

import java.util.ArrayList;

/**
 * A small map kept in two parallel lists, in the order keys were first put. q is its size;
 * f(i) and j(i) give the key and the value at index i.
 */
public final class j_2 {
    private final ArrayList<Object> keys;
    private final ArrayList<Object> values;
    public int q;

    public j_2(int capacity) {
        keys = new ArrayList<>(capacity);
        values = new ArrayList<>(capacity);
    }

    public Object put(Object key, Object value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            return values.set(index, value);
        }
        keys.add(key);
        values.add(value);
        q++;
        return null;
    }

    public Object get(Object key) {
        int index = keys.indexOf(key);
        return index >= 0 ? values.get(index) : null;
    }

    public Object f(int index) {
        return keys.get(index);
    }

    public Object j(int index) {
        return values.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < q; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(keys.get(i)).append('=').append(values.get(i));
        }
        return sb.append('}').toString();
    }
}

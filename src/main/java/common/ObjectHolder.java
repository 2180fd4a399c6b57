package common;

import java.util.ArrayList;

/**
 * Four slots filled step by step while client metrics are built: first the time window, second
 * the global metrics, third the list of per-source drops, fourth the app namespace.
 */
public final class ObjectHolder {
    public Object first;
    public Object second;
    public Object third = new ArrayList();
    public Object fourth;
}

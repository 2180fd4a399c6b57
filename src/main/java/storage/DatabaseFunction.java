package storage;

/**
 * A step run against the event database, e.g. inside EventDatabase.inTransaction.
 */
public interface DatabaseFunction {
    Object apply(Object input);
}

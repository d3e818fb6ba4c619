package de.garvonor.framework;

/**
 * An ordered list of callers.
 */
public interface ICallerList {

    int size();

    ICaller get(int index);

    void add(ICaller caller);

    /** Sorts by 0 UUID, 1 -, 2 name, 3 number, as the call list does; direction true is ascending. */
    void sort(int orderType, boolean direction);
}

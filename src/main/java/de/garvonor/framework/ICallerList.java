package de.garvonor.framework;

/**
 * An ordered list of callers.
 */
public interface ICallerList {

    int size();

    ICaller get(int index);

    /**
     * In CallerList, appends at the end without checking for duplicates.
     */
    void add(ICaller caller);

    /** Sorts by number (3), else by name; direction true is ascending. */
    void sort(int orderType, boolean direction);
}

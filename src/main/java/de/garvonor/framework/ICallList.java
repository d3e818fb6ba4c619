package de.garvonor.framework;

/**
 * An ordered list of calls.
 */
public interface ICallList {

    int size();

    /**
     * Index 0 to size() - 1, in the order of adding or of the last sort.
     */
    ICall get(int index);

    void add(ICall call);

    /** Sorts by 0 date, 1 MSN, 2 name, 3 number, 4 CIP; direction true is ascending. */
    void sort(int orderType, boolean direction);
}

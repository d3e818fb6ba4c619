package de.garvonor.framework;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An ordered list of callers, sortable as the call list is: 3 by number, otherwise by name.
 */
public class CallerList implements ICallerList {

    private final List<ICaller> m_callers;

    /**
     * capacity only presizes; the list holds any number of callers. A negative capacity throws.
     */
    public CallerList(int capacity) {
        m_callers = new ArrayList<ICaller>(capacity);
    }

    public int size() {
        return m_callers.size();
    }

    public ICaller get(int index) {
        return m_callers.get(index);
    }

    public void add(ICaller caller) {
        m_callers.add(caller);
    }

    /** Sorts by number (3) or by name (any other type); direction true is ascending. */
    public void sort(int orderType, boolean direction) {
        // No tie-break: List.sort is stable, so callers with equal keys keep their current order
        // in either direction.
        Comparator<ICaller> order = (orderType == 3)
                ? Comparator.comparing((ICaller c) -> c.getPhoneNumber().getTelephoneNumber())
                : Comparator.comparing(CallerList::nameOf);
        m_callers.sort(direction ? order : order.reversed());
    }

    /** Last name, then first name, in lower case, to sort by. */
    static String nameOf(ICaller caller) {
        Name name = caller.getName();
        // trim drops the blank where a part is empty: last name "" and first name "Anna" give
        // "anna", not " anna".
        return (name.getLastname() + " " + name.getFirstname()).trim().toLowerCase();
    }
}

package de.garvonor.framework;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An ordered list of calls, sortable by the Journal's columns.
 */
public class CallList implements ICallList {

    private final List<ICall> m_calls = new ArrayList<ICall>();

    public int size() {
        return m_calls.size();
    }

    public ICall get(int index) {
        return m_calls.get(index);
    }

    public void add(ICall call) {
        m_calls.add(call);
    }

    /**
     * Sorts by 0 date, 1 MSN, 2 caller name, 3 number, 4 CIP; direction true is ascending. Calls
     * that are equal in that column keep date order.
     */
    public void sort(int orderType, boolean direction) {
        // Date is also the tie-break for every other column, so equal keys still come out in a
        // fixed order.
        Comparator<ICall> byDate = Comparator.comparing(ICall::getDate);
        Comparator<ICall> order;
        switch (orderType) {
        case 1:
            order = Comparator.comparing((ICall c) -> c.getMSN().getMSN());
            break;
        case 2:
            order = Comparator.comparing((ICall c) -> CallerList.nameOf(c.getCaller()));
            break;
        case 3:
            // Numbers compare as strings, character by character: "0301" sorts before "089".
            order = Comparator.comparing((ICall c) -> c.getCaller().getPhoneNumber().getTelephoneNumber());
            break;
        case 4:
            order = Comparator.comparing((ICall c) -> c.getCIP().getCIP());
            break;
        // Any unknown type sorts by date, as 0 does; the date tie-break then adds nothing.
        default:
            order = byDate;
        }
        order = order.thenComparing(byDate);
        // reversed() turns the tie-break around as well: descending, equal keys list the newest
        // call first.
        m_calls.sort(direction ? order : order.reversed());
    }
}

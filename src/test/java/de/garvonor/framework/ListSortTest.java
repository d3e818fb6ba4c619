/*
 * Checks the order that sort gives call and caller lists for each sort type in both directions,
 * comparing strings of caller UUIDs.
 */
package de.garvonor.framework;

import static de.garvonor.Fixtures.call;
import static de.garvonor.Fixtures.caller;
import static de.garvonor.Fixtures.ids;
import static de.garvonor.Fixtures.list;
import static de.garvonor.Fixtures.rt;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The sort orders and directions of call and caller lists.
 */
public class ListSortTest {

    /**
     * The first names are all equal, so any name order depends on the last names; the numbers
     * differ in the area code or the call number.
     */
    private static final ICaller A = caller("A", "x", "Beta", "49 30 300");
    private static final ICaller B = caller("B", "x", "gamma", "49 30 100");
    private static final ICaller C = caller("C", "x", "Alpha", "49 40 050");

    /**
     * Sorts in place, so each assertion starts from the order left by the previous sort.
     */
    private static String sorted(ICallList calls, int type, boolean direction) {
        calls.sort(type, direction);
        return ids(calls);
    }

    @Test
    public void callListSortsByEachColumnBothWays() throws Exception {
        ICallList calls = list(call("2020-01-02 10:00", "1", "4", B), call("2020-01-03 10:00", "2", "1", C),
                call("2020-01-01 10:00", "3", "7", A));
        // The expected ascending orders match, in turn, the date, MSN, last name, number and CIP
        // of the three calls; each descending order must be the exact reverse.
        String[] ascending = { "ABC", "BCA", "CAB", "BAC", "CBA" };
        for (int type = 0; type < ascending.length; type++) {
            assertEquals("type " + type, ascending[type], sorted(calls, type, true));
            assertEquals("type " + type, new StringBuilder(ascending[type]).reverse().toString(),
                    sorted(calls, type, false));
        }
    }

    @Test
    public void callsEqualInTheColumnGoByDate() throws Exception {
        ICallList calls = list(call("2020-01-02 10:00", "1", "4", B), call("2020-01-01 10:00", "1", "4", A));
        // Both calls share MSN and CIP, so the earlier call A comes first when ascending and last
        // when descending.
        assertEquals("AB", sorted(calls, 1, true));
        assertEquals("BA", sorted(calls, 4, false));
    }

    @Test
    public void callerListSortsByNumberOrElseByName() {
        ICallerList callers = rt().getCallerFactory().createCallerList();
        callers.add(A);
        callers.add(B);
        callers.add(C);
        callers.sort(3, true);
        assertEquals("BAC", ids(callers));
        callers.sort(3, false);
        assertEquals("CAB", ids(callers));
        callers.sort(2, true);
        assertEquals("CAB", ids(callers));
        callers.sort(0, false);
        assertEquals("BAC", ids(callers));
    }
}

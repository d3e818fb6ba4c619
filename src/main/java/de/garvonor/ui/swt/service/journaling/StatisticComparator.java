package de.garvonor.ui.swt.service.journaling;

import java.util.Comparator;

/**
 * Orders the rows of the journal statistics, String[] {name, number of calls, percentage}, by
 * their number of calls, most first.
 */
class StatisticComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        int count1 = Integer.parseInt(((String[]) o1)[1]);
        int count2 = Integer.parseInt(((String[]) o2)[1]);
        // Swapped arguments put the most calls first; Integer.compare cannot overflow as a
        // subtraction could.
        return Integer.compare(count2, count1);
    }
}

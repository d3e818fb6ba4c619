/*
 * Fills the caller directory with three callers added out of order; the Fixtures.Config rule keeps
 * that directory under a temporary root. It then checks that CallerSelectionControl lists the
 * callers sorted, formats the number column and maps selected rows back to callers. Switching the
 * directory to inactive in the configuration leaves a newly built control with no callers.
 */
package de.garvonor.ui.swt.controls;

import static de.garvonor.Fixtures.caller;
import static de.garvonor.Fixtures.ids;
import static de.garvonor.Fixtures.rt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.garvonor.Fixtures;
import de.garvonor.repository.ICallerManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;

/**
 * The control lists the callers of the active read/write caller managers, sorted, and reports
 * the rows selected.
 */
public class CallerSelectionControlTest {

    @Rule
    public Fixtures.Config m_config = new Fixtures.Config();

    @Test
    public void listsSortedCallersOfActiveManagersAndReportsTheSelection() throws Exception {
        m_config.tempRoot("repository.CallerDirectory");
        ICallerManager directory = rt().getCallerManagerFactory().getCallerManager("CallerDirectory");
        // The callers are added as B, C, A, so the sorted order cannot come from insertion order.
        directory.updateCaller(caller("B", "Bob", "Beta", "49 30 111"));
        directory.updateCaller(caller("C", "Cid", "Gamma", "49 30 222"));
        directory.updateCaller(caller("A", "Ann", "Alpha", "49 30 333"));
        Shell shell = new Shell(Display.getDefault());
        try {
            shell.setSize(400, 300);
            CallerSelectionControl control = new CallerSelectionControl(shell, 2);
            control.setMultiSelect(true);
            control.render();
            assertEquals(3, control.m_table.getItemCount());
            // Row 0 is Ann Alpha although she was added last; column 2 shows the number 49 30 333
            // formatted as +49 (30) 333.
            assertEquals("Ann Alpha|+49 (30) 333", control.m_table.getItem(0).getText(0) + "|"
                    + control.m_table.getItem(0).getText(2));
            assertEquals("Cid Gamma", control.m_table.getItem(2).getText(0));
            // Nothing is selected yet, so the result is null rather than empty.
            assertNull(control.getSelection());
            control.m_table.setSelection(new int[] { 0, 2 });
            // setSelection does not fire listeners itself, so the Selection event is sent by hand
            // for the control to pick up rows 0 and 2, the callers A and C.
            control.m_table.notifyListeners(SWT.Selection, new Event());
            assertEquals("AC", ids(control.getSelection()));

            m_config.set("repository.CallerDirectory", "active", "false");
            // Only a new control is checked, one built after the directory was switched off.
            assertEquals(0, new CallerSelectionControl(shell, 2).getCallerCount());
        } finally {
            shell.dispose();
        }
    }
}

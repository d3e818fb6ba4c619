package de.garvonor.ui.swt.dialog;

import static de.garvonor.Fixtures.caller;
import static de.garvonor.Fixtures.rt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.garvonor.Fixtures;
import de.garvonor.framework.ICaller;
import de.garvonor.framework.ICallerList;
import de.garvonor.repository.CallerDirectory;

import org.junit.Rule;
import org.junit.Test;

/**
 * NameAssignDialog's save: the caller goes into the caller directory and the dialog closes with its
 * Display; a withheld number is not stored.
 */
public class NameAssignDialogTest {

    @Rule
    public Fixtures.Config m_config = new Fixtures.Config();

    /**
     * Opens the dialog on its own thread, as the program starts it, and saves there. Each dialog's
     * Display is disposed when it closes, so the next one can open in this process.
     */
    private ICallerList save(ICaller caller) throws Exception {
        // The directory gets a temporary root, so its caller list holds only what the save stores.
        m_config.tempRoot("repository.CallerDirectory");
        NameAssignDialog dialog = new NameAssignDialog(caller, "");
        // The dialog is a Thread and builds its Display on that thread.
        dialog.start();
        // Poll until the dialog's thread has its Display. Stop early if the thread has died.
        while (dialog.m_display == null && dialog.isAlive())
            Thread.sleep(10);
        // performCallerSave runs on the dialog's Display thread, where its widgets live.
        dialog.m_display.asyncExec(() -> dialog.performCallerSave(caller));
        // The join is bounded. The checks below fail if the dialog has not closed by then.
        dialog.join(10000);
        assertTrue(dialog.m_shell.isDisposed());
        assertTrue(dialog.m_display.isDisposed());
        // Read through a new CallerDirectory, so the check covers what was stored.
        return new CallerDirectory(rt()).getCallers();
    }

    @Test
    public void saveStoresTheCallerInTheCallerDirectory() throws Exception {
        ICallerList callers = save(caller("U1", "Ann", "Smith", "49 30 123"));
        assertEquals(1, callers.size());
        assertEquals("U1", callers.get(0).getUUID());
        assertEquals("Smith", callers.get(0).getName().getLastname());
        // The number "49 30 123" is stored as "4930123".
        assertEquals("4930123", callers.get(0).getPhoneNumber().getTelephoneNumber());
    }

    @Test
    public void aWithheldNumberIsNotStored() throws Exception {
        // The caller is built without a number, which is the withheld case, so nothing reaches the
        // directory.
        assertEquals(0, save(caller("U2", "Bob", "", null)).size());
    }
}

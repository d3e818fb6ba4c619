/*
 * Drives CallerEditorControl by setting its fields and firing listener calls directly, with a
 * Recorder as the handler that keeps what Save and Cancel deliver. JUnit builds a new instance for
 * each test method, so each test gets a fresh Shell, factory lookup and Recorder. tearDown
 * disposes the Shell together with every control built on it. The tests cover both values of the
 * mode flag passed to the constructor.
 */
package de.garvonor.ui.swt.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.garvonor.framework.CallerFactory;
import de.garvonor.framework.ICaller;
import de.garvonor.runtime.PIMRuntime;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Test;

/**
 * CallerEditorControl: Save builds the caller from the fields and hands it to the handler,
 * Cancel reaches the handler.
 */
public class CallerEditorControlTest {

    /** Records what the control hands to its handler. */
    static class Recorder implements ICallerEditorActionHandler {
        /**
         * The last caller passed to performCallerSave; null until Save fires.
         */
        ICaller m_saved;
        /**
         * Counts cancels, so two controls sharing this recorder add up.
         */
        int m_cancels;

        public void performCallerSave(ICaller caller) {
            m_saved = caller;
        }

        public void performCallerCancel() {
            m_cancels++;
        }
    }

    private final CallerFactory m_factory = PIMRuntime.getInstance().getCallerFactory();
    private final Shell m_shell = new Shell(Display.getDefault());
    private final Recorder m_handler = new Recorder();

    @After
    public void tearDown() {
        // Disposing the Shell also disposes every control the test built on it.
        m_shell.dispose();
    }

    private CallerEditorControl show(ICaller caller, boolean assignMode) {
        CallerEditorControl control = new CallerEditorControl(m_shell, m_handler, caller, assignMode);
        control.show();
        return control;
    }

    /**
     * notifyListeners runs the widget's listeners synchronously on this thread, so no event loop
     * is needed; selection events pass keyCode 0.
     */
    private static void send(Widget widget, int type, int keyCode) {
        Event event = new Event();
        event.keyCode = keyCode;
        widget.notifyListeners(type, event);
    }

    @Test
    public void saveBuildsTheCallerFromTheTypedValuesAndKeepsItsUuid() {
        CallerEditorControl control = show(m_factory.createCaller("uuid-1",
                m_factory.createName("Ann", "Old", ""), m_factory.createPhonenumber("49", "30", "123")), true);
        // Save starts disabled for an unchanged caller.
        assertFalse(control.m_save.getEnabled());
        control.m_lastname.setText("New");
        control.m_additional.setText("ACME");
        control.number.setText("456");
        // The test does not rely on setText to enable Save; it sends a key event on a field, as
        // typing would.
        send(control.m_lastname, SWT.KeyDown, 'w');
        assertTrue(control.m_save.getEnabled());
        assertNull(m_handler.m_saved);

        send(control.m_save, SWT.Selection, 0);
        ICaller saved = m_handler.m_saved;
        assertEquals("uuid-1", saved.getUUID());
        assertEquals("Ann", saved.getName().getFirstname());
        assertEquals("New", saved.getName().getLastname());
        assertEquals("ACME", saved.getName().getAdditional());
        // Country and area code come from the original number (49, 30) and only the typed 456
        // replaces the rest, giving 4930456.
        assertEquals("4930456", saved.getPhoneNumber().getTelephoneNumber());
        // Neither the reject box nor the image path was touched, so no attribute is expected.
        assertTrue(saved.getAttributes().isEmpty());
    }

    @Test
    public void rejectedBoxAndImagePathReachTheCaller() {
        // a caller without UUID and with a withheld number, edited in the Journal's mode
        CallerEditorControl control = show(m_factory.createCaller(null,
                m_factory.createName("", "", ""), m_factory.createPhonenumber(true)), false);
        control.m_rejected.setSelection(true);
        send(control.m_rejected, SWT.Selection, 0);
        assertTrue(control.m_save.getEnabled());
        control.imagePath.setText("/pictures/ann.png");
        // Return in the number field is expected to save, just like the Save button.
        send(control.number, SWT.KeyDown, SWT.CR);

        ICaller saved = m_handler.m_saved;
        assertEquals("yes", saved.getAttribute("reject").getValue());
        assertEquals("/pictures/ann.png", saved.getAttribute("imagepath").getValue());
        // A caller created without a UUID is expected to get a generated one; 36 is the length of
        // the standard textual UUID form.
        assertEquals(36, saved.getUUID().length());
        assertTrue(saved.getPhoneNumber().isClired());
    }

    @Test
    public void cancelReachesTheHandlerInBothModes() {
        ICaller caller = m_factory.createCaller("uuid-2",
                m_factory.createName("Bob", "", ""), m_factory.createPhonenumber("49", "40", "9"));
        send(show(caller, true).m_cancel, SWT.Selection, 0);
        send(show(caller, false).m_cancel, SWT.Selection, 0);
        // One cancel per mode is counted on the shared recorder, with no save in between.
        assertEquals(2, m_handler.m_cancels);
        assertNull(m_handler.m_saved);
    }
}

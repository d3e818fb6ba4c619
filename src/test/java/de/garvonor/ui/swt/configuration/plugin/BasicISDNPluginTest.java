/*
 * Drives the basic ISDN page directly in a plain shell, editing its fields and its MSN table and
 * then checking what saveSettings writes and what a freshly built page shows. setUp records the
 * touched keys and seeds two MSNs, and tearDown writes the recorded values back and saves. The
 * helpers find the modal MSN editor among the shell's children, fill its two text fields and press
 * OK or Cancel.
 */
package de.garvonor.ui.swt.configuration.plugin;

import static org.junit.Assert.*;

import de.garvonor.framework.configuration.ConfigManager;
import de.garvonor.runtime.PIMRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The basic ISDN page: saving and reloading its values and the rules of its MSN editor.
 */
public class BasicISDNPluginTest {
    /**
     * Namespace and key pairs whose values setUp saves by index and tearDown restores in the same
     * order.
     */
    private static final String[][] KEYS = { { "garvonor.global", "truncate" },
            { "garvonor.global", "autotruncate" }, { "garvonor.global", "intareaprefix" },
            { "garvonor.global", "autointareaprefix" }, { "monitor.CapiMonitor", "trace" } };

    private final ConfigManager m_config = PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager();
    private final List<String> m_saved = new ArrayList<String>();
    private Properties m_savedMsns;
    private Shell m_shell;

    @Before
    public void setUp() {
        for (String[] k : KEYS)
            m_saved.add(m_config.getProperty(k[0], k[1]));
        // The whole MSN namespace is kept, because saving can remove labels such as 222_label, not
        // just change them.
        m_savedMsns = m_config.getProperties("manager.MsnManager");
        // Two MSNs with labels give every test the same starting table, "111=Office;222=Fax;".
        m_config.setProperty("manager.MsnManager", "msnlist", "111,222");
        m_config.setProperty("manager.MsnManager", "111_label", "Office");
        m_config.setProperty("manager.MsnManager", "222_label", "Fax");
        m_shell = new Shell(Display.getDefault());
    }

    @After
    public void tearDown() {
        m_shell.dispose();
        // The saved list shares its indices with KEYS, so this loop must stay in step with setUp.
        for (int i = 0; i < KEYS.length; i++)
            m_config.setProperty(KEYS[i][0], KEYS[i][1], m_saved.get(i));
        m_config.setProperties("manager.MsnManager", m_savedMsns);
        m_config.saveConfiguration();
    }

    private BasicISDNPlugin page() {
        Group group = new Group(m_shell, SWT.NONE);
        group.setBounds(0, 0, 500, 400);
        BasicISDNPlugin page = new BasicISDNPlugin();
        page.setContainer(m_shell, group);
        // Empty properties are passed, so the values shown come from the shared config set up
        // above.
        page.setConfiguration(new Properties());
        page.buildUI();
        return page;
    }

    /** Fills the open MSN editor and presses OK (button 0) or Cancel (button 1). */
    private Shell edit(String msn, String alias, int button) {
        // The editor is taken to be the most recently opened child shell of the test shell.
        Shell editor = m_shell.getShells()[m_shell.getShells().length - 1];
        List<Control> c = List.of(editor.getChildren());
        List<Text> texts = new ArrayList<Text>();
        List<Button> buttons = new ArrayList<Button>();
        for (Control control : c) {
            if (control instanceof Text)
                texts.add((Text) control);
            if (control instanceof Button)
                buttons.add((Button) control);
        }
        // The first text field is taken as the MSN and the second as its alias, in widget creation
        // order.
        texts.get(0).setText(msn);
        texts.get(1).setText(alias);
        buttons.get(button).notifyListeners(SWT.Selection, new Event());
        return editor;
    }

    private void doubleClick(BasicISDNPlugin page, int row) {
        page.msn_table.setSelection(row);
        page.msn_table.notifyListeners(SWT.MouseDoubleClick, new Event());
    }

    private String rows(BasicISDNPlugin page) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < page.msn_table.getItemCount(); i++)
            s.append(page.msn_table.getItem(i).getText(0)).append('=').append(page.msn_table.getItem(i).getText(1))
                    .append(';');
        return s.toString();
    }

    @Test
    public void savedValuesAreShownAgain() {
        // With autotruncate on, the truncate field is expected to start disabled.
        m_config.setProperty("garvonor.global", "autotruncate", "true");
        BasicISDNPlugin page = page();
        assertEquals("111=Office;222=Fax;", rows(page));
        assertFalse(page.truncate.getEnabled());

        page.auto_truncate.setSelection(false);
        // setSelection does not fire listeners, so Selection is sent by hand to let the page
        // enable the truncate field.
        page.auto_truncate.notifyListeners(SWT.Selection, new Event());
        page.truncate.setText("1");
        page.intareaprefix.setText("+");
        page.trace.setSelection(!page.trace.getSelection());
        boolean trace = page.trace.getSelection();
        // Trace: add 333 (111, 222, 333), rename row 0 to "Office 2", remove row 1 (222), leaving
        // 111 and 333.
        page.addMsn();
        edit("333", "Home", 0);
        doubleClick(page, 0);
        edit("111", "Office 2", 0);
        page.msn_table.setSelection(1);
        page.removeMsn();
        assertTrue(page.modified);
        // Saving clears the modified flag.
        page.saveSettings();
        assertFalse(page.modified);

        assertEquals("111,333", m_config.getProperty("manager.MsnManager", "msnlist"));
        assertEquals("Home", m_config.getProperty("manager.MsnManager", "333_label"));
        // The removed MSN's label is deleted, not left behind.
        assertNull(m_config.getProperty("manager.MsnManager", "222_label"));
        // A second page built from the saved config must show every edit.
        BasicISDNPlugin again = page();
        assertEquals("111=Office 2;333=Home;", rows(again));
        assertEquals("1", again.truncate.getText());
        assertTrue(again.truncate.getEnabled());
        assertFalse(again.auto_truncate.getSelection());
        assertEquals("+", again.intareaprefix.getText());
        assertEquals(trace, again.trace.getSelection());
    }

    @Test
    public void editorRefusesBlankMsnAndCancelDropsTyping() {
        BasicISDNPlugin page = page();
        page.addMsn();
        // A blank MSN is refused: OK leaves the editor open, and Cancel then closes it without
        // adding "444".
        assertFalse(edit(" ", "Nobody", 0).isDisposed());
        assertTrue(edit("444", "Nobody", 1).isDisposed());
        assertEquals("111=Office;222=Fax;", rows(page));

        doubleClick(page, 1);
        // Editing an existing row follows the same rule: an empty MSN keeps the editor open, and
        // Cancel drops the typed "555".
        assertFalse(edit("", "Fax 2", 0).isDisposed());
        assertTrue(edit("555", "Fax 2", 1).isDisposed());
        assertEquals("111=Office;222=Fax;", rows(page));
        // Cancelled edits leave the page unmodified.
        assertFalse(page.modified);

        doubleClick(page, 1);
        // A valid OK closes the editor, replaces row 1 in place and marks the page modified.
        assertTrue(edit("223", "Fax 2", 0).isDisposed());
        assertEquals("111=Office;223=Fax 2;", rows(page));
        assertTrue(page.modified);
    }
}

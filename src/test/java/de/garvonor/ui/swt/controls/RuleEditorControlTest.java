/*
 * Builds a RuleEditorControl on a fresh Shell for each editor call, sets its widgets directly and
 * fires OK or Cancel, then reads getRulename and getRule. Rules are compared through their
 * toString form: the service, two middle fields, the active flag and the bracketed numbers all
 * follow the editor's widgets. Callers come from a caller directory under a temporary root set by
 * the Fixtures.Config rule. closeShell disposes whatever Shell the last editor left open.
 */
package de.garvonor.ui.swt.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static de.garvonor.Fixtures.caller;
import static de.garvonor.Fixtures.rt;

import de.garvonor.Fixtures;
import de.garvonor.framework.IPhonenumber;
import de.garvonor.framework.Phonenumber;
import de.garvonor.framework.rules.IRule;
import de.garvonor.repository.ICallerManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * The rule editor's results: OK gives the name and the rule entered, Cancel and closing give none.
 */
public class RuleEditorControlTest {

    @Rule
    public Fixtures.Config m_config = new Fixtures.Config();
    /**
     * Holds only the Shell of the latest editor call; earlier ones are expected to have closed
     * through OK.
     */
    private Shell m_shell;

    @After
    public void closeShell() {
        // OK and Cancel dispose the Shell themselves, so it is disposed here only when a test
        // stopped early or left it open.
        if (m_shell != null && !m_shell.isDisposed())
            m_shell.dispose();
    }

    private RuleEditorControl editor(IRule rule, String name) {
        m_shell = new Shell(Display.getDefault());
        m_shell.setSize(550, 530);
        RuleEditorControl editor = new RuleEditorControl(m_shell, rule, name);
        editor.render();
        return editor;
    }

    private static void click(Button button) {
        button.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    public void okGivesTheNameAndTheRuleEntered() {
        IRule rule = rt().getRuleEngine().createRule("TrayIcon", "*", "16", true,
                new IPhonenumber[] { new Phonenumber(true) });
        RuleEditorControl editor = editor(rule, "Night");
        assertEquals("Night", editor.m_name.getText());
        // The rule's only number is the withheld one, so the withheld box starts checked.
        assertTrue(editor.m_withheld.getSelection());
        editor.m_name.setText("Day");
        editor.m_service.select(1);
        editor.m_active.setSelection(false);
        click(editor.m_ok);

        assertTrue(m_shell.isDisposed());
        assertEquals("Day", editor.getRulename());
        // Trace: entry 1 of the service list, Journaling, replaces the service TrayIcon; * and 16
        // pass through unchanged; the cleared active box gives false; the withheld number prints
        // as [clired].
        assertEquals("Journaling%*%16%false%[clired]", editor.getRule().toString());
    }

    @Test
    public void theRulesCallersAreSelectedAndOkTakesTheSelection() throws Exception {
        m_config.tempRoot("repository.CallerDirectory");
        ICallerManager directory = rt().getCallerManagerFactory().getCallerManager("CallerDirectory");
        directory.updateCaller(caller("B", "Bob", "Beta", "49 30 111"));
        directory.updateCaller(caller("A", "Ann", "Alpha", "49 30 333"));
        IRule rule = rt().getRuleEngine().createRule("Journaling", "*", "*", true,
                new IPhonenumber[] { new Phonenumber("49", "30", "111") });
        RuleEditorControl editor = editor(rule, "Bob");
        assertTrue(editor.m_selectedCallers.getSelection());
        assertFalse(editor.m_withheld.getSelection());
        // Bob's number 49 30 111 is the rule's number, and Bob sorts after Ann, so row 1 is
        // preselected.
        assertEquals(1, editor.m_callerSelection.m_table.getSelectionIndex());
        click(editor.m_ok);
        assertEquals("Journaling%*%*%true%[49;30;111]", editor.getRule().toString());

        editor = editor(rule, "Both");
        editor.m_callerSelection.m_table.selectAll();
        editor.m_callerSelection.m_table.notifyListeners(SWT.Selection, new Event());
        click(editor.m_ok);
        // With both rows selected, the numbers follow table order: Ann's 333 comes before Bob's
        // 111.
        assertEquals("Journaling%*%*%true%[49;30;333][49;30;111]", editor.getRule().toString());
    }

    @Test
    public void aNullRuleStartsANewOneAndNeedsSomeCallers() {
        RuleEditorControl editor = editor(null, "");
        editor.m_allCallers.setSelection(false);
        editor.m_selectedCallers.setSelection(true);
        // Selected callers is chosen with no number picked, so OK is expected to be refused: the
        // Shell stays open and the rule stays null.
        click(editor.m_ok);
        assertFalse(m_shell.isDisposed());
        assertNull(editor.getRule());

        editor.m_withheld.setSelection(true);
        click(editor.m_ok);
        assertEquals("", editor.getRulename());
        // Checking withheld is enough for OK; a new rule starts with service QuickIdentify, * for
        // both fields and active set to true.
        assertEquals("QuickIdentify%*%*%true%[clired]", editor.getRule().toString());
    }

    @Test
    public void cancelAndClosingLeaveNoResult() {
        RuleEditorControl editor = editor(null, "Night");
        click(editor.m_cancel);
        assertTrue(m_shell.isDisposed());
        assertNull(editor.getRulename());
        assertNull(editor.getRule());

        editor = editor(null, "Night");
        // Closing the Shell directly must leave the same empty result as Cancel.
        m_shell.close();
        assertTrue(m_shell.isDisposed());
        assertNull(editor.getRulename());
        assertNull(editor.getRule());
    }
}

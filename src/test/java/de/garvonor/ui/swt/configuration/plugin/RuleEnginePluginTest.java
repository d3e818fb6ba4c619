/*
 * Tests the rules page built in a plain shell: rules stored as strings are parsed into an active
 * and an inactive table, and saving rewrites the namespace under new keys. The tests also cover
 * the popup remove and edit actions and the standard-rules box. Each test starts with an empty
 * rules namespace and the standard-rules box off. confirmed answers a modal confirmation box by
 * posting keys on a repeating timer while the action waits.
 */
package de.garvonor.ui.swt.configuration.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.garvonor.Fixtures;
import de.garvonor.framework.IPhonenumber;
import de.garvonor.framework.Phonenumber;
import de.garvonor.framework.configuration.ConfigManager;
import de.garvonor.framework.rules.IRule;
import de.garvonor.framework.rules.RuleEngine;

import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The rules page: rules stored by Rule.toString() and read back by the page's own parsing, its
 * save and reload, and the standard-rules box.
 */
public class RuleEnginePluginTest {

    private static final String NS = "rules.RuleEngine";
    @Rule
    public Fixtures.Config m_rules = new Fixtures.Config();
    private final ConfigManager m_config = Fixtures.Config.config();
    private final RuleEngine m_engine = Fixtures.rt().getRuleEngine();
    private Shell m_shell;

    /**
     * The rule is given usestandard first; then the namespace is cleared and usestandard is set
     * false again, so no stored rule leaks between tests.
     */
    @Before
    public void clearRules() {
        m_rules.set(NS, "usestandard", "false");
        m_config.removeProperties(NS);
        m_config.setProperty(NS, "usestandard", "false");
        m_shell = new Shell(Display.getDefault());
    }

    @After
    public void disposeShell() {
        m_shell.dispose();
    }

    private RuleEnginePlugin page() {
        Group group = new Group(m_shell, SWT.NONE);
        group.setBounds(0, 0, 600, 450);
        RuleEnginePlugin page = new RuleEnginePlugin();
        page.setContainer(m_shell, group);
        page.setConfiguration(m_config.getProperties(page.getNamespace()));
        page.buildUI();
        return page;
    }

    /** Name -> (active table?) stored form of every rule the page lists. */
    private static TreeMap<String, String> listed(RuleEnginePlugin page) {
        TreeMap<String, String> rules = new TreeMap<String, String>();
        for (TableItem item : page.m_activeRules.getItems())
            rules.put((String) item.getData("rulename"), "A " + item.getData("rule"));
        for (TableItem item : page.m_inactiveRules.getItems())
            rules.put((String) item.getData("rulename"), "I " + item.getData("rule"));
        return rules;
    }

    @Test
    public void storedRulesComeBackThroughThePagesParser() {
        // A rule built with null numbers is stored with "*" in the last field, as
        // "Journaling%12345%16%true%*", and being active it lands in the active table.
        IRule all = m_engine.createRule("Journaling", "12345", "16", true, null);
        IRule numbers = m_engine.createRule("QuickIdentify", "*", "*", false, new IPhonenumber[] {
                new Phonenumber("49", "", "1234"), new Phonenumber(true), new Phonenumber("", "30", "555") });
        m_config.setProperty(NS, "x1_rule", all.toString());
        m_config.setProperty(NS, "x1_rule_label", "All");
        m_config.setProperty(NS, "x2_rule", numbers.toString());
        m_config.setProperty(NS, "x2_rule_label", "Numbers");

        RuleEnginePlugin page = page();
        assertEquals("{All=A Journaling%12345%16%true%*, Numbers=I " + numbers + "}", listed(page).toString());
        IRule read = (IRule) page.m_inactiveRules.getItem(0).getData("rule");
        IPhonenumber[] n = read.getPhonenumbers();
        assertEquals(3, n.length);
        // A number stored with an empty area code comes back with that field empty, and the third
        // one with its international code empty.
        assertEquals("", n[0].getAreaCode());
        assertEquals("1234", n[0].getCallNumber());
        assertTrue(n[1].isClired());
        assertEquals("", n[2].getIntAreaCode());
        assertEquals("555", n[2].getCallNumber());
        // The "*" in the stored form is read back as no numbers (null).
        assertNull(((IRule) page.m_activeRules.getItem(0).getData("rule")).getPhonenumbers());
    }

    @Test
    public void savedRulesAreListedByAFreshPage() {
        // A three-field entry is accepted; it is listed as "Journaling%*%*%true%*", so the missing
        // active flag and numbers count as true and "*".
        m_config.setProperty(NS, "x1_rule", "Journaling%*%*");
        m_config.setProperty(NS, "x1_rule_label", "Old");
        RuleEnginePlugin page = page();
        page.addRule(m_engine.createRule("TrayIcon", "*", "16", false,
                new IPhonenumber[] { new Phonenumber(true) }), "Added");
        page.saveSettings();

        assertEquals("false", m_config.getProperty(NS, "usestandard"));
        // Saving drops the old keys and writes each rule under a new one; here the added inactive
        // rule is stored as i010_rule.
        assertNull(m_config.getProperty(NS, "x1_rule"));
        assertEquals("TrayIcon%*%16%false%[clired]", m_config.getProperty(NS, "i010_rule"));
        assertEquals("Added", m_config.getProperty(NS, "i010_rule_label"));
        assertEquals("{Added=I TrayIcon%*%16%false%[clired], Old=A Journaling%*%*%true%*}",
                listed(page()).toString());
    }

    @Test
    public void invalidEntriesAreLeftOutAndTheRestIsListedShownAndSaved() {
        // The four-field entry is left out entirely, while the entry with two number groups keeps
        // only its first group "[49;30;1234]".
        m_config.setProperty(NS, "x1_rule", "Journaling%*%*%true");
        m_config.setProperty(NS, "x2_rule", "TrayIcon%*%*%true%[49;30;1234][30;1234]");
        m_config.setProperty(NS, "x2_rule_label", "Tray");
        RuleEnginePlugin page = page();
        assertEquals("{Tray=A TrayIcon%*%*%true%[49;30;1234]}", listed(page).toString());

        Event down = new Event();
        down.widget = page.m_activeRules;
        page.m_activeRules.select(0);
        page.m_activeRules.notifyListeners(SWT.MouseDown, down);
        page.saveSettings();
        // The saved value is the shortened form, so the dropped group is not written back.
        assertEquals("TrayIcon%*%*%true%[49;30;1234]", m_config.getProperty(NS, "a000_rule"));
    }

    /** A mouse down on the table, then the popup entry. */
    private static void popup(Table table, String entry) {
        table.notifyListeners(SWT.MouseDown, new Event());
        for (MenuItem item : table.getMenu().getItems()) {
            if (item.getText().equals(entry))
                item.notifyListeners(SWT.Selection, new Event());
        }
    }

    /**
     * Runs the action, answering its confirmation box with Yes. Without a window manager the box
     * opens at the top left corner and takes the keys while the pointer is on it; GTK focuses No,
     * Tab moves to Yes. The keys are sent again until the box is closed.
     */
    private static void confirmed(Runnable action) {
        Display display = Display.getDefault();
        Event move = new Event();
        move.type = SWT.MouseMove;
        // (20, 20) lies on a box that opens at the top left corner.
        move.x = 20;
        move.y = 20;
        display.post(move);
        // A one-element array lets the timer see the flag that is set after the action returns.
        boolean[] done = { false };
        // Every 500 ms the timer posts Tab then Enter and re-arms itself until done is set, so a
        // box that opens late still gets the keys.
        display.timerExec(500, new Runnable() {
            public void run() {
                if (done[0])
                    return;
                for (char c : new char[] { SWT.TAB, SWT.CR }) {
                    Event key = new Event();
                    key.keyCode = c;
                    key.type = SWT.KeyDown;
                    display.post(key);
                    key.type = SWT.KeyUp;
                    display.post(key);
                }
                display.timerExec(500, this);
            }
        });
        // The action blocks while its box is open; the timer fires inside that wait, and once the
        // action returns the flag stops further posts.
        action.run();
        done[0] = true;
    }

    @Test
    public void popupActionsWorkOnTheClickedTableAndAnEditReplacesOnlyTheEditedRow() {
        m_config.setProperty(NS, "x1_rule", "Journaling%*%*");
        m_config.setProperty(NS, "x1_rule_label", "A1");
        m_config.setProperty(NS, "x2_rule", "TrayIcon%*%*");
        m_config.setProperty(NS, "x2_rule_label", "A2");
        m_config.setProperty(NS, "x3_rule", "QuickIdentify%*%*%false%*");
        m_config.setProperty(NS, "x3_rule_label", "I1");
        RuleEnginePlugin page = page();
        page.m_activeRules.selectAll();
        page.m_inactiveRules.selectAll();
        // Both tables are fully selected, but Remove from the inactive table's popup deletes only
        // I1.
        confirmed(() -> popup(page.m_inactiveRules, "Remove rule"));
        assertEquals("[A1, A2]", listed(page).keySet().toString());

        page.m_activeRules.selectAll();
        // Queued to run once the editor's dialog loop dispatches events; it presses the editor's
        // default button, so the edit is accepted without changes.
        Display.getDefault().asyncExec(() -> {
            Shell editor = m_shell.getShells()[0];
            editor.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        popup(page.m_activeRules, "Edit rule...");
        // After the edit, both active rules keep their labels and values, now shown in the full
        // five-field form.
        assertEquals("{A1=A Journaling%*%*%true%*, A2=A TrayIcon%*%*%true%*}", listed(page).toString());
    }

    @Test
    public void standardRulesBoxHidesTheRulesAndSavesTheFourStandardRules() {
        m_config.setProperty(NS, "x1_rule", "Journaling%*%*");
        RuleEnginePlugin page = page();
        assertTrue(page.rule_group.getVisible());
        page.standardRules.setSelection(true);
        // Firing Selection after setSelection hides the rules group and marks the page modified.
        page.standardRules.notifyListeners(SWT.Selection, new Event());
        assertFalse(page.rule_group.getVisible());
        assertTrue(page.modified);
        page.saveSettings();

        assertEquals("true", m_config.getProperty(NS, "usestandard"));
        assertNull(m_config.getProperty(NS, "x1_rule"));
        // Saving with the box on drops the stored x1 rule and writes four active rules, each in
        // the form id%*%*%true%*.
        assertEquals(4, page.m_activeRules.getItemCount());
        for (String id : new String[] { "QuickIdentify", "Journaling", "DefaultCallDialogService", "TrayIcon" })
            assertTrue(m_config.getProperties(NS).containsValue(id + "%*%*%true%*"));

        RuleEnginePlugin fresh = page();
        // A fresh page reads usestandard back and keeps the rules group hidden.
        assertTrue(fresh.standardRules.getSelection());
        assertFalse(fresh.rule_group.getVisible());
    }
}

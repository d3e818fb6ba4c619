/*
 * Fills the shell with absolutely positioned widgets for one rule, starting from the rule given or
 * a new one from the rule engine. On OK it asks the engine for a separate rule built from the
 * choices. Each combo is backed by a list of ids kept in step with its items, so a selection index
 * maps straight to the id passed to createRule. The caller part reuses a CallerSelectionControl
 * and preselects the rule's callers by phone number. render builds every widget, and the getters
 * return values only after render ran and OK succeeded.
 */
package de.garvonor.ui.swt.controls;

import de.garvonor.framework.ICaller;
import de.garvonor.framework.ICallerList;
import de.garvonor.framework.IPhonenumber;
import de.garvonor.framework.i18n.II18nManager;
import de.garvonor.framework.rules.IRule;
import de.garvonor.framework.rules.RuleEngine;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The rule editor: builds into the given shell the rule's name, service, MSN, CIP, active state and
 * callers (all, or the ones selected in a caller table and/or withheld numbers). OK sets the name
 * and a new rule and closes the shell; Cancel or closing leaves both null.
 */
public class RuleEditorControl {

    private static final String NAMESPACE = "ui.swt.controls.RuleEditorControl";

    private final Shell m_shell;
    /**
     * The rule whose values prefill the form; it is never changed, and OK builds a separate rule.
     */
    private final IRule m_source;
    private final String m_sourceName;
    private final II18nManager m_i18n;
    private final String m_language;

    /**
     * Both stay null until ok() succeeds, which is how the code using this control tells OK from
     * Cancel or a closed window.
     */
    private String m_rulename;
    private IRule m_rule;

    /** The ids behind the items of the service, MSN and CIP combos. */
    private final List<String> m_services = new ArrayList<String>();
    /**
     * add() keeps each list in step with its combo, so the combo's selection index i is the id at
     * index i.
     */
    private final List<String> m_msns = new ArrayList<String>();
    private final List<String> m_cips = new ArrayList<String>();

    Text m_name;
    Combo m_service;
    Combo m_msn;
    Combo m_cip;
    Button m_active;
    Button m_allCallers;
    Button m_selectedCallers;
    Button m_withheld;
    CallerSelectionControl m_callerSelection;
    Button m_ok;
    Button m_cancel;

    /** A null rule starts a new one. */
    public RuleEditorControl(Shell shell, IRule rule, String rulename) {
        m_shell = shell;
        // A null rule is replaced by the engine's default rule, so render can read its service,
        // MSN, CIP and callers without checks.
        m_source = (rule == null) ? getRuntime().getRuleEngine().createRule() : rule;
        // A null name becomes "", so the name field always gets a non-null text.
        m_sourceName = (rulename == null) ? "" : rulename;
        m_i18n = getRuntime().getI18nManagerFactory().getI18nManager();
        m_language = getRuntime().getConfigManagerFactory().getConfigManager().getProperty("garvonor.global", "language");
    }

    public void render() {
        // Leaves 120 pixels for captions on the left and 10 on the right: a 500-wide client area
        // gives 370-wide fields.
        Rectangle area = m_shell.getClientArea();
        int width = area.width - 130;

        label("name", 10);
        m_name = new Text(m_shell, SWT.BORDER);
        m_name.setBounds(120, 10, width, m_name.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
        m_name.setText(m_sourceName);

        label("service", 45);
        m_service = combo(45, width);
        // Comma-separated service ids from this control's config namespace; a missing property
        // offers no services. Ids are trimmed, so "a, b" gives "a" and "b", each captioned from
        // the "service.<id>" namespace.
        String services = getRuntime().getConfigManagerFactory().getConfigManager().getProperty(NAMESPACE, "services");
        for (String id : (services == null) ? new String[0] : services.split(","))
            add(m_service, m_services, id.trim(), m_i18n.getString("service." + id.trim(), "title", "label", m_language));
        // If the rule names a service that is not configured, its id doubles as the caption.
        select(m_service, m_services, m_source.getServiceID(), m_source.getServiceID());

        label("msn", 80);
        m_msn = combo(80, width);
        // The generic entry comes first, so a new rule with an empty MSN selects it, because
        // select falls back to index 0.
        add(m_msn, m_msns, RuleEngine.GENERIC_SIGN, text("allmsns"));
        for (String msn : getRuntime().getMsnManager().getMsnList())
            add(m_msn, m_msns, msn, msnText(msn));
        select(m_msn, m_msns, m_source.getMsn().getMSN(), msnText(m_source.getMsn().getMSN()));

        label("cip", 115);
        m_cip = combo(115, width);
        add(m_cip, m_cips, RuleEngine.GENERIC_SIGN, text("allcips"));
        for (String cip : getRuntime().getCipManager().getCipList())
            add(m_cip, m_cips, cip, getRuntime().getCipManager().getCipLabel(cip, m_language));
        String cip = m_source.getCip().getCIP();
        select(m_cip, m_cips, cip, getRuntime().getCipManager().getCipLabel(cip, m_language));

        m_active = new Button(m_shell, SWT.CHECK);
        m_active.setBounds(120, 150, width, 24);
        m_active.setText(text("active"));
        m_active.setSelection(m_source.isActive());

        // The caller group fills the space between the active box at y=150 and the button row 37
        // pixels above the bottom.
        renderCallers(new Rectangle(10, 180, area.width - 20, area.height - 225));

        m_ok = new Button(m_shell, SWT.PUSH);
        m_ok.setBounds(area.width - 200, area.height - 37, 90, 27);
        m_ok.setText(text("ok"));
        m_ok.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                ok();
            }
        });
        m_cancel = new Button(m_shell, SWT.PUSH);
        m_cancel.setBounds(area.width - 100, area.height - 37, 90, 27);
        m_cancel.setText(text("cancel"));
        m_cancel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Closing without OK leaves m_rule and m_rulename null.
                m_shell.close();
            }
        });
        // Enter in the shell triggers OK, which runs the same checks as a click.
        m_shell.setDefaultButton(m_ok);
    }

    /** All callers, or the callers selected in the table and/or withheld numbers. */
    private void renderCallers(Rectangle bounds) {
        Group callers = new Group(m_shell, SWT.SHADOW_ETCHED_IN);
        callers.setBounds(bounds);
        callers.setText(text("callers"));
        // A null array means all callers; any array, even an empty one, selects the second radio.
        IPhonenumber[] numbers = m_source.getPhonenumbers();

        m_allCallers = new Button(callers, SWT.RADIO);
        m_allCallers.setBounds(10, 25, 150, 20);
        m_allCallers.setText(text("allcallers"));
        m_allCallers.setSelection(numbers == null);
        m_selectedCallers = new Button(callers, SWT.RADIO);
        m_selectedCallers.setBounds(170, 25, 170, 20);
        m_selectedCallers.setText(text("selectedcallers"));
        m_selectedCallers.setSelection(numbers != null);
        m_withheld = new Button(callers, SWT.CHECK);
        m_withheld.setBounds(350, 25, bounds.width - 360, 20);
        m_withheld.setText(text("withheld"));

        final Composite box = new Composite(callers, SWT.NONE);
        box.setBounds(5, 50, bounds.width - 10, bounds.height - 55);
        m_callerSelection = new CallerSelectionControl(box, 2);
        m_callerSelection.setMultiSelect(true);
        m_callerSelection.render();

        // The rule's callers are selected in the control's table; the selection event lets the
        // control take them over as its selection.
        List<IPhonenumber> ruleNumbers = Arrays.asList((numbers == null) ? new IPhonenumber[0] : numbers);
        // Rows are matched by List.contains, that is by IPhonenumber equality; a rule number with
        // no caller in the table selects no row.
        Table t = m_callerSelection.m_table;
        for (TableItem item : t.getItems()) {
            if (ruleNumbers.contains(((ICaller) item.getData()).getPhoneNumber()))
                t.select(t.indexOf(item));
        }
        t.notifyListeners(SWT.Selection, new Event());
        // The withheld box is checked when the rule holds a number equal to a fresh withheld one,
        // again by equality.
        m_withheld.setSelection(ruleNumbers.contains(getRuntime().getCallerFactory().createPhonenumber(true)));

        // Both radios get this listener, because SWT sends Selection to the radio that loses the
        // selection as well as to the one that gains it; either way the state is read from
        // m_selectedCallers.
        SelectionAdapter scope = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                m_withheld.setEnabled(m_selectedCallers.getSelection());
                box.setEnabled(m_selectedCallers.getSelection());
            }
        };
        m_selectedCallers.addSelectionListener(scope);
        m_allCallers.addSelectionListener(scope);
        // Called once with null (the event is not read) so the enabled state matches the initial
        // radio before any click.
        scope.widgetSelected(null);
    }

    /** Takes the values over; a choice of single callers with none selected and no withheld numbers is no rule. */
    private void ok() {
        // Stays null for all callers, matching the null that renderCallers reads as all callers.
        IPhonenumber[] numbers = null;
        if (m_selectedCallers.getSelection()) {
            List<IPhonenumber> chosen = new ArrayList<IPhonenumber>();
            ICallerList selection = m_callerSelection.getSelection();
            for (int i = 0; i < selection.size(); i++)
                chosen.add(selection.get(i).getPhoneNumber());
            if (m_withheld.getSelection())
                chosen.add(getRuntime().getCallerFactory().createPhonenumber(true));
            // Returns with the shell still open and m_rule null. For example, selected callers
            // with no row picked and withheld unchecked does nothing until the user picks a
            // caller, ticks withheld or switches to all callers.
            if (chosen.isEmpty())
                return;
            numbers = chosen.toArray(new IPhonenumber[chosen.size()]);
        }
        // Each selection index maps straight into the id list that add and select kept in step
        // with that combo.
        m_rule = getRuntime().getRuleEngine().createRule(m_services.get(m_service.getSelectionIndex()),
                m_msns.get(m_msn.getSelectionIndex()), m_cips.get(m_cip.getSelectionIndex()),
                m_active.getSelection(), numbers);
        // The name is taken after the rule and just before closing, so after OK both values are
        // set together.
        m_rulename = m_name.getText();
        m_shell.close();
    }

    private void label(String key, int y) {
        Label l = new Label(m_shell, SWT.NONE);
        // y + 6 lowers the caption to line up with the text inside the field placed at y.
        l.setBounds(10, y + 6, 105, 22);
        l.setText(text(key));
    }

    private Combo combo(int y, int width) {
        Combo c = new Combo(m_shell, SWT.READ_ONLY);
        // Read-only, so only listed items can be picked and every selection index has an id.
        c.setBounds(120, y, width, c.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
        return c;
    }

    private static void add(Combo combo, List<String> ids, String id, String text) {
        ids.add(id);
        combo.add(text);
    }

    /** Selects the id; one that is not offered (a rule of an MSN no longer listed) is added. A new rule takes the first item. */
    private static void select(Combo combo, List<String> ids, String id, String text) {
        // An id that is not listed is appended with the given caption: ids [generic, "111", "222"]
        // with rule MSN "333" appends "333" at index 3 and selects it. An empty id adds nothing,
        // and indexOf gives -1, so index 0 is selected.
        if (!ids.contains(id) && !id.isEmpty())
            add(combo, ids, id, text);
        combo.select(Math.max(0, ids.indexOf(id)));
    }

    private String msnText(String msn) {
        String label = getRuntime().getMsnManager().getMsnLabel(msn);
        // "123" with label "Office" shows "123 (Office)"; an empty label shows just "123".
        return label.isEmpty() ? msn : msn + " (" + label + ")";
    }

    private String text(String key) {
        return m_i18n.getString(NAMESPACE, key, "label", m_language);
    }

    /** The name entered, null unless closed by OK. */
    public String getRulename() {
        return m_rulename;
    }

    /** The rule made from the values entered, null unless closed by OK. */
    public IRule getRule() {
        return m_rule;
    }

    public IRuntime getRuntime() {
        return PIMRuntime.getInstance();
    }
}

/*
 * Edits the ISDN settings spread over three configuration namespaces and writes them back on save.
 * buildUI reads the current values, with a missing key read as an empty string, into text fields,
 * check boxes and an MSN table. The listeners in the nested adapter classes paint a changed widget
 * red and set modified. saveSettings writes every value back, rewrites the MSN namespace from the
 * table rows, saves the configuration and notifies the three namespaces. setConfiguration must run
 * before buildUI, because it provides m_i18n and m_language. buildUI must run before saveSettings,
 * which reads its widgets.
 */
package de.garvonor.ui.swt.configuration.plugin;

import de.garvonor.runtime.PIMRuntime;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The BasicISDNPlugin lets the user configure the basic ISDN settings: the digits truncated from
 * incoming numbers, the international prefix, the CAPI trace and the MSNs with their aliases.
 */
public class BasicISDNPlugin
      extends AbstractConfigurableConfigPlugin {
    /**
     * Instance initializers run in textual order, so ID must stay above NAMESPACE; otherwise
     * NAMESPACE would become "ui.swt.configuration.plugin.null". NAMESPACE keys this page's i18n
     * strings, and the host loads config.getProperties(getNamespace()) for it.
     */
    private String ID = "BasicISDNPlugin";
    private String NAMESPACE = "ui.swt.configuration.plugin." + ID;
    /**
     * truncate and intareaprefix belong to the global number settings, trace to the CAPI monitor,
     * the MSNs to the MSN manager.
     */
    private String GLOBAL_NAMESPACE = "garvonor.global";
    private String MONITOR_NAMESPACE = "monitor.CapiMonitor";
    private String MSN_NAMESPACE = "manager.MsnManager";

    /**
     * Package-private, because the static nested adapters reach them through their plugin
     * reference.
     */
    Label truncate_label;
    Text truncate;
    Button auto_truncate;
    Label intareaprefix_label;
    Text intareaprefix;
    Button auto_intareaprefix;
    Button trace;
    Group msn_group;
    Table msn_table;

    /**
     * returns the Name of the ConfigPlugin
     * @return String
     */
    public String getID() {
        return (ID);
    }

    /**
     * returns the NAMESPACE of the resource
     * @return String
     */
    public String getNamespace() {
        return (NAMESPACE);
    }

    /**
     * sets the Configuration and the menu entry of this plugin
     * @param configuration Properties
     */
    public void setConfiguration(Properties configuration) {
        // The super call comes first: it sets m_i18n and m_language, which the title lookup below
        // needs.
        super.setConfiguration(configuration);

        // The host uses the group key both to put this page under a tree item and to look up that
        // item's label; position 0 sorts it before any page with a higher position.
        m_menuGroup = "standard";
        m_menuTitle = m_i18n.getString(NAMESPACE, "title", "label", m_language);
        m_position = 0;
    }

    /**
     * this method builds the UI
     */
    public void buildUI() {
        // 1 row - 25: truncate field and its automatic box
        truncate_label = label("truncate", 25);
        truncate = field(truncate_label, "truncate");
        auto_truncate = autoBox(truncate_label, "autotruncate");
        // The field is editable only while its automatic box is unchecked; the adapter keeps this
        // in step on every click.
        truncate.setEnabled(!auto_truncate.getSelection());
        auto_truncate.addSelectionListener(new AutoTruncateSelectionAdapter(this));

        // 2 row - 50: international prefix field and its automatic box
        intareaprefix_label = label("intareaprefix", 50);
        intareaprefix = field(intareaprefix_label, "intareaprefix");
        auto_intareaprefix = autoBox(intareaprefix_label, "autointareaprefix");
        intareaprefix.setEnabled(!auto_intareaprefix.getSelection());
        auto_intareaprefix.addSelectionListener(new AutoIntAreaPrefixSelectionAdapter(this));

        // 3 row - 75: CAPI trace
        trace = new Button(group, SWT.CHECK);
        trace.setText(m_i18n.getString(NAMESPACE, "trace", "label", m_language));
        trace.setToolTipText(m_i18n.getString(NAMESPACE, "trace", "description", m_language));
        // A zero size followed by pack() keeps the position and sizes the box to its text.
        trace.setBounds(15, 75, 0, 0);
        trace.pack();
        // getProperty gives "" for a missing key, so a missing trace setting shows unchecked.
        trace.setSelection(getProperty(MONITOR_NAMESPACE, "trace").equalsIgnoreCase("true"));
        trace.addSelectionListener(new TraceSelectionAdapter(this));

        // 4 row - 105: the MSN group with its table, Add and Remove
        msn_group = new Group(group, SWT.SHADOW_ETCHED_IN);
        msn_group.setText(m_i18n.getString(NAMESPACE, "msngroup", "label", m_language));
        // Sized from the host's Group, so that Group must be bounded before buildUI. With width
        // 600 this gives 570, leaving 15 px on each side.
        msn_group.setBounds(15, 105, group.getBounds().width - 30, 220);

        msn_table = new Table(msn_group, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
        msn_table.setBounds(10, 20, msn_group.getBounds().width - 20, 130);
        msn_table.setHeaderVisible(true);
        TableColumn msnColumn = new TableColumn(msn_table, SWT.LEFT);
        msnColumn.setText(m_i18n.getString(NAMESPACE, "msn", "label", m_language));
        msnColumn.setWidth(120);
        TableColumn aliasColumn = new TableColumn(msn_table, SWT.LEFT);
        aliasColumn.setText(m_i18n.getString(NAMESPACE, "alias", "label", m_language));
        // Leaves the alias column the rest of the table after the 120 px MSN column plus 10 px: a
        // 550 px table gives 420.
        aliasColumn.setWidth(msn_table.getBounds().width - 130);

        // An empty or missing list shows no rows; a missing alias shows an empty column.
        String msnlist = getProperty(MSN_NAMESPACE, "msnlist");
        // Example: "4711, 4712" gives the rows 4711 and 4712, with their aliases read from the
        // keys 4711_label and 4712_label.
        for (String msn : msnlist.split(",")) {
            if (msn.trim().length() == 0)
                continue;
            TableItem item = new TableItem(msn_table, SWT.NONE);
            item.setText(0, msn.trim());
            item.setText(1, getProperty(MSN_NAMESPACE, msn.trim() + "_label"));
        }

        // A double click opens the editor on the selected row.
        msn_table.addMouseListener(new MouseAdapter() {
            // A double click with no row selected does nothing.
            public void mouseDoubleClick(MouseEvent e) {
                if (msn_table.getSelectionCount() > 0)
                    openMsnEditor(msn_table.getSelection()[0]);
            }
        });

        Button add = new Button(msn_group, SWT.PUSH);
        add.setText(m_i18n.getString(NAMESPACE, "add", "label", m_language));
        add.setBounds(10, 160, 90, 25);
        add.addSelectionListener(new AddMsnSelectionAdapter(this));

        Button remove = new Button(msn_group, SWT.PUSH);
        remove.setText(m_i18n.getString(NAMESPACE, "remove", "label", m_language));
        remove.setBounds(110, 160, 90, 25);
        remove.addSelectionListener(new RemoveMsnSelectionAdapter(this));
    } // end buildUI

    /**
     * this method tells the main program to set the settings and save the configuration
     */
    public void saveSettings() {
        super.saveSettings();

        // Sets back to black every marking the listeners paint red.
        truncate_label.setForeground(new Color(group.getDisplay(), 0, 0, 0));
        auto_truncate.setForeground(new Color(group.getDisplay(), 0, 0, 0));
        intareaprefix_label.setForeground(new Color(group.getDisplay(), 0, 0, 0));
        auto_intareaprefix.setForeground(new Color(group.getDisplay(), 0, 0, 0));
        trace.setForeground(new Color(group.getDisplay(), 0, 0, 0));
        msn_group.setForeground(new Color(group.getDisplay(), 0, 0, 0));

        // The texts are stored as typed, also while their automatic box is checked.
        setProperty(GLOBAL_NAMESPACE, "truncate", truncate.getText());
        // Flags are stored as "true" or "false" and read back case-insensitively by autoBox and
        // the trace box.
        setProperty(GLOBAL_NAMESPACE, "autotruncate", auto_truncate.getSelection() ? "true" : "false");
        setProperty(GLOBAL_NAMESPACE, "intareaprefix", intareaprefix.getText());
        setProperty(GLOBAL_NAMESPACE, "autointareaprefix", auto_intareaprefix.getSelection() ? "true" : "false");
        setProperty(MONITOR_NAMESPACE, "trace", trace.getSelection() ? "true" : "false");

        // The MSN namespace is rewritten: the labels of removed MSNs go, other keys stay. The
        // MSNs are trimmed as buildUI trims them when it reads them back.
        Properties msns = PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager()
              .getProperties(MSN_NAMESPACE);
        // Dropping every _label key first means an MSN removed from the table loses its alias.
        // Each remaining row adds its alias back, and the whole set is written back with
        // setProperties. Example: stored msnlist "1,2" with 1_label and 2_label, then row 2
        // removed, gives msnlist "1" and only 1_label.
        msns.keySet().removeIf(key -> ((String) key).endsWith("_label"));
        StringBuilder msnlist = new StringBuilder();
        for (TableItem item : msn_table.getItems()) {
            // The comma goes only between entries. An empty table stores "", which buildUI reads
            // back as no rows.
            if (msnlist.length() > 0)
                msnlist.append(",");
            msnlist.append(item.getText(0).trim());
            // The alias is stored as typed, untrimmed.
            msns.setProperty(item.getText(0).trim() + "_label", item.getText(1));
        }
        msns.setProperty("msnlist", msnlist.toString());
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperties(MSN_NAMESPACE, msns);

        // One save covers all three namespaces, after all of their values have been set; only then
        // are the namespaces notified.
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().saveConfiguration();
        PIMRuntime.getInstance().getConfigurableNotifier().notifyByNamespace(GLOBAL_NAMESPACE);
        PIMRuntime.getInstance().getConfigurableNotifier().notifyByNamespace(MONITOR_NAMESPACE);
        PIMRuntime.getInstance().getConfigurableNotifier().notifyByNamespace(MSN_NAMESPACE);
    }

    /**
     * opens the MSN editor for a new row
     */
    void addMsn() {
        // A null row tells the editor to make a new row.
        openMsnEditor(null);
    }

    /**
     * deletes the selected rows of the MSN table
     */
    void removeMsn() {
        // Removes every selected row at once. The Remove adapter calls this only when something is
        // selected, so an empty click does not mark the page.
        msn_table.remove(msn_table.getSelectionIndices());
        msn_group.setForeground(new Color(msn_group.getDisplay(), 255, 0, 0));
        modified = true;
    }

    /**
     * Opens the MSN editor (MSN, alias, OK, Cancel) without blocking. With row null OK adds a new
     * row, else OK writes into row; a blank MSN leaves the editor open.
     */
    private void openMsnEditor(final TableItem row) {
        // The editor is application-modal, but open() returns at once. The table therefore changes
        // only later, inside the OK listener, and never in this method.
        final Shell msnEditor = new Shell(m_shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        msnEditor.setText(m_i18n.getString(NAMESPACE, "msneditor", "label", m_language));

        Label msn_label = new Label(msnEditor, SWT.NONE);
        msn_label.setText(m_i18n.getString(NAMESPACE, "msn", "label", m_language));
        msn_label.setBounds(10, 10, 80, 20);
        final Text msn = new Text(msnEditor, SWT.BORDER);
        msn.setBounds(100, 10, 150, 22);

        Label alias_label = new Label(msnEditor, SWT.NONE);
        alias_label.setText(m_i18n.getString(NAMESPACE, "alias", "label", m_language));
        alias_label.setBounds(10, 40, 80, 20);
        final Text alias = new Text(msnEditor, SWT.BORDER);
        alias.setBounds(100, 40, 150, 22);

        Button ok = new Button(msnEditor, SWT.PUSH);
        ok.setText(m_i18n.getString(NAMESPACE, "ok", "label", m_language));
        ok.setBounds(60, 75, 90, 25);
        Button cancel = new Button(msnEditor, SWT.PUSH);
        cancel.setText(m_i18n.getString(NAMESPACE, "cancel", "label", m_language));
        cancel.setBounds(160, 75, 90, 25);

        // For a new row, the TableItem is created only after the MSN is non-blank, so Cancel or a
        // blank OK leaves the table unchanged.
        if (row == null) {
            ok.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // The row is created only for a non-blank MSN; MsnEditorOkSelectionAdapter fills
                    // it and closes.
                    if (msn.getText().trim().length() > 0)
                        new MsnEditorOkSelectionAdapter(BasicISDNPlugin.this, msn, new TableItem(msn_table, SWT.NONE),
                              alias, msnEditor).widgetSelected(e);
                }
            });
            cancel.addSelectionListener(new AddMsnCancelSelectionAdapter(this, msnEditor));
        }
        else {
            // When editing, the fields start from the row, and OK overwrites that same TableItem
            // in place.
            msn.setText(row.getText(0));
            alias.setText(row.getText(1));
            ok.addSelectionListener(new MsnEditorOkSelectionAdapter(this, msn, row, alias, msnEditor));
            cancel.addSelectionListener(new EditMsnCancelSelectionAdapter(this, msnEditor));
        }
        // Enter in either text field triggers OK.
        msnEditor.setDefaultButton(ok);
        // Turns the 260 x 110 client area into an outer size including the title bar and borders.
        // The widgets reach x 250 and y 100.
        Rectangle trim = msnEditor.computeTrim(0, 0, 260, 110);
        msnEditor.setSize(trim.width, trim.height);
        msnEditor.open();
    }

    /**
     * a packed label at x=15 of a row
     */
    private Label label(String parameter, int y) {
        // A packed label at x 15 on row y; its tooltip comes from the key's "description" string.
        Label label = new Label(group, SWT.NONE);
        label.setText(m_i18n.getString(NAMESPACE, parameter, "label", m_language));
        label.setToolTipText(m_i18n.getString(NAMESPACE, parameter, "description", m_language));
        label.setBounds(15, y, 0, 0);
        label.pack();
        return label;
    }

    /**
     * the text field of a global value, 5 px right of its label; a change marks the label
     */
    private Text field(final Label label, String key) {
        Text text = new Text(group, SWT.NONE);
        text.setText(getProperty(GLOBAL_NAMESPACE, key));
        // The label starts at 15, so 20 + width leaves a 5 px gap. For a 60 px label, the label
        // spans 15 to 75, the field 80 to 130, and autoBox places its box at 140.
        text.setBounds(20 + label.getBounds().width, label.getBounds().y, 50, 15);
        // Added after setText, so loading the stored value does not mark the page modified.
        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                changeLabel(label);
            }
        });
        return text;
    }

    /**
     * the "automatic" box right of a field, checked when the global key is "true"
     */
    private Button autoBox(Label label, String key) {
        Button box = new Button(group, SWT.CHECK);
        box.setText(m_i18n.getString(NAMESPACE, "auto", "label", m_language));
        box.setBounds(80 + label.getBounds().width, label.getBounds().y, 0, 0);
        box.pack();
        // Checked for "true" in any case; a missing key reads as "" and stays unchecked.
        box.setSelection(getProperty(GLOBAL_NAMESPACE, key).equalsIgnoreCase("true"));
        return box;
    }

    private String getProperty(String namespace, String key) {
        String value = PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager()
              .getProperty(namespace, key);
        // Turns null into "", so callers can use equalsIgnoreCase, split and setText without a
        // null check.
        return value == null ? "" : value;
    }

    private void setProperty(String namespace, String key, String value) {
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(namespace, key, value);
    }

    /**
     * if the user has modified a configuration, the label is marked
     * @param label Label
     */
    private void changeLabel(Label label) {
        // Red marks the changed value until saveSettings sets it back to black.
        label.setForeground(new Color(label.getDisplay(), 255, 0, 0));
        modified = true;
    }

    private static class AutoTruncateSelectionAdapter extends SelectionAdapter {
        private final BasicISDNPlugin plugin;

        AutoTruncateSelectionAdapter(BasicISDNPlugin basicISDNPlugin) {
            this.plugin = basicISDNPlugin;
        }

        public void widgetSelected(SelectionEvent e) {
            plugin.auto_truncate.setForeground(new Color(plugin.auto_truncate.getDisplay(), 255, 0, 0));
            // Disables the field while automatic is on, as buildUI sets it initially.
            plugin.truncate.setEnabled(!plugin.auto_truncate.getSelection());
            plugin.modified = true;
        }
    }

    private static class AutoIntAreaPrefixSelectionAdapter extends SelectionAdapter {
        private final BasicISDNPlugin plugin;

        AutoIntAreaPrefixSelectionAdapter(BasicISDNPlugin basicISDNPlugin) {
            this.plugin = basicISDNPlugin;
        }

        public void widgetSelected(SelectionEvent e) {
            plugin.auto_intareaprefix.setForeground(new Color(plugin.auto_intareaprefix.getDisplay(), 255, 0, 0));
            plugin.intareaprefix.setEnabled(!plugin.auto_intareaprefix.getSelection());
            plugin.modified = true;
        }
    }

    private static class TraceSelectionAdapter extends SelectionAdapter {
        private final BasicISDNPlugin plugin;

        TraceSelectionAdapter(BasicISDNPlugin basicISDNPlugin) {
            this.plugin = basicISDNPlugin;
        }

        public void widgetSelected(SelectionEvent e) {
            plugin.trace.setForeground(new Color(plugin.trace.getDisplay(), 255, 0, 0));
            plugin.modified = true;
        }
    }

    private static class AddMsnSelectionAdapter extends SelectionAdapter {
        private final BasicISDNPlugin plugin;

        AddMsnSelectionAdapter(BasicISDNPlugin basicISDNPlugin) {
            this.plugin = basicISDNPlugin;
        }

        public void widgetSelected(SelectionEvent e) {
            plugin.addMsn();
        }
    }

    private static class RemoveMsnSelectionAdapter extends SelectionAdapter {
        private final BasicISDNPlugin plugin;

        RemoveMsnSelectionAdapter(BasicISDNPlugin basicISDNPlugin) {
            this.plugin = basicISDNPlugin;
        }

        public void widgetSelected(SelectionEvent e) {
            // Without a selection nothing is removed and the page stays unmarked.
            if(plugin.msn_table.getSelectionCount() > 0)
                plugin.removeMsn();
        }
    }

    private static class AddMsnCancelSelectionAdapter extends SelectionAdapter {
        private final Shell msnEditor;
        private final BasicISDNPlugin plugin;

        AddMsnCancelSelectionAdapter(BasicISDNPlugin basicISDNPlugin, Shell shell) {
            this.plugin = basicISDNPlugin;
            this.msnEditor = shell;
        }

        /**
         * Closes the editor without touching the table.
         */
        public void widgetSelected(SelectionEvent e) {
            if(e.widget instanceof Button)
                this.msnEditor.dispose();
        }
    }

    private static class MsnEditorOkSelectionAdapter extends SelectionAdapter {
        private final Text msnString;
        private final TableItem selectedItem;
        private final Text aliasString;
        private final Shell msnEditor;
        private final BasicISDNPlugin plugin;

        MsnEditorOkSelectionAdapter(BasicISDNPlugin basicISDNPlugin, Text text, TableItem tableItem, Text text1,
                Shell shell) {
            this.plugin = basicISDNPlugin;
            this.msnString = text;
            this.selectedItem = tableItem;
            this.aliasString = text1;
            this.msnEditor = shell;
        }

        public void widgetSelected(SelectionEvent e) {
            if(e.widget instanceof Button) {
                // A blank MSN, such as "  ", returns without closing the editor, so the user can
                // correct it.
                if(msnString.getText().trim().equalsIgnoreCase("")) {
                    return;
                }

                // The MSN is written untrimmed here; saveSettings trims it when storing.
                selectedItem.setText(0, msnString.getText());
                selectedItem.setText(1, aliasString.getText());
                msnEditor.dispose();
                plugin.msn_group.setForeground(new Color(plugin.msn_group.getDisplay(), 255, 0, 0));
                plugin.modified = true;
            }
        }
    }

    /**
     * Closes the editor; the edited row keeps its previous texts.
     */
    private static class EditMsnCancelSelectionAdapter extends SelectionAdapter {
        private final Shell msnEditor;
        private final BasicISDNPlugin plugin;

        EditMsnCancelSelectionAdapter(BasicISDNPlugin basicISDNPlugin, Shell shell) {
            this.plugin = basicISDNPlugin;
            this.msnEditor = shell;
        }

        public void widgetSelected(SelectionEvent e) {
            if(e.widget instanceof Button)
                msnEditor.dispose();
        }
    }
}

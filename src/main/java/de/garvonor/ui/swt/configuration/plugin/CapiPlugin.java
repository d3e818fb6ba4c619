/*
 * Configuration page for four settings stored under the "monitor.CapiMonitor" namespace: two check
 * boxes (busyonbusy, maxcon) and two free-text values (maxblock, blocksize). buildUI creates the
 * widgets inside the inherited group and fills them from the config manager. Any edit turns the
 * widget or its label red and sets the inherited modified flag. saveSettings writes every value
 * back, resets the colours to black, persists the configuration and notifies listeners of that
 * namespace. buildUI must run before saveSettings, because saveSettings reads the widget fields
 * that buildUI assigns.
 */
package de.garvonor.ui.swt.configuration.plugin;

import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CapiPlugin extends AbstractConfigurableConfigPlugin {
    /**
     * ID is what getID reports, NAMESPACE keys every i18n lookup of this page, and
     * CONFIG_NAMESPACE is the config section all four values are read from and written to.
     */
    private String ID = "CapiPlugin";
    private String NAMESPACE = "ui.swt.configuration.plugin.CapiPlugin";
    private String CONFIG_NAMESPACE = "monitor.CapiMonitor";

    /**
     * Package-visible so the nested selection adapters can recolour busy and maxcon; every widget
     * field stays null until buildUI runs.
     */
    Button busy;
    Button maxcon;
    Label maxblock_label;
    Text maxblock;
    Label blocksize_label;
    Text blocksize;

    private IRuntime m_runtime;

    public CapiPlugin() {
    }

    public String getID() {
        return ID;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    /**
     * Fetches the runtime singleton on the first call and caches it in m_runtime; later calls
     * return the cached reference.
     */
    public IRuntime getRuntime() {
        if(m_runtime == null)
            m_runtime = PIMRuntime.getInstance();

        return m_runtime;
    }

    public void buildUI() {
        /* Add a Button for the busyonbusy property */
        busy = new Button(group, SWT.CHECK);
        // Width and height are given as 0 and then replaced by pack(), which sizes the box to its
        // text, so pack must follow setText.
        busy.setBounds(15, 25, 0, 0);
        busy.setText(m_i18n.getString(NAMESPACE, "busy", "label", m_language));
        busy.setToolTipText(m_i18n.getString(NAMESPACE, "busy", "description", m_language));
        busy.pack();

        busy.addSelectionListener(new BusySelectionAdapter(this));

        // Only the value "true", in any letter case, checks the box; any other stored value leaves
        // it unchecked and is saved back as "false".
        if(PIMRuntime.getInstance().getConfigManagerFactory()
                .getConfigManager()
                .getProperty(CONFIG_NAMESPACE, "busyonbusy")
                .equalsIgnoreCase("true"))
            busy.setSelection(true);
        else
            busy.setSelection(false);

        /* Add a checkbox for the maxcon property */
        maxcon = new Button(group, SWT.CHECK);
        maxcon.setBounds(15, 45, 0, 0);
        maxcon.setText(m_i18n.getString(NAMESPACE, "maxcon", "label", m_language));
        maxcon.setToolTipText(m_i18n.getString(NAMESPACE, "maxcon", "description", m_language));
        maxcon.pack();

        maxcon.addSelectionListener(new MaxconSelectionAdapter(this));

        // If maxcon is 1 the checkbox is checked; any other value is
        // kept unchanged and written back on save.
        String maxcon_temp = PIMRuntime.getInstance().getConfigManagerFactory()
                .getConfigManager()
                .getProperty(CONFIG_NAMESPACE, "maxcon");
        // Example: a stored "3" leaves the box unchecked and keeps "3" as widget data, so an
        // untouched save writes "3" rather than a fixed value.
        if(maxcon_temp.equalsIgnoreCase("1")) {
            maxcon.setSelection(true);
        }
        else {
            maxcon.setSelection(false);
            // store the non one value here
            maxcon.setData(maxcon_temp);
            m_logger.info(ID, "MaxCon value set to: " + maxcon_temp);
        }

        /* Add a Textbox for the maxblock property */
        maxblock_label = new Label(group, SWT.NONE);
        maxblock_label.setText(m_i18n.getString(NAMESPACE, "maxblock", "label", m_language));
        maxblock_label.setBounds(15, 65, 0, 0);
        maxblock_label.pack();

        maxblock = new Text(group, SWT.NONE);
        maxblock.setText(PIMRuntime.getInstance().getConfigManagerFactory()
                .getConfigManager()
                .getProperty(CONFIG_NAMESPACE, "maxblock"));
        // The label starts at x=15 and is packed to width w, so the field starts 5 px after it; a
        // 60 px label puts the field at x=80.
        maxblock.setBounds(20 + maxblock_label.getBounds().width, 65, 50, 15);
        maxblock.setEditable(true);
        // Registered after setText, so loading the initial value does not mark the page modified
        // or turn the label red.
        maxblock.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                changeLabel(maxblock_label);
            }
        });

        /* Add a Textbox for the blocksize property */
        blocksize_label = new Label(group, SWT.NONE);
        blocksize_label.setText(m_i18n.getString(NAMESPACE, "blocksize", "label", m_language));
        blocksize_label.setBounds(15, 85, 0, 0);
        blocksize_label.pack();

        blocksize = new Text(group, SWT.NONE);
        blocksize.setText(PIMRuntime.getInstance().getConfigManagerFactory()
                .getConfigManager()
                .getProperty(CONFIG_NAMESPACE, "blocksize"));
        blocksize.setBounds(20 + blocksize_label.getBounds().width, 85, 50, 15);
        blocksize.setEditable(true);
        blocksize.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                changeLabel(blocksize_label);
            }
        });

        /* Add a description group */
        final Group descGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
        descGroup.setText(m_i18n.getString(NAMESPACE, "descgroup", "label", m_language));
        // Width is the parent group's width minus 30, which leaves a 15 px margin on both sides.
        descGroup.setBounds(15, 115, group.getBounds().width - 30, 190);
        Label desc = new Label(descGroup, SWT.NONE);
        desc.setText(m_i18n.getString(NAMESPACE, "descgroup", "description", m_language));
        desc.setBounds(10, 20, 0, 0);
        desc.pack();
    }

    public void saveSettings() {
        super.saveSettings();

        //set the colors of the widgets to black
        busy.setForeground(new Color(busy.getDisplay(), 0, 0, 0));
        PIMRuntime.getInstance().getConfigManagerFactory()
                .getConfigManager()
                .setProperty(CONFIG_NAMESPACE, "busyonbusy", busy.getSelection() ? "true" : "false");

        // Unchecked maxcon writes the non-one value kept by buildUI. Data is null only when the
        // loaded value was "1"; for example, loading "1" and then unchecking saves "2".
        maxcon.setForeground(new Color(maxcon.getDisplay(), 0, 0, 0));
        PIMRuntime.getInstance().getConfigManagerFactory()
                .getConfigManager()
                .setProperty(CONFIG_NAMESPACE, "maxcon",
                             maxcon.getSelection() ? "1" : maxcon.getData() != null ? (String)maxcon.getData()
                                     : "2");

        // Both text values are written exactly as typed.
        blocksize_label.setForeground(new Color(blocksize_label.getDisplay(), 0, 0, 0));
        PIMRuntime.getInstance().getConfigManagerFactory()
                .getConfigManager()
                .setProperty(CONFIG_NAMESPACE, "blocksize", blocksize.getText());

        maxblock_label.setForeground(new Color(maxblock_label.getDisplay(), 0, 0, 0));
        PIMRuntime.getInstance().getConfigManagerFactory()
                .getConfigManager()
                .setProperty(CONFIG_NAMESPACE, "maxblock", maxblock.getText());

        // All properties are set before saveConfiguration and the namespace notification, so
        // notified listeners see the new values.
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().saveConfiguration();
        PIMRuntime.getInstance().getConfigurableNotifier().notifyByNamespace(CONFIG_NAMESPACE);
    }

    public void setConfiguration(Properties configuration) {
        super.setConfiguration(configuration);

        // Places this page in the "advanced" menu group at position 7, with a localised title.
        m_menuGroup = "advanced";
        m_menuTitle = m_i18n.getString(NAMESPACE, "title", "label", m_language);
        m_position = 7;
    }

    /**
     * Shared by both text listeners: red marks an unsaved change until saveSettings sets the label
     * back to black.
     */
    private void changeLabel(final Label aLabel) {
        aLabel.setForeground(new Color(aLabel.getDisplay(), 255, 0, 0));
        modified = true;
    }

    /**
     * Static nested class holding an explicit plugin reference; it marks the busy check box itself
     * red and flags the page as modified.
     */
    private static class BusySelectionAdapter extends SelectionAdapter {
        private final CapiPlugin plugin;

        BusySelectionAdapter(CapiPlugin capiPlugin) {
            this.plugin= capiPlugin;
        }

        public void widgetSelected(SelectionEvent e) {
            plugin.busy.setForeground(new Color(plugin.busy.getDisplay(), 255, 0, 0));
            plugin.modified = true;
        }
    }

    /**
     * Same behaviour as the busy adapter, applied to the maxcon check box.
     */
    private static class MaxconSelectionAdapter extends SelectionAdapter {
        private final CapiPlugin plugin;

        MaxconSelectionAdapter(CapiPlugin capiPlugin) {
            this.plugin= capiPlugin;
        }

        public void widgetSelected(SelectionEvent e) {
            plugin.maxcon.setForeground(new Color(plugin.maxcon.getDisplay(), 255, 0, 0));
            plugin.modified = true;
        }
    }
}

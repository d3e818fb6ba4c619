package de.garvonor.ui.swt.configuration.plugin;

import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The TelephoneSystemPlugin lets the user configure the use of the telephone system caller manager
 * and the length of internal numbers
 */
public class TelephoneSystemPlugin
      extends AbstractConfigurableConfigPlugin {
    /**
     * ID is part of NAMESPACE, so changing it changes every i18n key looked up here.
     */
    private String ID = "TelephoneSystemPlugin";
    private String NAMESPACE = "ui.swt.configuration.plugin." + ID;
    /**
     * Config namespace of the telephone system caller manager. saveSettings writes "enabled" here
     * and notifies its listeners.
     */
    private String CONFIG_NAMESPACE = "repository." + "TelephoneSystemCallerManager";

    // internal strings and boolean
    Button useTelephoneSystem;

    Label length_label;

    Text length;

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
     * returns the Runtime needed for this plugin
     * @return IRuntime
     */
    public IRuntime getRuntime() {
        return (PIMRuntime.getInstance());
    }

    /**
     * sets the Configuration and the menu entry of this plugin
     * @param configuration Properties
     */
    public void setConfiguration(Properties configuration) {
        super.setConfiguration(configuration);

        // Puts the entry in the "standard" menu group at position 1.
        m_menuGroup = "standard";
        m_menuTitle = m_i18n.getString(NAMESPACE, "title", "label", m_language);
        m_position = 1;
    }

    /**
     * this method tells the main program to set the settings and save the configuration
     */
    public void saveSettings() {
        super.saveSettings();

        // should the telephone system be used ?
        useTelephoneSystem.setForeground(new Color(group.getDisplay(), 0, 0, 0));

        if (useTelephoneSystem.getSelection()) {
            // Stored as the string "true" or "false", which buildUI reads back with
            // equalsIgnoreCase.
            PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE,
                  "enabled", "true");
        }
        else {
            PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE,
                  "enabled", "false");
        }

        // internal length
        length_label.setForeground(new Color(length_label.getDisplay(), 0, 0, 0));
        // The internal length goes to the global namespace, not CONFIG_NAMESPACE. It is stored
        // exactly as typed, with no number check.
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty("garvonor.global",
              "internallength", length.getText());

        // Save once, after both properties are set.
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().saveConfiguration();
        // Only CONFIG_NAMESPACE listeners are notified here. The internallength change in the
        // global namespace is not announced.
        PIMRuntime.getInstance().getConfigurableNotifier().notifyByNamespace(CONFIG_NAMESPACE);
    }

    /**
     * this method builds the UI
     */
    public void buildUI() {
        // ###################################################
        // 1 row - line - 25
        // ###################################################
        // the line below - the checkbox
        useTelephoneSystem = new Button(group, SWT.CHECK);
        // pack() below keeps the position 15,25 and resizes the box to fit its text.
        useTelephoneSystem.setBounds(15, 25, 100, 18);
        useTelephoneSystem.setText(m_i18n.getString(NAMESPACE, "use", "label", m_language));
        useTelephoneSystem.setToolTipText(m_i18n.getString(NAMESPACE, "use", "description", m_language));
        useTelephoneSystem.pack();

        // is it checked in the configuration
        if (PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(CONFIG_NAMESPACE,
              "enabled").equalsIgnoreCase("true")) {
            useTelephoneSystem.setSelection(true);
        }
        else {
            useTelephoneSystem.setVisible(true);
        }
        // In SWT, setSelection does not fire widgetSelected, so loading the saved state never
        // marks the page modified.
        useTelephoneSystem.addSelectionListener(new UseTelephoneSystemSelectionAdapter(this));

        // ###################################################
        // 2 row - line - 50
        // ###################################################
        // the Labels
        length_label = new Label(group, SWT.NONE);
        length_label.setText(m_i18n.getString(NAMESPACE, "length", "label", m_language));
        length_label.setToolTipText(m_i18n.getString(NAMESPACE, "length", "description", m_language));
        // pack() replaces the zero size. Only the position matters.
        length_label.setBounds(15, 50, 0, 0);
        length_label.pack();

        // the internal length
        length = new Text(group, SWT.NONE);
        length.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(
              "garvonor.global", "internallength"));
        // The field starts 5 px right of the label. With the label at x=15 and 100 px wide, the
        // field sits at x=120.
        length.setBounds(20 + length_label.getBounds().width, 50, 50, 15);
        length.setEditable(true);
        // The listener is added after setText, because setText fires a modify event and would mark
        // the label red on load.
        length.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                changeLabel(length_label);
            }
        });

        // ###################################################
        // 3 row - line - 80 Group - WARNING: here starts a group
        // ###################################################
        Group subgroup = new Group(group, SWT.SHADOW_ETCHED_IN);
        subgroup.setText(m_i18n.getString(NAMESPACE, "tsgroup", "label", m_language));
        // Leaves 15 px on each side of the parent. A 400-px-wide group gives a 370-px subgroup.
        subgroup.setBounds(15, 80, group.getBounds().width - 30, 90);

        // it displays the message
        Label regLabel = new Label(subgroup, SWT.NONE);
        regLabel.setText(m_i18n.getString(NAMESPACE, "tsgroup", "description", m_language));
        regLabel.setBounds(10, 20, 0, 0);
        regLabel.pack();
    } // end buildUI

    /**
     * if the user has modified a configuration, the label is marked
     * @param label Label
     */
    private void changeLabel(Label label) {
        // Red marks the field as changed. saveSettings turns it back to black.
        label.setForeground(new Color(label.getDisplay(), 255, 0, 0));
        modified = true;
    }
}

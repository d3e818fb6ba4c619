/*
 * Shows five editable fields for the wildcard values %callername%, %callernumber%, %calltime%,
 * %date% and %time%. Each value is read from, and saved back to, the global configuration
 * namespace, using the wildcard text itself as the key. buildUI must run before saveSettings,
 * because saveSettings reads the labels and text fields that buildUI creates. Editing a field
 * turns its label red and sets the inherited modified flag. saveSettings resets the labels to
 * black, writes all five values, persists the configuration and notifies that namespace.
 */
package de.garvonor.ui.swt.configuration.plugin;

import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The wildcard plugin lets the user set the values of wildcards like %callernumber%
 */
public class WildcardPlugin
      extends AbstractConfigurableConfigPlugin {
    /**
     * Returned by getID and used to build NAMESPACE, which therefore becomes
     * "ui.swt.configuration.plugin.WildcardPlugin", the namespace for the localized texts.
     */
    private String ID = "WildcardPlugin";
    private String NAMESPACE = "ui.swt.configuration.plugin." + ID;
    /**
     * Namespace for the stored values. TelephoneSystemPlugin writes its internallength key into
     * this same namespace, so the wildcard keys share a key space with that setting.
     */
    private String CONFIG_NAMESPACE = "garvonor.global";

    // internal strings and boolean
    Label callername_label;

    /**
     * Each Text field is paired with the label declared before it; the label, not the field, shows
     * whether the value has been changed.
     */
    Text callername;

    Label callernumber_label;

    Text callernumber;

    Label calltime_label;

    Text calltime;

    Label date_label;

    Text date;

    Label time_label;

    Text time;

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

        m_menuGroup = "advanced";
        // The title is looked up under the "title" key and its "label" entry, in the current
        // m_language.
        m_menuTitle = m_i18n.getString(NAMESPACE, "title", "label", m_language);
        m_position = 6;
    }

    /**
     * this method saves the given wildcards
     */
    public void saveSettings() {
        super.saveSettings();

        // Each label goes back to black, clearing the red marker set by changeLabel, and then its
        // field's current text is stored. For example, typing "Unknown" into the caller-name field
        // stores %callername% = Unknown.
        callername_label.setForeground(new Color(callername_label.getDisplay(), 0, 0, 0));
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE,
              "%callername%", callername.getText());
        callernumber_label.setForeground(new Color(callernumber_label.getDisplay(), 0, 0, 0));
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE,
              "%callernumber%", callernumber.getText());
        calltime_label.setForeground(new Color(calltime_label.getDisplay(), 0, 0, 0));
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE,
              "%calltime%", calltime.getText());
        date_label.setForeground(new Color(date_label.getDisplay(), 0, 0, 0));
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE, "%date%",
              date.getText());
        time_label.setForeground(new Color(time_label.getDisplay(), 0, 0, 0));
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE, "%time%",
              time.getText());

        // Persisting happens once, after all five properties are set, and the namespace is
        // notified only after that.
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().saveConfiguration();
        PIMRuntime.getInstance().getConfigurableNotifier().notifyByNamespace(CONFIG_NAMESPACE);
    }

    /**
     * this method builds the UI
     */
    public void buildUI() {
        // ###################################################
        // 1 row - line - 25
        // ###################################################
        // the Labels
        callername_label = new Label(group, SWT.NONE);
        // Labels are placed with zero size and then packed. pack sizes each label to its text and
        // keeps its position, so the width read on the next lines is the width of the text.
        callername_label.setText(m_i18n.getString(NAMESPACE, "callername", "label", m_language));
        callername_label.setBounds(10, 25, 0, 0);
        callername_label.pack();

        // the text field
        callername = new Text(group, SWT.NONE);
        // The value is loaded before the modify listener is attached. SWT sends a modify event on
        // setText, so loading it afterwards would mark the label as changed.
        callername.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(
              CONFIG_NAMESPACE, "%callername%"));
        // The field starts 5 pixels after its label ends: a label packed to 90 pixels puts the
        // field at x = 15 + 90 = 105, with a fixed size of 310 by 15. Each field lines up only
        // with its own label, so fields in different rows can start at different x positions.
        callername.setBounds(15 + callername_label.getBounds().width, 25, 310, 15);
        callername.setEditable(true);
        callername.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Runs on every text change, so each edit marks the label again.
                changeLabel(callername_label);
            }
        });

        // ###################################################
        // 2 row - line - 45
        // ###################################################
        // the Labels
        callernumber_label = new Label(group, SWT.NONE);
        // Rows step down by 20 pixels each: 25, 45, 65, 85 and 105.
        callernumber_label.setText(m_i18n.getString(NAMESPACE, "callernumber", "label", m_language));
        callernumber_label.setBounds(10, 45, 0, 0);
        callernumber_label.pack();

        // the text field
        callernumber = new Text(group, SWT.NONE);
        callernumber.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(
              CONFIG_NAMESPACE, "%callernumber%"));
        callernumber.setBounds(15 + callernumber_label.getBounds().width, 45, 310, 15);
        callernumber.setEditable(true);
        callernumber.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                changeLabel(callernumber_label);
            }
        });

        // ###################################################
        // 3 row - line - 65
        // ###################################################
        // the Labels
        calltime_label = new Label(group, SWT.NONE);
        calltime_label.setText(m_i18n.getString(NAMESPACE, "calltime", "label", m_language));
        calltime_label.setBounds(10, 65, 0, 0);
        calltime_label.pack();

        // the text field
        calltime = new Text(group, SWT.NONE);
        calltime.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(
              CONFIG_NAMESPACE, "%calltime%"));
        calltime.setBounds(15 + calltime_label.getBounds().width, 65, 310, 15);
        calltime.setEditable(true);
        calltime.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                changeLabel(calltime_label);
            }
        });

        // ###################################################
        // 4 row - line - 85
        // ###################################################
        // the Labels
        date_label = new Label(group, SWT.NONE);
        date_label.setText(m_i18n.getString(NAMESPACE, "date", "label", m_language));
        date_label.setBounds(10, 85, 0, 0);
        date_label.pack();

        // the text field
        date = new Text(group, SWT.NONE);
        date.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(
              CONFIG_NAMESPACE, "%date%"));
        date.setBounds(15 + date_label.getBounds().width, 85, 310, 15);
        date.setEditable(true);
        date.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                changeLabel(date_label);
            }
        });

        // ###################################################
        // 5 row - line - 105
        // ###################################################
        // the Labels
        time_label = new Label(group, SWT.NONE);
        time_label.setText(m_i18n.getString(NAMESPACE, "time", "label", m_language));
        time_label.setBounds(10, 105, 0, 0);
        time_label.pack();

        // the text field
        time = new Text(group, SWT.NONE);
        time.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(CONFIG_NAMESPACE,
              "%time%"));
        time.setBounds(15 + time_label.getBounds().width, 105, 310, 15);
        time.setEditable(true);
        time.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                changeLabel(time_label);
            }
        });

        // ###################################################
        // 6 row - line - 127 Group - WARNING: here starts a group
        // ###################################################
        Group subgroup = new Group(group, SWT.SHADOW_ETCHED_IN);
        subgroup.setText(m_i18n.getString(NAMESPACE, "descgroup", "label", m_language));
        // The frame starts at y 127, below the last row, and is inset 15 pixels on each side. For
        // a group 500 pixels wide it spans x 15 to 485, a width of 470, with a fixed height of
        // 274.
        subgroup.setBounds(15, 127, group.getBounds().width - 30, 274);

        // it displays the description
        Label descLabel = new Label(subgroup, SWT.NONE);
        // The description text comes from the "description" entry of the same "descgroup" key,
        // packed at (10, 20) inside the frame.
        descLabel.setText(m_i18n.getString(NAMESPACE, "descgroup", "description", m_language));
        descLabel.setBounds(10, 20, 0, 0);
        descLabel.pack();

    } // end buildUI

    /**
     * if the user has modified a configuration, the label is marked
     * @param label Label
     */
    private void changeLabel(Label label) {
        // A red foreground marks an unsaved field until saveSettings resets it to black, and the
        // inherited modified flag records that a change was made.
        label.setForeground(new Color(label.getDisplay(), 255, 0, 0));
        modified = true;
    }
}

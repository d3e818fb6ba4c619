package de.garvonor.ui.swt.configuration.plugin;

import de.garvonor.runtime.PIMRuntime;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;

/**
 * Base of the pages of a service: buildUI adds the checkbox that switches the service on
 * (getConfigNamespace():enabled) at y=25 of group, saveSettings stores it as true or false.
 */
public abstract class AbstractConfigurableServiceConfigPlugin extends AbstractConfigurableConfigPlugin {

    private static final String NAMESPACE = "ui.swt.configuration.plugin.AbstractConfigurableServiceConfigPlugin";

    protected Button m_enabled;

    /** The configuration namespace of the service. */
    public abstract String getConfigNamespace();

    public void buildUI() {
        m_enabled = new Button(group, SWT.CHECK);
        // Zero size at first; pack then sizes the box to its text.
        m_enabled.setBounds(15, 25, 0, 0);
        m_enabled.setText(m_i18n.getString(NAMESPACE, "enabled", "label", m_language));
        m_enabled.pack();
        // A missing or other value leaves the box unchecked. Calling equalsIgnoreCase on the
        // literal also covers null.
        m_enabled.setSelection("true".equalsIgnoreCase(PIMRuntime.getInstance().getConfigManagerFactory()
                .getConfigManager().getProperty(getConfigNamespace(), "enabled")));
        m_enabled.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                m_enabled.setForeground(new Color(m_enabled.getDisplay(), 255, 0, 0));
                modified = true;
            }
        });
    }

    /** Stores the checkbox; the page saves the configuration when its own values are set too. */
    public void saveSettings() {
        super.saveSettings();
        // Only sets the property; writing the configuration out is left to the subclass. m_enabled
        // exists here, since only a listener added in buildUI marks the page modified.
        m_enabled.setForeground(new Color(m_enabled.getDisplay(), 0, 0, 0));
        PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager()
                .setProperty(getConfigNamespace(), "enabled", m_enabled.getSelection() ? "true" : "false");
    }
}

package de.garvonor.ui.swt.configuration.plugin;

import de.garvonor.framework.configuration.IConfigurable;
import de.garvonor.framework.i18n.II18nManager;
import de.garvonor.framework.logging.Logger;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;

import java.util.Properties;

import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the configuration pages. The host hands in its shell and a sized Group, then calls
 * setConfiguration, buildUI, and saveSettings for the pages that are modified.
 */
public abstract class AbstractConfigurableConfigPlugin implements IConfigurable {

    protected Group group;
    protected Shell m_shell;
    protected II18nManager m_i18n;
    protected String m_language;
    protected Logger m_logger = new Logger();
    /** Public, since listeners of subclasses in other packages set it. */
    public boolean modified;
    protected String m_menuGroup;
    protected String m_menuTitle;
    protected int m_position;

    /**
     * The host calls this before buildUI with a group that is already sized, so a page can lay out
     * from its bounds.
     */
    public void setContainer(Shell shell, Group group) {
        this.m_shell = shell;
        this.group = group;
    }

    /**
     * The properties passed in are not kept here. This only looks up the i18n manager and the
     * language, so subclasses call it before they use m_i18n.
     */
    public void setConfiguration(Properties configuration) {
        m_i18n = getRuntime().getI18nManagerFactory().getI18nManager();
        m_language = getRuntime().getConfigManagerFactory().getConfigManager().getProperty("garvonor.global", "language");
    }

    /** Builds the page's widgets into group. */
    public abstract void buildUI();

    /** The changes are saved: the page is no longer modified. */
    public void saveSettings() {
        // Subclasses call this first and then store their values.
        modified = false;
    }

    public abstract String getID();

    public IRuntime getRuntime() {
        return PIMRuntime.getInstance();
    }

    public String getMenuGroup() {
        return m_menuGroup;
    }

    public String getMenuTitle() {
        return m_menuTitle;
    }

    public int getPosition() {
        return m_position;
    }
}

/*
 * Read-only information page listed under the "info" menu group at position 999. buildUI stacks
 * three groups inside the inherited group. The first holds program data: a version string and the
 * install path, image path and language from the "garvonor.global" config section. The second
 * holds the CAPI lines reported by the monitor listener, and the third holds JVM and
 * operating-system system properties. Every field is non-editable and nothing is saved. Each value
 * column starts at 15 plus the width of the install-path label, so the columns line up across all
 * three groups.
 */
package de.garvonor.ui.swt.configuration.plugin;

import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CommonPlugin extends AbstractConfigurableConfigPlugin {
    private String ID = "CommonPlugin";
    /**
     * Key for every i18n lookup on this page.
     */
    private String NAMESPACE = "ui.swt.configuration.plugin.CommonPlugin";

    public CommonPlugin() {
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public void setConfiguration(Properties configuration) {
        super.setConfiguration(configuration);

        m_menuGroup = "info";
        m_menuTitle = m_i18n.getString(NAMESPACE, "title", "label", m_language);
        // Position 999 within the "info" group.
        m_position = 999;
    }

    public void buildUI() {

        /* Add the program information group */
        final Group descGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
        descGroup.setText(m_i18n.getString(NAMESPACE, "programgroup", "label", m_language));
        // Width is the parent width minus 20, giving 10 px margins; it sits above the CAPI group,
        // which starts at y=145.
        descGroup.setBounds(10, 20, group.getBounds().width - 20, 120);

        // all value fields are aligned to the width of the install path label
        Label pathLabel = new Label(descGroup, SWT.NONE);
        pathLabel.setText( m_i18n.getString(NAMESPACE, "installpath", "label", m_language));
        pathLabel.setToolTipText(m_i18n.getString(NAMESPACE, "installpath", "description", m_language));
        pathLabel.setBounds(10, 45, 0, 0);
        pathLabel.pack();
        Text text = new Text(descGroup, SWT.NONE);
        text.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty("garvonor.global", "installpath"));
        // The label sits at x=10, so the field starts 5 px after the label's right edge.
        text.setBounds(15 + pathLabel.getBounds().width, 45, 250, 15);
        text.setEditable(false);
        // pack() keeps the x/y position but replaces the 250x15 size with the text's preferred
        // size.
        text.pack();

        Label label = new Label(descGroup, SWT.NONE);
        label.setText(  m_i18n.getString(NAMESPACE, "programversion", "label", m_language));
        // The version row is at y=25, above the install-path row at y=45.
        label.setBounds(10, 25, 0, 0);
        label.pack();
        // Reusing the variable does not remove earlier fields; each widget stays attached to its
        // parent group.
        text = new Text(descGroup, SWT.NONE);
        text.setText("4.1.3" + " (Build: " + "20040721" + ")");
        text.setBounds(15 + pathLabel.getBounds().width, 25, 250, 15);
        text.setEditable(false);
        text.pack();

        label = new Label(descGroup, SWT.NONE);
        label.setText(  m_i18n.getString(NAMESPACE, "imagepath", "label", m_language));
        label.setToolTipText(m_i18n.getString(NAMESPACE, "imagepath", "description", m_language));
        label.setBounds(10, 65, 0, 0);
        label.pack();
        text = new Text(descGroup, SWT.NONE);
        text.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty("garvonor.global", "imagepath"));
        text.setBounds(15 + pathLabel.getBounds().width, 65, 250, 15);
        text.setEditable(false);
        text.pack();


        label = new Label(descGroup, SWT.NONE);
        label.setText(  m_i18n.getString(NAMESPACE, "language", "label", m_language));
        label.setToolTipText(m_i18n.getString(NAMESPACE, "language", "description", m_language));
        label.setBounds(10, 85, 0, 0);
        label.pack();
        text = new Text(descGroup, SWT.NONE);
        text.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty("garvonor.global", "language"));
        text.setBounds(15 + pathLabel.getBounds().width, 85, 250, 15);
        text.setEditable(false);
        text.pack();



        /* Add the Capi Information group */
        final Group infoGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
        infoGroup.setText(m_i18n.getString(NAMESPACE, "capigroup", "label", m_language));
        infoGroup.setBounds(10, 145, group.getBounds().width - 20, 100);

        // Each array element becomes at most one display line below.
        String[] capi = PIMRuntime.getInstance().getMonitorListener().getCapiInformation();

        label = new Label(infoGroup, SWT.NONE);
        label.setText(  m_i18n.getString(NAMESPACE, "capiinfo", "label", m_language));
        label.setBounds(10, 20, 0, 0);
        label.pack();

        int row = 0;
        // Walks from the last element to the first, so lines appear in reverse order. For example,
        // ["a", "", "b"] shows "b" at y=20 and "a" at y=40; an empty array shows only the caption.
        for(int i = capi.length - 1; i >= 0; i--) {
            // Trimming first means whitespace-only entries are skipped as well.
            if(capi[i].trim().equalsIgnoreCase(""))
                continue;

            if(capi[i].startsWith("PIM"))
                continue;

            if(capi[i].startsWith("0000"))
                continue;

            // row counts only the lines actually shown, so skipped entries leave no gaps; the
            // first line lands at y=20, level with the caption.
            row++;
            text = new Text(infoGroup, SWT.NONE);
            text.setText(capi[i]);
            text.setBounds(15 + pathLabel.getBounds().width, 20 * row, 250, 15);
            text.setEditable(false);
            text.pack();


        }


        // Starts at y=250, just below the CAPI group, which spans y=145 to 245.
        final Group platformGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
        platformGroup.setText(m_i18n.getString(NAMESPACE, "platformgroup", "label", m_language));
        platformGroup.setBounds(10, 250, group.getBounds().width - 20, 150);

        label = new Label(platformGroup, SWT.NONE);
        label.setText(  m_i18n.getString(NAMESPACE, "platform", "label", m_language));
        label.setToolTipText(m_i18n.getString(NAMESPACE, "platform", "description", m_language));
        label.setBounds(10, 20, 0, 0);
        label.pack();
        text = new Text(platformGroup, SWT.NONE);
        // Values come straight from the running JVM's system properties, one row every 20 px from
        // y=20 to y=120.
        text.setText(System.getProperty("os.name"));
        text.setBounds(15 + pathLabel.getBounds().width, 20, 250, 15);
        text.setEditable(false);
        text.pack();

        label = new Label(platformGroup, SWT.NONE);
        label.setText( m_i18n.getString(NAMESPACE, "architecture", "label", m_language));
        label.setToolTipText(m_i18n.getString(NAMESPACE, "architecture", "description", m_language));
        label.setBounds(10, 40, 0, 0);
        label.pack();
        text = new Text(platformGroup, SWT.NONE);
        text.setText(System.getProperty("os.arch"));
        text.setBounds(15 + pathLabel.getBounds().width, 40, 250, 15);
        text.setEditable(false);
        text.pack();

        label = new Label(platformGroup, SWT.NONE);
        label.setText(  m_i18n.getString(NAMESPACE, "jvm", "label", m_language));
        label.setToolTipText(m_i18n.getString(NAMESPACE, "jvm", "description", m_language));
        label.setBounds(10, 60, 0, 0);
        label.pack();
        text = new Text(platformGroup, SWT.NONE);
        text.setText(System.getProperty("java.vm.name"));
        text.setBounds(15 + pathLabel.getBounds().width, 60, 250, 15);
        text.setEditable(false);
        text.pack();


        label = new Label(platformGroup, SWT.NONE);
        label.setText(  m_i18n.getString(NAMESPACE, "jvmversion", "label", m_language));
        label.setToolTipText(m_i18n.getString(NAMESPACE, "jvmversion", "description", m_language));
        label.setBounds(10, 80, 0, 0);
        label.pack();
        text = new Text(platformGroup, SWT.NONE);
        text.setText(System.getProperty("java.vm.version"));
        text.setBounds(15 + pathLabel.getBounds().width, 80, 250, 15);
        text.setEditable(false);
        text.pack();

        label = new Label(platformGroup, SWT.NONE);
        label.setText(  m_i18n.getString(NAMESPACE, "jvmvendor", "label", m_language));
        label.setToolTipText(m_i18n.getString(NAMESPACE, "jvmvendor", "description", m_language));
        label.setBounds(10, 100, 0, 0);
        label.pack();
        text = new Text(platformGroup, SWT.NONE);
        text.setText(System.getProperty("java.vendor"));
        text.setBounds(15 + pathLabel.getBounds().width, 100, 250, 15);
        text.setEditable(false);
        text.pack();

        label = new Label(platformGroup, SWT.NONE);
        label.setText( m_i18n.getString(NAMESPACE, "jvmhome", "label", m_language));
        label.setToolTipText(m_i18n.getString(NAMESPACE, "jvmhome", "description", m_language));
        label.setBounds(10, 120, 0, 0);
        label.pack();
        text = new Text(platformGroup, SWT.NONE);
        text.setText(System.getProperty("java.home"));
        text.setBounds(15 + pathLabel.getBounds().width, 120, 250, 15);
        text.setEditable(false);
        text.pack();

    }

    public String getID() {
        return ID;
    }

    /**
     * Returns the runtime singleton on every call without caching it.
     */
    public IRuntime getRuntime() {
        return PIMRuntime.getInstance();
    }
}

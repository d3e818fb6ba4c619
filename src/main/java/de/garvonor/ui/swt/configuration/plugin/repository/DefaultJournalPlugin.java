/*
 * Builds a settings page for the default journal's root directory and file name, stored under the
 * "repository.DefaultJournal" configuration namespace. buildUI loads both values from the config
 * manager into text fields. Picking an existing directory, or typing in the file name field, turns
 * the matching label red and sets the inherited modified flag. saveSettings writes both values,
 * persists the configuration, notifies listeners of the namespace and turns the labels black. The
 * widget fields are assigned only in buildUI, so that must run before saveSettings.
 */
package de.garvonor.ui.swt.configuration.plugin.repository;

import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;
import de.garvonor.ui.swt.configuration.plugin.AbstractConfigurableConfigPlugin;

import java.io.File;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DefaultJournalPlugin extends AbstractConfigurableConfigPlugin {

	private String					ID = "DefaultJournalPlugin";
	String							NAMESPACE = "ui.swt.configuration.plugin.repository.DefaultJournalPlugin";
	/**
	 * Configuration key space for the stored properties and the menu title; NAMESPACE is used for
	 * the localized widget texts.
	 */
	private String					CONFIG_NAMESPACE = "repository.DefaultJournal";
	
	Text							dir;
	Label							dirLabel;
	Label							filenameLabel;
	Text							filename;
	
	
	public void saveSettings() {
		// The superclass save runs before the labels are reset and this page's two properties are
		// written.
		super.saveSettings();
		
		dirLabel.setForeground(new Color(group.getDisplay(),0,0,0));
		filenameLabel.setForeground(new Color(group.getDisplay(),0,0,0));		
		PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE,"root",dir.getText());
		// The file name is stored under "filename", and persisting and notification follow both
		// setProperty calls.
		PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE,"filename",filename.getText());		
		PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().saveConfiguration();
		PIMRuntime.getInstance().getConfigurableNotifier().notifyByNamespace(CONFIG_NAMESPACE);
		
	}
	
	public String getNamespace () {
		return NAMESPACE;
	}
	
	
	/**
	 * Places the page in the "repository" menu group, titled from CONFIG_NAMESPACE key "title".
	 */
	public void setConfiguration(Properties props) {
		super.setConfiguration(props);
		m_menuGroup = "repository";

		m_menuTitle = m_i18n.getString(CONFIG_NAMESPACE,"title","label",m_language);
		
	}
	
	public void buildUI () {
		
		// Three groups are stacked at y 25, 115 and 220 inside the inherited group, each 20 pixels
		// narrower than the parent.
		Group directoryGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
		directoryGroup.setText(this.m_i18n.getString(NAMESPACE,"dirgroup","label",m_language));
		directoryGroup.setBounds(10,25,group.getBounds().width-20,85);
		
		dirLabel = new Label(directoryGroup, SWT.NONE);
		dirLabel.setText(this.m_i18n.getString(NAMESPACE,"dir","label",m_language));
		dirLabel.setBounds(10,20,100,15);
		dirLabel.pack();
		
		dir = new Text(directoryGroup, SWT.NONE);
		dir.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(CONFIG_NAMESPACE,"root"));
		dir.setBounds(10,35,group.getBounds().width-80,15);
		// Not editable by typing, so only validateDirectory can change the path.
		dir.setEditable(false);
		dir.setBackground(new Color(group.getDisplay(),255,255,255));
				
		Button selectButton = new Button(directoryGroup, SWT.PUSH);
		selectButton.setText(this.m_i18n.getString(NAMESPACE,"selectbutton","label",m_language));
		selectButton.setBounds(dir.getBounds().x + dir.getBounds().width + 10,35,100,15);
		selectButton.pack();
		// Keeps the width that pack computed from the label text but fixes the height at 15 to
		// line up with the text field.
		selectButton.setBounds(selectButton.getBounds().x, selectButton.getBounds().y, selectButton.getBounds().width, 15);
		selectButton.addSelectionListener (new SelectionAdapter () {
			public void widgetSelected (SelectionEvent e) {
				if (e.widget instanceof Button) {
					DirectoryDialog dd = new DirectoryDialog(group.getShell(),SWT.OPEN);
					dd.setText(m_i18n.getString(NAMESPACE,"dirtitle","label",m_language));
					dd.setMessage(m_i18n.getString(NAMESPACE,"dirtitle","description",m_language));
					String selected = dd.open();
					// A null result means the dialog was cancelled, and the field is left
					// unchanged.
					if (selected != null) {
						validateDirectory(selected);
					}
				}
			}
		});
		
		Label description = new Label(directoryGroup, SWT.NONE);
		description.setText(m_i18n.getString(NAMESPACE,"dir","description",this.m_language));
		description.setBounds(10,55,100,15);
		description.pack();
		
		Group filenameGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
		filenameGroup.setText(m_i18n.getString(NAMESPACE,"filenamegroup","label",this.m_language));
		filenameGroup.setBounds(10,115,group.getBounds().width-20,100);
		
		filenameLabel = new Label(filenameGroup, SWT.NONE);
		filenameLabel.setText(this.m_i18n.getString(NAMESPACE,"filename","label",this.m_language));
		filenameLabel.setBounds(10,20,100,15);
		filenameLabel.pack();
		
		filename = new Text(filenameGroup, SWT.NONE);
		filename.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(CONFIG_NAMESPACE,"filename"));
		// With a 500-pixel parent this field is 500 - 360 = 140 pixels wide.
		filename.setBounds(10,37,group.getBounds().width-360,15);
		filename.setBackground(new Color(group.getDisplay(),255,255,255));
		// Registered after the stored value is set, so only later edits mark the label red and set
		// modified.
		filename.addModifyListener(new ModifyListener () {
			public void modifyText(ModifyEvent ev) {
				filenameLabel.setForeground(new Color(group.getDisplay(),255,0,0));
				modified = true;
			}
		});
		
		Label filenameDesc = new Label(filenameGroup, SWT.NONE);
		filenameDesc.setText(this.m_i18n.getString(NAMESPACE,"filenamegroup","description",this.m_language));
		filenameDesc.setBounds(10,63,100,15);
		filenameDesc.pack();			
		
		
		Group dirdescgroup = new Group(group, SWT.SHADOW_ETCHED_IN);
		dirdescgroup.setText(m_i18n.getString(NAMESPACE,"dirdescgroup","label",this.m_language));
		dirdescgroup.setBounds(10,220,group.getBounds().width-20,80);
		
		Label dirdescdesc = new Label(dirdescgroup, SWT.NONE);
		dirdescdesc.setText(m_i18n.getString(NAMESPACE,"dirdescgroup","description",this.m_language));
		dirdescdesc.setBounds(10,20,80,15);
		dirdescdesc.pack();
		
	}

	/**
	 * Only an existing directory is taken; any other path is dropped without feedback, leaving the
	 * field and the modified flag as they were.
	 */
	protected void validateDirectory (String selected) {
		File testDir = new File(selected);
		if (testDir.exists() && testDir.isDirectory()) {
			dir.setText(selected);
			dirLabel.setForeground(new Color(group.getDisplay(),255,0,0));			
			modified = true;
		}
	}
	
	public String getID() {
		return ID;
	}
	
	/**
	 * Returns the PIMRuntime singleton, the same object this page uses for configuration reads and
	 * writes.
	 */
	public IRuntime getRuntime () {
		return PIMRuntime.getInstance();
	}		
	
}

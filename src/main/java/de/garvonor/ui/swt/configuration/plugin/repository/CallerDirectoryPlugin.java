/*
 * Builds a settings page for three stored values under the "repository.CallerDirectory"
 * configuration namespace: a root directory, a data file name and a caller priority. buildUI fills
 * each field from the config manager. Editing a field, or picking a valid directory, turns that
 * field's label red and sets the inherited modified flag. saveSettings writes all three values
 * back, persists the configuration, notifies listeners of the namespace and turns the labels black
 * again. buildUI must run before saveSettings, because saveSettings dereferences the widget fields
 * that only buildUI assigns.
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

public class CallerDirectoryPlugin extends AbstractConfigurableConfigPlugin {

	private String						ID = "CallerDirectoryPlugin";
	/**
	 * NAMESPACE keys the localized widget texts; CONFIG_NAMESPACE keys the stored properties and
	 * the menu title.
	 */
	String								NAMESPACE = "ui.swt.configuration.plugin.repository.CallerDirectoryPlugin";
	private String						CONFIG_NAMESPACE = "repository.CallerDirectory";
	
	/**
	 * Read-only in the UI, so it changes only through validateDirectory after a directory dialog.
	 */
	Text								dir;
	
	/**
	 * These labels mark unsaved edits: red after a change to their field, black after
	 * saveSettings.
	 */
	Label								prioLabel;
	Label								filenameLabel;
	Label								dirLabel;
	
	Text								prio;
	Text								filename;
	
	public String getNamespace() {
		return NAMESPACE;
	}
	
	/**
	 * The menu title is looked up under CONFIG_NAMESPACE with key "title", not under NAMESPACE
	 * like the widget texts.
	 */
	public void setConfiguration(Properties props) {
		super.setConfiguration(props);
		m_menuGroup = "repository";
		m_menuTitle = m_i18n.getString(CONFIG_NAMESPACE,"title","label",m_language);
	}
	
	public void saveSettings () {
		// The superclass save runs first; after it, this class resets the labels and writes its
		// own properties.
		super.saveSettings();
		
		dirLabel.setForeground(new Color(group.getDisplay(),0,0,0));
		filenameLabel.setForeground(new Color(group.getDisplay(),0,0,0));
		prioLabel.setForeground(new Color(group.getDisplay(),0,0,0));
		
		// The priority is stored as whatever text was typed, with no numeric check; the keys are
		// callerpriority, root and datafile.
		PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE,"callerpriority",prio.getText());
		PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE,"root",dir.getText());
		PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().setProperty(CONFIG_NAMESPACE,"datafile",filename.getText());
		// Persisting comes after all three setProperty calls, and the namespace notification after
		// that, so notified code sees the saved values.
		PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().saveConfiguration();
		PIMRuntime.getInstance().getConfigurableNotifier().notifyByNamespace(CONFIG_NAMESPACE);		
	}	
	
	public void buildUI () {
		
		// Four groups are stacked in the inherited group at y 25, 115, 220 and 310, each 20 pixels
		// narrower than the parent.
		Group directoryGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
		directoryGroup.setText(m_i18n.getString(NAMESPACE,"dirgroup","label",m_language));
		directoryGroup.setBounds(10,25,group.getBounds().width-20,85);
		
		dirLabel = new Label(directoryGroup, SWT.NONE);
		dirLabel.setText(m_i18n.getString(NAMESPACE,"dir","label",m_language));
		dirLabel.setBounds(10,20,100,15);
		dirLabel.pack();
		
		dir = new Text(directoryGroup, SWT.NONE);
		dir.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(CONFIG_NAMESPACE,"root"));
		// Widths follow the parent: with a 500-pixel group the text is 420 wide, and the button
		// below starts at x = 10 + 420 + 10 = 440.
		dir.setBounds(10,35,group.getBounds().width-80,15);
		dir.setEditable(false);
		dir.setBackground(new Color(group.getDisplay(),255,255,255));
		
		Button selectButton = new Button(directoryGroup, SWT.PUSH);
		selectButton.setText(m_i18n.getString(NAMESPACE,"selectbutton","label",m_language));
		selectButton.setBounds(dir.getBounds().x + dir.getBounds().width + 10,35,100,15);
		selectButton.pack();
		// pack sets the button's natural width for its label, then the height is forced back to 15
		// to match the text row.
		selectButton.setBounds(selectButton.getBounds().x, selectButton.getBounds().y, selectButton.getBounds().width, 15);
		selectButton.addSelectionListener (new SelectionAdapter () {
			public void widgetSelected (SelectionEvent e) {
				if (e.widget instanceof Button) {
					DirectoryDialog dd = new DirectoryDialog(group.getShell(),SWT.OPEN);
					dd.setText(m_i18n.getString(NAMESPACE,"dirtitle","label",m_language));
					dd.setMessage(m_i18n.getString(NAMESPACE,"dirtitle","description",m_language));
					String selected = dd.open();
					// The dialog returns null when cancelled, which leaves the current directory
					// as it is.
					if (selected != null) {
						validateDirectory(selected);
					}
				}
			}
		});
		
		Label description = new Label(directoryGroup, SWT.NONE);
		description.setText(m_i18n.getString(NAMESPACE,"dir","description",m_language));
		description.setBounds(10,55,100,15);
		description.pack();
		
		Group filenameGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
		filenameGroup.setText(m_i18n.getString(NAMESPACE,"filenamegroup","label",m_language));
		filenameGroup.setBounds(10,115,group.getBounds().width-20,100);

		
		filenameLabel = new Label(filenameGroup, SWT.NONE);
		filenameLabel.setText(m_i18n.getString(NAMESPACE,"filename","label",m_language));
		filenameLabel.setBounds(10,20,100,15);
		filenameLabel.pack();
		
		filename = new Text(filenameGroup, SWT.NONE);
		filename.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(CONFIG_NAMESPACE,"datafile"));
		// A fixed 360-pixel margin: a 500-pixel parent gives a 140-pixel file name field.
		filename.setBounds(10,37,group.getBounds().width-360,15);
		filename.setBackground(new Color(group.getDisplay(),255,255,255));
		// The listener is added after the initial setText, so loading the stored value does not
		// mark the page as modified.
		filename.addModifyListener(new ModifyListener () {
			public void modifyText(ModifyEvent ev) {
				filenameLabel.setForeground(new Color(group.getDisplay(),255,0,0));
				modified = true;
			}
		});
		
		Label filenameDesc = new Label(filenameGroup, SWT.NONE);
		filenameDesc.setText(m_i18n.getString(NAMESPACE,"filenamegroup","description",m_language));
		filenameDesc.setBounds(10,63,100,15);
		filenameDesc.pack();
				
		Group prioGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
		prioGroup.setText(m_i18n.getString(NAMESPACE,"priogroup","label",m_language));
		prioGroup.setBounds(10,220,group.getBounds().width-20,85);
		
		prioLabel = new Label(prioGroup, SWT.NONE);
		prioLabel.setText(m_i18n.getString(NAMESPACE,"prio","label",m_language));
		prioLabel.setBounds(10,20,80,15);
		prioLabel.pack();	
		
		prio = new Text(prioGroup, SWT.NONE);
		prio.setText(PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(CONFIG_NAMESPACE,"callerpriority"));
		// Placed 15 pixels right of the packed label, so the field's x depends on the localized
		// label's width.
		prio.setBounds(prioLabel.getBounds().width+15,20,50,15);
		prio.setBackground(new Color(group.getDisplay(),255,255,255));
		prio.addModifyListener(new ModifyListener () {
			public void modifyText(ModifyEvent ev) {
				prioLabel.setForeground(new Color(group.getDisplay(),255,0,0));
				modified = true;
			}
		});
		
		Label prioDescription = new Label(prioGroup, SWT.NONE);
		prioDescription.setText(m_i18n.getString(NAMESPACE,"priogroup","description",m_language));
		prioDescription.setBounds(10,45,80,15);
		prioDescription.pack();	

		Group dirDescGroup = new Group(group, SWT.SHADOW_ETCHED_IN);
		dirDescGroup.setText(m_i18n.getString(NAMESPACE,"dirdescgroup","label",m_language));
		dirDescGroup.setBounds(10,310,group.getBounds().width-20,85);
		
		Label dirDesc = new Label(dirDescGroup, SWT.NONE);
		dirDesc.setText(m_i18n.getString(NAMESPACE,"dirdescgroup","description",m_language));
		dirDesc.setBounds(10,20,80,15);
		dirDesc.pack();	
	
	}
	
	/**
	 * Accepts only a path that exists and is a directory; a path to a plain file or a missing path
	 * is silently ignored and the flag stays unset.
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
	 * Every call returns PIMRuntime.getInstance(), the same runtime that saveSettings and buildUI
	 * use.
	 */
	public IRuntime getRuntime () {
		return PIMRuntime.getInstance();
	}	
	
}

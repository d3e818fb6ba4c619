/*
 * A configuration page that lets the user either keep a standard rule set or edit a custom list of
 * rules shown in two tables, active and inactive. buildUI creates the widgets and their listeners,
 * then buildRules reads the rule entries of the rule namespace, parses each with buildRule and
 * getPhonenumbers, and addRule files it into a table by its active flag. Moving, editing, copying,
 * creating and deleting rows only change the tables, set modified and colour the group red.
 * Nothing is written until saveSettings clears the namespace and rewrites it from the table rows,
 * or from four fixed default entries, then saves. Every row carries its rule and label under the
 * data keys "rule" and "rulename", and all handlers read them back from there.
 */
package de.garvonor.ui.swt.configuration.plugin;

import de.garvonor.framework.IPhonenumber;
import de.garvonor.framework.rules.IRule;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;
import de.garvonor.ui.swt.controls.RuleEditorControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The ruleengine plugin
 *
 */
public class RuleEnginePlugin extends AbstractConfigurableConfigPlugin {

	private String ID = "RuleEnginePlugin";
	String NAMESPACE = "ui.swt.configuration.plugin.RuleEnginePlugin";
	/**
	 * Config namespace that holds the rule entries and the "usestandard" flag; buildUI and
	 * buildRules read it, and saveSettings rewrites it.
	 */
	private String rule_ns = "rules.RuleEngine";
	/**
	 * Wildcard value. As the number field of a stored rule it means all callers (getPhonenumbers
	 * returns null), and as a cip it selects an i18n label instead of the cip manager's label.
	 */
	String GENERIC_SIGN = "*";

	/**
	 * Filled lazily by getRuntime; much of the code calls PIMRuntime.getInstance() directly
	 * instead.
	 */
	IRuntime m_runtime;
	Group rule_group;
	Button standardRules;

	/**
	 * Rows of rules whose isActive() is true; addRule decides which of the two tables a rule goes
	 * to.
	 */
	Table m_activeRules;
	Table m_inactiveRules;

	public String getID() {
		return ID;
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public IRuntime getRuntime() {
		// Caches the runtime singleton on first use, so later calls return the same instance.
		if(m_runtime == null)
			m_runtime = PIMRuntime.getInstance();
		return m_runtime;
	}

	public void setConfiguration(Properties prop) {
		super.setConfiguration(prop);
		// Places the page in the "advanced" menu group at position 2 with a localized title.
		m_menuGroup = "advanced";
		m_menuTitle = m_i18n.getString(NAMESPACE,"title","label",m_language);
		m_position = 2;
	}

	public void buildUI() {
		// Builds on the inherited group, so that group must already have its final size:
		// rule_group and the centred label below are computed from its bounds.
		standardRules = new Button(group, SWT.CHECK);
		standardRules.setBounds(15, 25, 100, 18);
		standardRules.setText(m_i18n.getString(NAMESPACE, "stdrules", "label",
				m_language));
		standardRules.pack();

		rule_group = new Group(group,SWT.SHADOW_ETCHED_IN);
		// Fills the page below the checkbox, e.g. a 600x400 group gives a 585x315 rule_group at
		// (10,60).
		rule_group.setBounds(10,60,group.getBounds().width - 15, group.getBounds().height - 85);
		rule_group.setText(m_i18n.getString(NAMESPACE,"rulegroup", "label", m_language));
		rule_group.setToolTipText(m_i18n.getString(NAMESPACE,"rulegroup", "description", m_language));

		Label useStdRules = new Label(group,SWT.NONE);
		useStdRules.setText(m_i18n.getString(NAMESPACE,"usestdrules","label",m_language));
		useStdRules.pack();
		// Centres the label on the page, e.g. a 600 px group and a 120 px label give x = 300 - 60
		// = 240; it is meant to be seen while rule_group is hidden.
		useStdRules.setBounds((group.getBounds().width/2) - (useStdRules.getBounds().width/2),
					(group.getBounds().height/2) - (useStdRules.getBounds().height/2),
					useStdRules.getBounds().width,
					useStdRules.getBounds().height);

		

		Label a_label = new Label(rule_group,SWT.NONE);
		// Zero size here, then pack() sizes the label to its text while keeping the position.
		a_label.setBounds(10, 25, 0, 0);
		a_label.setText(m_i18n.getString(NAMESPACE,"activerules","label", m_language));
		a_label.pack();

		m_activeRules = new Table(rule_group, SWT.MULTI | SWT.BORDER
				| SWT.FULL_SELECTION);
		m_activeRules.setBounds(10, 45, 230, 210);
		// Two columns: the rule label, and the service title in parentheses; addRuleToActive and
		// addRuleToInActive fill both.
		new TableColumn(m_activeRules, SWT.LEFT);
		new TableColumn(m_activeRules, SWT.LEFT);

		Label i_label = new Label(rule_group,SWT.NONE);
		i_label.setBounds(330, 25, 0, 0);
		i_label.setText(m_i18n.getString(NAMESPACE,"inactiverules","label", m_language));
		i_label.pack();

		m_inactiveRules = new Table(rule_group, SWT.MULTI | SWT.BORDER
				| SWT.FULL_SELECTION);
		m_inactiveRules.setBounds(330, 45, 230, 210);
		new TableColumn(m_inactiveRules, SWT.LEFT);
		new TableColumn(m_inactiveRules, SWT.LEFT);

		// The button sits between the tables and moves the selected inactive rows to the active
		// table.
		Button toActive = new Button(rule_group, SWT.PUSH);
		toActive.setBounds(255, 75, 60, 20);
		toActive.setToolTipText(m_i18n.getString(NAMESPACE,"moveactive","description", m_language));
		toActive.setText(m_i18n.getString(NAMESPACE,"moveactive","label",m_language));
		toActive.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.widget instanceof Button) {
					if (m_inactiveRules.getSelectionCount() > 0) {
						for (int i = 0; i < m_inactiveRules
								.getSelectionCount(); i++) {
							IRule r = (IRule) m_inactiveRules.getSelection()[i]
									.getData("rule");
							// The same IRule object is flagged active, so addRule places it in the
							// active table as a new row.
							r.setActive(true);
							String name = (String) m_inactiveRules
									.getSelection()[i].getData("rulename");
							addRule(r, name);
							// Red marks unsaved changes; saveSettings sets it back to black.
							rule_group.setForeground(new Color(rule_group
									.getDisplay(), 255, 0, 0));
							modified = true;
						}
						// Old rows are removed only after the loop, so the selection indices read
						// by getSelection() stay valid while iterating.
						m_inactiveRules
								.remove(m_inactiveRules.getSelectionIndices());
					}
				}
			}
		});

		Button toInactive = new Button(rule_group, SWT.PUSH);
		// Placed above toActive (y 50 against 75); the mirror action flags rules inactive.
		toInactive.setBounds(255, 50, 60, 20);
		toInactive.setToolTipText(m_i18n.getString(NAMESPACE,"moveinactive","description", m_language));
		toInactive.setText(m_i18n.getString(NAMESPACE,"moveinactive","label",m_language));
		toInactive.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.widget instanceof Button) {
					if (m_activeRules.getSelectionCount() > 0) {
						for (int i = 0; i < m_activeRules.getSelectionCount(); i++) {
							IRule r = (IRule) m_activeRules.getSelection()[i]
									.getData("rule");
							r.setActive(false);
							String name = (String) m_activeRules.getSelection()[i]
									.getData("rulename");
							addRule(r, name);
							rule_group.setForeground(new Color(rule_group
									.getDisplay(), 255, 0, 0));
							modified = true;
						}
						m_activeRules
								.remove(m_activeRules.getSelectionIndices());
					}
				}
			}
		});

		Group infoGroup = new Group(rule_group,SWT.SHADOW_ETCHED_IN);
		// Sits 5 px below the active table: 45 + 210 + 5 gives y = 260.
		infoGroup.setBounds(10,m_activeRules.getBounds().y + m_activeRules.getBounds().height + 5,
				rule_group.getBounds().width - 25,95);
		infoGroup.setText(m_i18n.getString(NAMESPACE,"preview","label",m_language));

		Label dummy = new Label(infoGroup,SWT.NONE);
		dummy.setBounds(10, 15, 0, 0);
		dummy.setText(m_i18n.getString(NAMESPACE,"ruleinfo","label", m_language));
		dummy.pack();

		// Final, so the mouse listeners below can write the selected rule's summary into it; it
		// starts as "-".
		final Label infoLabel = new Label(infoGroup,SWT.NONE);
		infoLabel.setBounds(10,35,0,0);
		infoLabel.setText("-");
		infoLabel.pack();

		// determine state of standardRules
		if (PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty(rule_ns,"usestandard").equalsIgnoreCase("true")) {
			// With standard rules on, the custom tables are hidden, but buildRules still fills
			// them at the end of buildUI.
			standardRules.setSelection(true);
			rule_group.setVisible(false);
		} else {
			rule_group.setVisible(true);
		}

		m_activeRules.addMouseListener(new MouseListener(){

			public void mouseDoubleClick(MouseEvent e) {
				// Opens the editor for the first selected row. If the editor returns a result, the
				// edited rule has already been added as a new row, possibly in the other table, so
				// the old row is disposed.
				if (m_activeRules.getSelectionIndex() >= 0) {
					TableItem item = m_activeRules.getSelection()[0];
					IRule r = (IRule) item.getData("rule");
					String label = (String) item.getData("rulename");
					if (dispatchTableDoubleClick(r,label)) {
						item.dispose();
					}
				}
			}

			public void mouseDown(MouseEvent e) {
				// The other table is cleared, so the popup actions work on this table.
				m_inactiveRules.deselectAll();
				// The summary is shown only when exactly one row is selected.
				if (m_activeRules.getSelectionCount() == 1) {
					TableItem item = ((Table)e.getSource()).getSelection()[0];
					dispatchRuleInfo(infoLabel,item);
				}
			}

			public void mouseUp(MouseEvent e) {}


		});

		m_inactiveRules.addMouseListener(new MouseListener(){

			public void mouseDoubleClick(MouseEvent e) {
				// Same path as the active table: an edit that changes the active flag moves the
				// rule across tables.
				if (m_inactiveRules.getSelectionIndex() >= 0) {
					TableItem item = m_inactiveRules.getSelection()[0];
					IRule r = (IRule) item.getData("rule");
					String label = (String) item.getData("rulename");
					if (dispatchTableDoubleClick(r,label)) {
						item.dispose();
					}
				}
			}

			public void mouseDown(MouseEvent e) {
				// Clears the other table so the shared popup menu acts on this one.
				m_activeRules.deselectAll();
				if (m_inactiveRules.getSelectionCount() == 1) {
					TableItem item = ((Table)e.getSource()).getSelection()[0];
					dispatchRuleInfo(infoLabel,item);
				}
			}

			public void mouseUp(MouseEvent e) {}
		});

		standardRules.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.widget instanceof Button) {
					Button b = (Button) e.widget;
					if (b == standardRules) {
						modified = true;
						// A checked box hides the custom rule area; the choice takes effect in
						// saveSettings.
						rule_group.setVisible(!b.getSelection());
						standardRules.setForeground(new Color(standardRules.getDisplay(),255,0,0));
					}
				}
			}
		});
		
		// One popup menu serves both tables; each action works on whichever table holds a
		// selection, with the active table first.
		Menu popupMenu = new Menu(rule_group.getShell(),SWT.POP_UP);
		
		MenuItem newRule = new MenuItem(popupMenu, SWT.PUSH);
		newRule.setText(m_i18n.getString(NAMESPACE,"newrule","label",m_language));
		newRule.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Starts from a blank rule labelled "New Rule"; a cancelled editor returns null
				// and nothing is added.
				IRule rule = getRuntime().getRuleEngine().createRule();
				String label = "New Rule";
				List ret = openRuleEditor(rule,label);
				if (ret != null) {
					if (ret.size() == 2) {
						addRule((IRule)ret.get(1),(String)ret.get(0));
						rule_group.setForeground(new Color(rule_group
													.getDisplay(), 255, 0, 0));
						modified = true;
					}
				}
				
			}
		});
		
		
		
		
		MenuItem editRule = new MenuItem(popupMenu, SWT.PUSH);
		editRule.setText(m_i18n.getString(NAMESPACE,"editrule","label",m_language));
		editRule.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// the table holding a selection is the one to work on
				Table t = m_activeRules.getSelectionCount() > 0 ? m_activeRules
						: (m_inactiveRules.getSelectionCount() > 0 ? m_inactiveRules : null);
				// Editing follows the same path as a double click: add the returned rule as a new
				// row, then dispose the old one.
				if (t != null) {
					if (t.getSelectionIndex() >= 0) {
						TableItem item = t.getSelection()[0];
						IRule r = (IRule) item.getData("rule");
						String label = (String) item.getData("rulename");
						if (dispatchTableDoubleClick(r,label)) {
							item.dispose();
						}
					}
				}
			}
		});
		
		
		
		MenuItem copyRule = new MenuItem(popupMenu, SWT.PUSH);
		copyRule.setText(m_i18n.getString(NAMESPACE,"doublerule","label",m_language));
		copyRule.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Table t = m_activeRules.getSelectionCount() > 0 ? m_activeRules
						: (m_inactiveRules.getSelectionCount() > 0 ? m_inactiveRules : null);
				if (t != null) {
					if (t.getSelectionIndex() >= 0) {
						TableItem item = t.getSelection()[0];
						IRule r = (IRule) item.getData("rule");
						String label = (String) item.getData("rulename");
						// The copy is built from the original's fields, and the original row stays
						// unchanged. The editor opens with the same label, and the copy is added
						// only when it returns a name and a rule.
						String service = r.getServiceID();
						String msn = r.getMsn().getMSN();
						String cip = r.getCip().getCIP();
						boolean active = r.isActive();
						IPhonenumber[] numbers = r.getPhonenumbers();
						IRule newRule = getRuntime().getRuleEngine().createRule(service,msn,cip,active,numbers);
						List result = openRuleEditor(newRule,label);
						if (result != null) {
							if (result.size() == 2) {
								addRule((IRule)result.get(1),(String)result.get(0));
								rule_group.setForeground(new Color(rule_group
															.getDisplay(), 255, 0, 0));
								modified = true;
							}
						}
					}
				}
			}
		});
		
		
		MenuItem removeRule = new MenuItem(popupMenu, SWT.PUSH);
		removeRule.setText(m_i18n.getString(NAMESPACE,"removerule","label",m_language));
		removeRule.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Removes every selected row of that table once the user confirms; the config
				// still holds them until saveSettings rewrites it.
				Table t = m_activeRules.getSelectionCount() > 0 ? m_activeRules
						: (m_inactiveRules.getSelectionCount() > 0 ? m_inactiveRules : null);
				if (t != null) {
					if (t.getSelectionCount() > 0) {
						// Application-modal dialog over the page shell; only a YES answer removes
						// anything.
						MessageBox confirm = new MessageBox(m_shell,SWT.APPLICATION_MODAL|SWT.YES|SWT.NO);
						confirm.setMessage(m_i18n.getString(NAMESPACE,"removeconfirm","label",m_language));
						if (confirm.open() == SWT.YES) {
							t.remove(t.getSelectionIndices());
							rule_group.setForeground(new Color(rule_group
												.getDisplay(), 255, 0, 0));
							modified = true;
						}
					}
				}
			}
		});
		
		
		m_activeRules.setMenu(popupMenu);
		m_inactiveRules.setMenu(popupMenu);
		
		m_activeRules.addKeyListener(new KeyAdapter() {
			
			public void keyPressed (KeyEvent e) {
				// SWT.DEL is the Delete character, so this reacts to the Delete key and asks for
				// the same confirmation as the menu item.
				if (e.character == SWT.DEL) {
					// got the del key
					if (m_activeRules.getSelectionCount() > 0) {
						MessageBox confirm = new MessageBox(m_shell,SWT.APPLICATION_MODAL|SWT.YES|SWT.NO);
						confirm.setMessage(m_i18n.getString(NAMESPACE,"removeconfirm","label",m_language));
						if (confirm.open() == SWT.YES) {
							m_activeRules.remove(m_activeRules.getSelectionIndices());
							rule_group.setForeground(new Color(rule_group
												.getDisplay(), 255, 0, 0));
							modified = true;
						}
					}
				}
				
			}
			
		});
		
		m_inactiveRules.addKeyListener(new KeyAdapter() {
			
			public void keyPressed (KeyEvent e) {
				if (e.character == SWT.DEL) {
					// got the del key
					if (m_inactiveRules.getSelectionCount() > 0) {
						MessageBox confirm = new MessageBox(m_shell,SWT.APPLICATION_MODAL|SWT.YES|SWT.NO);
						confirm.setMessage(m_i18n.getString(NAMESPACE,"removeconfirm","label",m_language));
						if (confirm.open() == SWT.YES) {
							m_inactiveRules.remove(m_inactiveRules.getSelectionIndices());
							rule_group.setForeground(new Color(rule_group
												.getDisplay(), 255, 0, 0));
							modified = true;
						}
					}
				}
				
			}
			
		});
		
		// Runs last, because the tables and their columns must exist before rows are added.
		buildRules();
		
	}
	
	private void buildRules() {
		// fill the table with current rules
		Properties rule_prop = PIMRuntime.getInstance()
						.getConfigManagerFactory().getConfigManager().getProperties(rule_ns);
		// Properties iterates in hash order, so after a reload rows need not come back in the
		// order they were saved.
		for (Iterator it = rule_prop.keySet().iterator();it.hasNext();) {
			String key = (String)it.next();
			// A rule key such as "a000_rule" has its label under "a000_rule_label". Label keys and
			// "usestandard" do not end in "_rule", so they are skipped here.
			if (key.endsWith("_rule")) {
				// its a rule - retrieve it
				String label = rule_prop.getProperty(key+"_label","");
				IRule rule = buildRule(rule_prop.getProperty(key));
				// an invalid entry gives null and is left out
				if (rule != null)
					addRule(rule,label);
			}
		}
		
	}

	final void dispatchRuleInfo(Label lbl,TableItem item) {

		// Builds two lines: "label (service), msn-text msn, cip-text cip", then the active or
		// inactive text, the caller scope, and optionally the withheld-number text.
		String label = (String)item.getData("rulename");
		IRule rule = (IRule)item.getData("rule");
		StringBuffer result = new StringBuffer();
		result.append(label).append(" ");
		// append service name
		result.append("(").append(m_i18n.getString("service."+rule.getServiceID(),"title","label",m_language)).append(")");
		// append msn
		String resp = PIMRuntime.getInstance().getMsnManager().getMsnLabel(rule.getMsn().getMSN());
		String msnName = "";
		if (!resp.equalsIgnoreCase(""))
			msnName = rule.getMsn().getMSN()+" ("+resp+")";
		else
			msnName = m_i18n.getString(NAMESPACE,rule.getMsn().getMSN(),"label",m_language);
		result.append(", ").append(m_i18n.getString(NAMESPACE,"msn","label",m_language)).append(" ").append(msnName);
		// append cip
		String cip = PIMRuntime.getInstance().getCipManager().getCipLabel(rule.getCip(),m_language);
		// For the generic cip, the cip manager's label is replaced by this page's own text for
		// "*".
		if (rule.getCip().getCIP().equalsIgnoreCase(GENERIC_SIGN))
			cip = m_i18n.getString(NAMESPACE,rule.getCip().getCIP(),"label",m_language);
		result.append(", ").append(m_i18n.getString(NAMESPACE,"cip","label",m_language)).append(" ").append(cip);
		result.append("\n");
		// append active
		String active = "";
		if (rule.isActive())
			active = m_i18n.getString(NAMESPACE,"ruleactive","label",m_language);
		else
			active = m_i18n.getString(NAMESPACE,"ruleinactive","label",m_language);
		result.append(active).append(" ");
		// A null number list means the rule covers all callers.
		if (rule.getPhonenumbers() == null) {
			result.append(m_i18n.getString(NAMESPACE,"allcallers","label",m_language));
		} else {
			result.append(m_i18n.getString(NAMESPACE,"singlecallers","label",m_language));
		}
		
		// isClir is true for a null list, so an all-callers rule also gets the withheld-number
		// text.
		if (isClir(rule.getPhonenumbers())) {
			result.append(m_i18n.getString(NAMESPACE,"clircallers","label",m_language));
		}
		

		lbl.setText(result.toString());
		lbl.pack();
	}
	
	/**
	 * True when the list is null (all callers) or any entry is flagged clired; an empty array
	 * gives false.
	 */
	private boolean isClir(IPhonenumber[] numbers) {
		if (numbers == null)
			return true;
		for (int i = 0;i < numbers.length;i++) {
			if (numbers[i].isClired())
				return true;
		}
		return false;
	}

	/**
	 * Returns true only when the editor produced a name and a rule, which are then already added
	 * as a new row. The caller must dispose the old row to avoid a duplicate. A cancelled editor
	 * returns false, and the row stays.
	 */
	final boolean dispatchTableDoubleClick(IRule rule,String label) {
		List ret = openRuleEditor(rule,label);
		if (ret != null) {
			if (ret.size() == 2) {
				addRule((IRule)ret.get(1),(String)ret.get(0));
				rule_group.setForeground(new Color(rule_group
											.getDisplay(), 255, 0, 0));
				modified = true;
				return true;
			}
			
		} 
		return false;
	}
	
	
	final void addRule(IRule rule, String label) {
		// The active flag alone picks the table; nothing checks for a row holding the same rule.
		if(rule.isActive()) {
			addRuleToActive(rule,label);
		} else {
			addRuleToInActive(rule,label);
		}
	}
	
	private void addRuleToInActive(IRule rule, String label) {
		TableItem item = new TableItem(m_inactiveRules, SWT.NONE);
		item.setText(0, label);
		item.setText(1,"("+m_i18n.getString("service."+rule.getServiceID(),"title","label",m_language)+")");
		// These data keys are what every handler and saveSettings read back; the columns are
		// repacked to fit the widest text.
		item.setData("rule", rule);
		item.setData("rulename", label);
		for (int i = 0; i < 2; i++) {
			m_inactiveRules.getColumn(i).pack();
		}
	}
	
	private void addRuleToActive(IRule rule, String label) {
			TableItem item = new TableItem(m_activeRules, SWT.NONE);
			item.setText(0, label);
			item.setText(1,"("+m_i18n.getString("service."+rule.getServiceID(),"title","label",m_language)+")");
			item.setData("rule", rule);
			item.setData("rulename", label);
		for (int i = 0; i < 2; i++) {
			m_activeRules.getColumn(i).pack();
		}
	}
	
	private List openRuleEditor(IRule rule,String label) {
		// Modal child of the page shell with a fixed 550x530 size, holding a RuleEditorControl for
		// the given rule and label.
		Shell dlgShell = new Shell(m_shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		dlgShell.setSize(550, 530);
		dlgShell.setText(m_i18n.getString(NAMESPACE,"ruleeditor","label",m_language));
		RuleEditorControl control = new RuleEditorControl(dlgShell,rule,label);
		control.render();
		dlgShell.open();
		// A nested event loop that blocks the caller until the dialog shell is disposed, sleeping
		// whenever no event is pending.
		while (dlgShell != null && !dlgShell.isDisposed()) {
			if (!dlgShell.getDisplay().readAndDispatch())
				dlgShell.getDisplay().sleep();
		}
		// Returns [name, rule], in that order, only when both are non-null; otherwise null, which
		// callers treat as cancelled.
		if (control.getRulename() != null && control.getRule() != null) {
			List ret = new ArrayList(2);
			ret.add(control.getRulename());
			ret.add(control.getRule());
			return ret;
		} else {
			return null;
		}
	}
		
		// save chages to configmanager
		public void saveSettings() {
			// The whole rule namespace is removed first, so rules deleted from the tables do not
			// survive in the config.
			super.saveSettings();
			// remove rules from configfile
			PIMRuntime.getInstance().getConfigManagerFactory()
					.getConfigManager().removeProperties(rule_ns);
			// Black clears the red unsaved-change marking on both controls.
			rule_group.setForeground(new Color(rule_group.getDisplay(), 0, 0, 0));
			standardRules.setForeground(new Color(rule_group.getDisplay(),0,0,0));
			if (standardRules.getSelection()) {
				// alright we want to save default rules
				PIMRuntime.getInstance().getConfigManagerFactory()
						.getConfigManager().setProperty(rule_ns, "usestandard",
								"true");
				// Four default rules in the form service%msn%cip%active%numbers, each active, with
				// "*" for msn, cip and numbers, and each labelled "Standard".
				PIMRuntime.getInstance().getConfigManagerFactory()
						.getConfigManager().setProperty(rule_ns,
								"default1_rule_label", "Standard");
				PIMRuntime.getInstance().getConfigManagerFactory()
						.getConfigManager().setProperty(rule_ns,
								"default1_rule",
								"QuickIdentify%*%*%true%*");
				PIMRuntime.getInstance().getConfigManagerFactory()
						.getConfigManager().setProperty(rule_ns,
								"default2_rule_label", "Standard");
				PIMRuntime.getInstance().getConfigManagerFactory()
						.getConfigManager().setProperty(rule_ns,
								"default2_rule",
								"Journaling%*%*%true%*");
				PIMRuntime.getInstance().getConfigManagerFactory()
						.getConfigManager().setProperty(rule_ns,
								"default3_rule_label", "Standard");
				PIMRuntime.getInstance().getConfigManagerFactory()
						.getConfigManager().setProperty(rule_ns,
								"default3_rule",
								"DefaultCallDialogService%*%*%true%*");
				PIMRuntime.getInstance().getConfigManagerFactory()
						.getConfigManager().setProperty(rule_ns,
								"default4_rule_label", "Standard");
				PIMRuntime.getInstance().getConfigManagerFactory()
						.getConfigManager().setProperty(rule_ns,
								"default4_rule",
								"TrayIcon%*%*%true%*");
				// Reloads the tables from what was just written, so any custom rows are replaced
				// by the defaults.
				m_activeRules.removeAll();
				m_inactiveRules.removeAll();
				buildRules();
			} else {
				PIMRuntime.getInstance().getConfigManagerFactory()
					.getConfigManager().setProperty(rule_ns, "usestandard",
							"false");
				// walk through activeRules table and save rules
				TableItem[] items = m_activeRules.getItems();
				// Each row is stored as the rule's toString() text, which buildRule later splits
				// on '%'.
				for (int i=0;i<items.length;i++) {
					TableItem item = items[i];
					// Key prefix from the row index, e.g. the third row gives "a002_rule" and
					// "a002_rule_label"; inactive rows use "i01", so the two tables never share a
					// key.
					String nameprop = "a00"+i;
					IRule rule = (IRule)item.getData("rule");
					String rulename = (String)item.getData("rulename");
					// save it
					PIMRuntime.getInstance().getConfigManagerFactory()
					.getConfigManager().setProperty(rule_ns,
							nameprop+"_rule_label", rulename);
					PIMRuntime.getInstance().getConfigManagerFactory()
					.getConfigManager().setProperty(rule_ns,
							nameprop+"_rule",
							rule.toString());
				}
				
				// walk through inactive table and save rules
				items = m_inactiveRules.getItems();
				for (int i=0;i<items.length;i++) {
					TableItem item = items[i];
					String nameprop = "i01"+i;
					IRule rule = (IRule)item.getData("rule");
					String rulename = (String)item.getData("rulename");
					// save it
					PIMRuntime.getInstance().getConfigManagerFactory()
					.getConfigManager().setProperty(rule_ns,
							nameprop+"_rule_label", rulename);
					PIMRuntime.getInstance().getConfigManagerFactory()
					.getConfigManager().setProperty(rule_ns,
							nameprop+"_rule",
							rule.toString());
				}
			}
			
			// Writes the config to storage, then calls the configurable notifier for the rule
			// namespace.
			PIMRuntime.getInstance().getConfigManagerFactory()
					.getConfigManager().saveConfiguration();
			// notify plugins
			PIMRuntime.getInstance().getConfigurableNotifier().notifyByNamespace(rule_ns);
		}
		
		private IRule buildRule(String string) {
			// Splits on '%'. StringTokenizer skips empty fields, so "A%%*" counts as 2 tokens and
			// is rejected.
			StringTokenizer tokens = new StringTokenizer(string,"%");
			// The three-field form gives an active rule with a null number list, i.e. all callers.
			if (tokens.countTokens() == 3) {
				String servicename = tokens.nextToken();
				String msn = tokens.nextToken();
				String cip = tokens.nextToken();
				return getRuntime().getRuleEngine().createRule(servicename,msn,cip,true,null);
			} else if (tokens.countTokens() == 5) {
				String servicename = tokens.nextToken();
				String msn = tokens.nextToken();
				String cip = tokens.nextToken();
				String active = tokens.nextToken();
				String numberString = tokens.nextToken();
				IPhonenumber[] numbers = getPhonenumbers(numberString);
				// E.g. "Journaling%*%*%true%*" gives service Journaling, msn and cip "*", active
				// (matched case-insensitively) and numbers null.
				return getRuntime().getRuleEngine().createRule(servicename,msn,cip,active.equalsIgnoreCase("true"),numbers);
			} else {
				// Any other field count is logged and returns null, and buildRules skips it.
				m_logger.error(ID,"Rule entry from configuration is invalid: "+string);
				return null;
			}
		}

		private IPhonenumber[] getPhonenumbers(String string) {
			// "*" returns null, which the rest of the class reads as all callers.
			if (string.equalsIgnoreCase(GENERIC_SIGN))
				return null;
			// entries are separated by '[', each one ends with a single closing character
			StringTokenizer tokenizer = new StringTokenizer(string,"[");
			// Sized for every token; invalid entries leave it longer than needed, which the final
			// copy trims.
			IPhonenumber[] result = new IPhonenumber[tokenizer.countTokens()];
			int i=0;
			while(tokenizer.hasMoreTokens()) {
				String pString = tokenizer.nextToken();
				// Drops the closing character, e.g. "[clired][x;y;z]" gives tokens "clired]" and
				// "x;y;z]", which become "clired" and "x;y;z".
				pString = pString.substring(0,pString.length()-1);
				// "clired" becomes a withheld-number entry, compared ignoring case.
				if (pString.equalsIgnoreCase("clired")) {
					result[i] = PIMRuntime.getInstance().getCallerFactory()
					.createPhonenumber(true);
				} else {
					StringTokenizer tok = new StringTokenizer(pString,";");
					// Only entries with exactly three ';' fields become numbers. Others are logged
					// and skipped.
					if (tok.countTokens() == 3) {
						result[i] = PIMRuntime.getInstance().getCallerFactory()
								.createPhonenumber(tok.nextToken().trim(),tok.nextToken().trim(),tok.nextToken().trim());
					} else {
						m_logger.error(ID,"Phonenumber in rule is not valid: "+pString);
						// Skips i++, so the next valid entry fills the same slot.
						continue;
					}
				}
				i++;
			}
			// cut to the numbers read, so no slot is left null
			return i < result.length ? Arrays.copyOf(result,i) : result;
		}
}

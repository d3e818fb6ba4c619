/*
 * Shows the callers of every active read/write caller manager in one table and tracks which rows
 * are selected. The constructor gathers and sorts the callers, and render() then builds the table.
 * setMultiSelect() only takes effect if called before render(). A selection listener rebuilds the
 * list that getSelection() returns, which stays null until the first selection event.
 */
package de.garvonor.ui.swt.controls;

import de.garvonor.framework.ICaller;
import de.garvonor.framework.ICallerList;
import de.garvonor.repository.ICallerManager;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;
import de.garvonor.util.formatter.Formatter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CallerSelectionControl
{
	ICallerList m_cl;
	/**
	 * Rebuilt on every selection event; null before the first one.
	 */
	ICallerList m_selectedCallers;
	Table m_table;
	boolean multiselect;
	Composite m_parent;
	/**
	 * Margin in pixels that render() uses to place and size the table.
	 */
	static int BASE_SPACE = 5;

	public CallerSelectionControl(Composite parent, int sortID)
	{
		this.m_parent = parent;
		this.m_cl = getMergedCallerList();
		// Re-sorts the merged list, which getMergedCallerList already sorted by key 0, so sortID
		// decides the row order.
		this.m_cl.sort(sortID, true);
	}

	public void setMultiSelect(boolean value) {
		this.multiselect = value;
	}

	public void render() {
		int mask = SWT.BORDER | SWT.FULL_SELECTION;
		if (this.multiselect) {
			mask |= SWT.MULTI;
		}
		this.m_table = new Table(this.m_parent, mask);

		// The table sits 5 px in from the parent's corner and is 15 px smaller in each direction;
		// a 300x200 parent gives a 285x185 table at (5,5).
		this.m_table.setBounds(BASE_SPACE, BASE_SPACE, (this.m_parent.getBounds().width - 3 * BASE_SPACE), (this.m_parent
		    .getBounds().height - 3 * BASE_SPACE));

		this.m_table.removeAll();
		new TableColumn(this.m_table, SWT.LEFT);
		new TableColumn(this.m_table, SWT.LEFT);
		new TableColumn(this.m_table, SWT.LEFT);
		for (int i = 0; i < this.m_cl.size(); i++) {
			TableItem item = new TableItem(this.m_table, SWT.NONE);
			ICaller caller = this.m_cl.get(i);
			// The caller is kept on the row so setSelection can read it back directly.
			item.setData(caller);
      Formatter f = Formatter.getInstance(PIMRuntime.getInstance());

      item.setText(0, f.getParsedCaller("%callername%", caller));
      item.setText(1, caller.getName().getAdditional());
      item.setText(2, f.getParsedCaller("%callernumber%", caller));
		} 
		for (int i = 0; i < 3; i++) {
			this.m_table.getColumn(i).pack();
		}
		this.m_table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent ev) {
				CallerSelectionControl.this.setSelection();
			}
		});
	}

	/**
	 * Replaces the selection list with a new one that holds the caller stored on each selected
	 * row.
	 */
	protected void setSelection() {
		this.m_selectedCallers = null;
		this.m_selectedCallers = PIMRuntime.getInstance().getCallerFactory().createCallerList(1);
		for (int i = 0; i < this.m_table.getSelection().length; i++)
			this.m_selectedCallers.add((ICaller)this.m_table.getSelection()[i].getData());
	}

	public ICallerList getSelection()
	{
		return this.m_selectedCallers;
	}

	public int getCallerCount()
	{
		return this.m_cl.size();
	}

	private ICallerList getMergedCallerList() {
		String[] cm_list = getActiveCallerManagers();
		ICallerList callerlist = getRuntime().getCallerFactory().createCallerList();

		for (int i = 0; i < cm_list.length; i++) {
			// Blank IDs are the managers that getActiveCallerManagers filtered out.
			if (!cm_list[i].equalsIgnoreCase("")) {
				ICallerList tmp = getRuntime().getCallerManagerFactory().getCallerManager(cm_list[i]).getCallers();
				for (int a = 0; a < tmp.size(); a++) {
					callerlist.add(tmp.get(a));
				}
			}
		}

		callerlist.sort(0, false);
		return callerlist;
	}

	private String[] getActiveCallerManagers() {
		String[] cm_list = getRuntime().getCallerManagerFactory().getAllCallerManagerIDs();

		// inactive or non-writable managers are blanked out
		for (int i = 0; i < cm_list.length; i++) {
			ICallerManager m = getRuntime().getCallerManagerFactory().getCallerManager(cm_list[i]);

			if ((!m.isActive()) || (!m.getRepositoryMode().equalsIgnoreCase("read/write")))
				cm_list[i] = "";
		}
		return cm_list;
	}

	public IRuntime getRuntime()
	{
		return PIMRuntime.getInstance();
	}
}

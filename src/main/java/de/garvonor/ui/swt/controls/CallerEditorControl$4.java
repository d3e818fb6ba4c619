package de.garvonor.ui.swt.controls;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This listener has no widget check, so any selection on its widget calls performSaveActive.
 */
class CallerEditorControl$4 extends SelectionAdapter 
{
	private final CallerEditorControl control;

	CallerEditorControl$4(CallerEditorControl control)
	{
		this.control = control;
	}

	public void widgetSelected(SelectionEvent evt)
	{
		this.control.performSaveActive();
	}

}

package de.garvonor.ui.swt.controls;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Cancel listener. Selections from non-Button widgets are ignored, so only a button press cancels.
 */
class CallerEditorControl$5 extends SelectionAdapter 
{
	private final CallerEditorControl control;

	CallerEditorControl$5(CallerEditorControl control)
	{
		this.control = control;
	}

	public void widgetSelected(SelectionEvent evt)
	{
		if ((evt.widget instanceof Button))
			this.control.performCancelInternal();
	}

}

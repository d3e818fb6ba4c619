package de.garvonor.ui.swt.controls;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Cancel listener. Only selections coming from a Button reach performCancelInternal.
 */
class CallerEditorControl$16 extends SelectionAdapter
{
  private final CallerEditorControl control;

  CallerEditorControl$16(CallerEditorControl control)
  {
    this.control = control;
  }

  public void widgetSelected(SelectionEvent evt)
  {
    if (evt.widget instanceof Button)
      this.control.performCancelInternal();
  }
}

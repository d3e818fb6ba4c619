package de.garvonor.ui.swt.controls;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;

/**
 * Clears the caller image. performSaveActive runs first, then the path field is emptied and the
 * preview label shows the localized "noimage" text.
 */
class CallerEditorControl$15 extends SelectionAdapter
{
  private final Label image;
  private final CallerEditorControl control;

  CallerEditorControl$15(CallerEditorControl control, Label image)
  {
    this.control = control;
    this.image = image;
  }

  public void widgetSelected(SelectionEvent evt)
  {
    if (evt.widget instanceof Button)
    {
      this.control.performSaveActive();
      this.control.imagePath.setText("");
      this.image.setText(
        this.control.getI18n().getString(
        this.control.NAMESPACE, 
        "noimage", 
        "label", 
        this.control.m_language));
    }
  }
}

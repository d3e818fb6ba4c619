package de.garvonor.ui.swt.controls;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Save listener for editors where imagePath may not have been created.
 */
class CallerEditorControl$17 extends SelectionAdapter 
{
  private final Label uuid;
  private final Text firstname;
  private final Text lastname;
  private final Text additional;
  private final Button isRejected;
  private final CallerEditorControl control;

  CallerEditorControl$17(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional, Button isRejected)
  {
    this.control = control;
    this.uuid = uuid;
    this.firstname = firstname;
    this.lastname = lastname;
    this.additional = additional;
    this.isRejected = isRejected;
  }

  public void widgetSelected(SelectionEvent evt)
  {
    // A null imagePath is sent as an empty string, so saving still works without an image field.
    if (evt.widget instanceof Button)
      this.control.performSaveInternal(
        this.uuid.getText(), 
        this.firstname.getText(), 
        this.lastname.getText(), 
        this.additional.getText(), 
        this.control.intarea.getText(), 
        this.control.area.getText(), 
        this.control.number.getText(), 
        this.isRejected.getSelection(), 
        this.control.imagePath == null ? "" : this.control.imagePath.getText());
  }
}

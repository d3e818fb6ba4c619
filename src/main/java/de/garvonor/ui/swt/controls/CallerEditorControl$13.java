package de.garvonor.ui.swt.controls;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Save-button listener. It reads every editor field at the moment of the click and passes the
 * values to performSaveInternal.
 */
class CallerEditorControl$13 extends SelectionAdapter 
{
  private final Label uuid;
  private final Text firstname;
  private final Text lastname;
  private final Text additional;
  private final Button isRejected;
  private final CallerEditorControl control;


  CallerEditorControl$13(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional, Button isRejected)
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
    // Only selections from a Button trigger a save. imagePath is read without a null check, so it
    // must exist when this listener is attached.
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
        this.control.imagePath.getText());
  }
}

package de.garvonor.ui.swt.controls;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Save-button listener that sends the current editor values to performSaveInternal when pressed.
 */
class CallerEditorControl$14 extends SelectionAdapter 
{
  private final Label uuid;
  private final Text firstname;
  private final Text lastname;
  private final Text additional;
  private final Button isRejected;
  private final CallerEditorControl control;


  CallerEditorControl$14(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional, Button isRejected)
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
    // Non-Button sources are ignored. The control's intarea, area, number and imagePath fields
    // must all be non-null here.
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

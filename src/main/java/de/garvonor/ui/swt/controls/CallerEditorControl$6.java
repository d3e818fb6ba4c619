package de.garvonor.ui.swt.controls;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Key listener on an editor field. Every key press calls performSaveActive, and Enter also saves
 * all current values.
 */
class CallerEditorControl$6 extends KeyAdapter 
{
  private final Label uuid;
  private final Text firstname;
  private final Text lastname;
  private final Text additional;
  private final Button isRejected;
  private final CallerEditorControl control;

  CallerEditorControl$6(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional, Button isRejected)
  {
    this.control = control;
    this.uuid = uuid;
    this.firstname = firstname;
    this.lastname = lastname;
    this.additional = additional;
    this.isRejected = isRejected;
  }

  public void keyPressed(KeyEvent evt)
  {
    // This runs before the Enter check, so it fires for every key. The keypad Enter has a
    // different SWT keyCode and stops here.
    this.control.performSaveActive();
    // 13: Enter key
    if (evt.keyCode == 13)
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

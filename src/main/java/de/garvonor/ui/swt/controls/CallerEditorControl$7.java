package de.garvonor.ui.swt.controls;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Key listener for an editor field. Any key calls performSaveActive, and only keyCode 13 commits
 * the save.
 */
class CallerEditorControl$7 extends KeyAdapter {
	private final Label uuid;
	private final Text firstname;
	private final Text lastname;
	private final Text additional;
	private final Button isRejected;
	private final CallerEditorControl control;

	CallerEditorControl$7(CallerEditorControl control, Label uuid, Text firstname, Text lastname, Text additional,
			Button isRejected) {
		this.control = control;
		this.uuid = uuid;
		this.firstname = firstname;
		this.lastname = lastname;
		this.additional = additional;
		this.isRejected = isRejected;
	}

	public void keyPressed(KeyEvent evt) {
		// This comes first on every key press. The save below reads the field texts as they stand
		// when the key arrives.
		this.control.performSaveActive();
		// 13: Enter key
		if (evt.keyCode == 13)
			this.control.performSaveInternal(this.uuid.getText(), this.firstname.getText(), this.lastname.getText(),
					this.additional.getText(), this.control.intarea.getText(), this.control.area.getText(),
					this.control.number.getText(), this.isRejected.getSelection(),
					this.control.imagePath == null ? "" : this.control.imagePath.getText());
	}
}

/*
 * Hides the given UI component when a java.util.Timer runs this task, which makes it usable for
 * delayed closing of a dialog.
 */
package de.garvonor.ui.swt.dialog;

import de.garvonor.ui.IUIBaseComponent;

import java.util.TimerTask;

public class DialogHider extends TimerTask {

	IUIBaseComponent component = null;
	
	public DialogHider(IUIBaseComponent component) {
		this.component = component;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		component.hide();
	}

}

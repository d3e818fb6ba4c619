package de.garvonor.ui.swt.dialog;

import de.garvonor.framework.ICaller;
import de.garvonor.repository.ICallerManager;
import de.garvonor.runtime.PIMRuntime;
import de.garvonor.ui.swt.controls.CallerEditorControl;
import de.garvonor.ui.swt.controls.ICallerEditorActionHandler;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs its own SWT Display and event loop, so open() blocks until the shell is disposed; start()
 * it as a thread to keep the caller free.
 */
public class NameAssignDialog extends Thread implements ICallerEditorActionHandler {
	
	Display m_display = null;
	Shell m_shell = null;
	ICaller m_caller = null;

	String m_title = "";
	
	public NameAssignDialog(ICaller caller, String title) {
		super();
		m_caller = caller;
		m_title = title;
	}
	
	public void run() {
		this.open();
	}
	
	public void open() {
		// A new Display is created per dialog, so open() must run on the thread that is to own
		// this dialog's UI.
		m_display = new Display();
		m_shell = new Shell(m_display, SWT.TITLE | SWT.CLOSE | SWT.BORDER);
		m_shell.setSize(520, 230);
		m_shell.setLayout(new FillLayout());
		m_shell.setText(m_title);

		new CallerEditorControl(m_shell, this, m_caller, true).show();
		m_shell.open();
		
		// Event loop ends only when performCallerSave or performCallerCancel disposes the shell,
		// or the close button does; then this dialog's Display is disposed.
		while (!m_shell.isDisposed()) {
			if (!m_display.readAndDispatch())
					m_display.sleep();
		}
		m_display.dispose();
	}

	public void performCallerSave(ICaller caller) {
		// C A L L E R  S P E I C H E R N
		if (!caller.getPhoneNumber().isClired()) {
			List<ICallerManager> targets = PIMRuntime.getInstance().getCallerManagerFactory().getAllCallerManagers("read/write");
			for (int iTargets = 0; iTargets < targets.size(); iTargets++) {
				// Only active managers from the "read/write" set receive the update; inactive ones
				// are skipped.
				if (targets.get(iTargets).isActive())
					targets.get(iTargets).updateCaller(caller);
			}
		}

		m_shell.close();
		m_shell.dispose();
	}
	
	public void performCallerCancel() {
		m_shell.close();
		m_shell.dispose();
	}
	
}

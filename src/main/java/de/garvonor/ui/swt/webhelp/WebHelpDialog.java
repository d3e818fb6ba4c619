/*
 * Opens a help web page in the system's default handler, built from a fixed base address plus the
 * inherited m_language value. Construction registers the instance with the PIMRuntime singleton's
 * command factory, and show simply runs execute; hide and setEnabled do nothing.
 */
package de.garvonor.ui.swt.webhelp;

import de.garvonor.framework.command.AbstractCommand;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;
import de.garvonor.ui.IUIBaseComponent;

import org.eclipse.swt.program.Program;

public class WebHelpDialog extends AbstractCommand implements IUIBaseComponent {
	
	private String ID="WebHelpDialog";
	private String NAMESPACE="ui.swt.webhelp.WebHelpDialog";
	private String helpPage="http://help.docsite.example/40/";
	
	public WebHelpDialog() {
		super();
		// Each new instance adds itself to the command factory once.
		getRuntime().getCommandFactory().addCommand(this);
	}

	/**
	 * The flag is ignored, so show(false) also opens the page.
	 */
	public void show(boolean show) {
		this.execute();
	}

	public void hide() {
		
	}

	public String getComponentID() {
		return ID;
	}

	public boolean isEnabled() {
		return isExecutable();
	}

	public void setEnabled(boolean enabled) {

	}

	public boolean isVisible() {
		return isExecuting();
	}

	public IRuntime getRuntime() {
		return PIMRuntime.getInstance();
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public void execute() {
		// For m_language "de", this launches the base address followed by "de/".
		Program.launch(helpPage+m_language+"/");
	}

	public boolean isExecutable() {
		return true;
	}

	public boolean isExecuting() {
		return false;
	}

	public String getID() {
		return ID;
	}

}

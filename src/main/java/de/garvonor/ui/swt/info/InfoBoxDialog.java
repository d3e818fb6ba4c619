/*
 * Shows an information window that it builds from scratch on each call, in a fresh SWT Display of
 * its own. Constructing an instance registers it with the runtime's command factory, and show
 * simply runs execute. execute builds the shell, labels and Ok button, then runs the event loop
 * until the shell is disposed, and then releases the images, fonts and Display. Both images are
 * read from the "imagepath" property of the "garvonor.global" configuration section.
 */
package de.garvonor.ui.swt.info;

import de.garvonor.framework.command.AbstractCommand;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;
import de.garvonor.ui.IUIBaseComponent;

import java.awt.Toolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class InfoBoxDialog extends AbstractCommand implements IUIBaseComponent {

	/**
	 * Returned by both getComponentID and getID, so the UI component and the command share one
	 * identifier.
	 */
	private String ID = "InfoBoxDialog";
	private String NAMESPACE = "ui.swt.info.InfoBoxDialog";
	
	/**
	 * Every instance is added to the command factory of the PIMRuntime singleton as soon as it is
	 * created.
	 */
	public InfoBoxDialog() {
		getRuntime().getCommandFactory().addCommand(this);
	}
	
	/**
	 * Anzeigen des Info-Dialogs
	 */
	public void show(boolean blocking) {
		// Does not return until the window is closed, because execute runs the event loop on the
		// calling thread.
		execute();
	}
	
	public void hide() {	
	}
	
	public String getComponentID() {
		return ID;
	}
	
	/**
	 * Follows isExecutable, which returns true here.
	 */
	public boolean isEnabled() {
		return this.isExecutable();
	}
	
	public void setEnabled(boolean enabled) {		
	}
	
	/**
	 * Follows isExecuting, which returns false here.
	 */
	public boolean isVisible() {
		return isExecuting();
	}
	
	public IRuntime getRuntime() {
		return PIMRuntime.getInstance();
	}
	
	public String getNamespace() {
		return NAMESPACE;
	}
	
	/**
	 * Synchronized, so concurrent calls on one instance open their windows one after another.
	 */
	public synchronized void execute() {
	    // Attribute des App-Fensters
		Display display = new Display();
		// The display is torn down also when an image cannot be loaded.
		try {
		    final Shell shell = new Shell(display, SWT.TITLE | SWT.CLOSE | SWT.BORDER);
			// Größe des Shell anpassen
		    shell.setBounds(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - 250, Toolkit.getDefaultToolkit().getScreenSize().height / 2 - 50, 400, 200);
	
		    shell.setText("Info");
		    String imagepath = PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty("garvonor.global", "imagepath");
			// An SWT Image built from a path throws if the file cannot be read; the finally block
			// then still disposes the Display.
			Image icon = new Image(display, imagepath + "/pim.gif");
			shell.setImage(icon);
		    Label label = new Label(shell, SWT.LEFT);
		    label.setBounds(70, 10, 200, 22);
		    label.setText("GarvoNor 4.1.3");
		    // The height is set on every FontData entry, but only the first entry is used to build
		    // the font.
		    FontData[] fD = label.getFont().getFontData();
		    for (int i = 0; i < fD.length; i++) {
		    	fD[i].setHeight(14);
		    }
		    // SWT fonts must be disposed explicitly; this one is released after the event loop.
		    Font titleFont = new Font(display, fD[0] );
		    label.setFont( titleFont );
		    label.pack();
	
		    label = new Label(shell, SWT.LEFT);
		    label.setBounds(72, 40, 100, 22);
		    label.setText("Freeware Version (Build: 20040721)");
		    label.pack();
	    
		    label = new Label(shell, SWT.LEFT);
		    label.setBounds(72, 60, 200, 15);
		    label.setText("(c) 1999 - 2004 by Jan Muster");
	
		    Label labelSep = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		    labelSep.setBounds(10, 80, 370, 10);
	    
		    Label labelHomepage = new Label(shell, SWT.LEFT);
		    labelHomepage.setBounds(72, 90, 60, 15);
		    labelHomepage.setText("Homepage:");
	    
		    Label labelMail = new Label(shell, SWT.LEFT);
		    labelMail.setBounds(72, 110, 60, 15);
		    labelMail.setText("Mail:");
	
		    Label labelLinkHomepage = new Label(shell, SWT.LEFT);
		    labelLinkHomepage.setBounds(150, 90, 200, 15);
		    labelLinkHomepage.setText("http://www.pim-homepage.example/");
		    // The blue text and bold font mark the label as a link.
		    labelLinkHomepage.setForeground(new Color(shell.getDisplay(), 0,0,255));
		    fD = labelLinkHomepage.getFont().getFontData();
		    for (int i = 0; i < fD.length; i++) {
		    	fD[i].setStyle(SWT.BOLD);
		    }
		    Font homepageFont = new Font(display, fD[0] );
		    labelLinkHomepage.setFont( homepageFont );
		    labelLinkHomepage.addMouseListener(new MouseAdapter() {
		        public void mouseDown(MouseEvent mouseevent)
		        {
		          // Only the primary mouse button (1) opens the address in the platform's
		          // associated program.
		          if(mouseevent.button == 1)
		          {
		            Program.launch("http://www.pim-homepage.example/");
		          }
		        }
		    });	    
	    
		    Label labelMailMail = new Label(shell, SWT.LEFT);
		    labelMailMail.setBounds(150, 110, 170, 15);
		    labelMailMail.setText("service@pim-homepage.example");
		    labelMailMail.setForeground(new Color(shell.getDisplay(), 0,0,255));
		    fD = labelMailMail.getFont().getFontData();
		    for (int i = 0; i < fD.length; i++) {
		    	fD[i].setStyle(SWT.BOLD);
		    }
		    Font mailFont = new Font(display, fD[0] );
		    labelMailMail.setFont( mailFont );
		    labelMailMail.addMouseListener(new MouseAdapter() {
		        public void mouseDown(MouseEvent mouseevent)
		        {
		          if(mouseevent.button == 1)
		          {
		            Program.launch("mailto:service@pim-homepage.example");
		          }
		        }
		    });	    
		
		    Button submit = new Button(shell, SWT.PUSH);
		    submit.setBounds(150, 140, 80, 25);
		    submit.setText("Ok");
		    // Reacts on mouseUp of button 1; disposing the shell ends the event loop below.
		    submit.addMouseListener(new MouseAdapter() {
		    	public void mouseUp(MouseEvent mouseevent)	{
		    		if(mouseevent.button == 1) {
		    			shell.dispose();
		    		}
		    	}
		    });
				    
		    // Loaded after the window setup and disposed after the loop ends, so the logo lives as
		    // long as the shell; the icon and the fonts are disposed with it.
		    final Image logo = new Image(display, PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager().getProperty("garvonor.global", "imagepath") + "/pim.jpg");
		    shell.open();
		    // The logo label is added after the shell is opened.
		    Label img = new Label(shell, SWT.NONE);
		    img.setBounds(15,15,40,40);
		    img.setImage(logo);
	
		    // Dispatches events while there are any, and otherwise sleeps until new ones arrive.
		    while (!shell.isDisposed()) {
		    	if (!display.readAndDispatch()) display.sleep();
		    }
		    // Images and fonts are only released once the shell is gone and nothing still draws
		    // them.
		    logo.dispose();
		    icon.dispose();
		    titleFont.dispose();
		    homepageFont.dispose();
		    mailFont.dispose();
		} finally {
		    // Runs whether the window closed normally or setup threw, so the Display created for
		    // this call is always torn down.
		    display.dispose();
		}
	}
	
	public boolean isExecutable() {
		return true;
	}

	/**
	 * Returns false at all times, so isVisible also reports false.
	 */
	public boolean isExecuting() {
		return false;
	}

	public String getID() {
		return this.ID;
	}

}

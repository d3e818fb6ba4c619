package de.garvonor.ui.swt;

import de.garvonor.framework.configuration.IConfigurable;
import de.garvonor.framework.i18n.II18nManager;
import de.garvonor.framework.logging.Logger;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.progress.IProgressable;
import de.garvonor.ui.IUIBaseComponent;
import de.garvonor.ui.swt.controls.ProgressBar;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of a configurable window with a progress bar. show(true) runs the window on the calling
 * thread, show(false) on a new one: preCreateWindow (creates the shell on the default Display),
 * createWindow, open, the event loop until the shell is disposed, then beforeDispose. hide()
 * closes the window from any thread.
 */
public abstract class AbstractProgressableComponent implements IUIBaseComponent, IConfigurable {

    protected Shell shell;
    protected Display display;
    protected II18nManager m_i18n;
    protected String m_language;
    protected String m_imagePath;
    protected Logger m_logger = new Logger();
    protected Properties m_configuration;
    protected String m_intareacode;
    protected LocalProgressable m_lp = new LocalProgressable();

    private ProgressBar m_progressBar;
    /**
     * Makes showProgressBar show a bar only once per initProgressBar.
     */
    private boolean m_progressShown;

    public abstract IRuntime getRuntime();

    /**
     * Keeps the configuration and reads the language and image path of garvonor.global.
     */
    public void setConfiguration(Properties configuration) {
        m_configuration = configuration;
        m_i18n = getRuntime().getI18nManagerFactory().getI18nManager();
        m_language = getRuntime().getConfigManagerFactory().getConfigManager()
                .getProperty("garvonor.global", "language");
        m_imagePath = getRuntime().getConfigManagerFactory().getConfigManager()
                .getProperty("garvonor.global", "imagepath");
    }

    /**
     * @param blocking true: run the window on the calling thread until it is closed; false: run
     *            it on a new thread and return at once
     */
    public void show(boolean blocking) {
        if (blocking) {
            runWindow();
        } else {
            // SWT allows widget calls only on the thread that created the Display. This thread can
            // build the window only if it is the thread that owns the default Display.
            new Thread(new Runnable() {
                public void run() {
                    runWindow();
                }
            }).start();
        }
    }

    private void runWindow() {
        preCreateWindow();
        createWindow();
        shell.open();
        // Sleeps when no event is waiting, so the thread idles until the next event or wake.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // The shell is disposed by now, so its widgets can no longer be read here.
        beforeDispose();
    }

    /**
     * Creates the display (the default one, shared with every other window of the process) and
     * the shell.
     */
    public void preCreateWindow() {
        display = Display.getDefault();
        shell = new Shell(display, SWT.SHELL_TRIM);
        // Initial size in pixels. Subclasses may change it in createWindow.
        shell.setSize(800, 600);
    }

    /** Subclasses build their widgets into shell. */
    public void createWindow() {
    }

    /** Subclasses lay their widgets out for the new shell size. */
    public void resizeWindow() {
    }

    /** Called after the event loop has ended, the shell is disposed. */
    public void beforeDispose() {
    }

    /**
     * Calls resizeWindow whenever the open shell is resized. Resizes while the window is still
     * being built (GTK resizes the shell when the menu bar is set) are left to createWindow.
     */
    public void addControlListener() {
        shell.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                // The shell is not visible before open, so resizes during createWindow do not
                // reach resizeWindow.
                if (shell.isVisible()) {
                    resizeWindow();
                }
            }
        });
    }

    public void setTitle(String title) {
        shell.setText(title);
    }

    /** Closes the window; callable from any thread. */
    public void hide() {
        // Queued on the display's thread and returns at once. display is null until the window is
        // created, so hide before show throws a NullPointerException.
        display.asyncExec(new Runnable() {
            public void run() {
                // The shell may already be disposed when this runs, for example after the user
                // closed it.
                if (!shell.isDisposed()) {
                    shell.close();
                }
            }
        });
    }

    /** The window can be opened while it is not open. */
    public boolean isEnabled() {
        return !isVisible();
    }

    /** The window is open. */
    public boolean isVisible() {
        // shell is null until the window is first created.
        return shell != null && !shell.isDisposed();
    }

    /**
     * Prepares a progress bar with the message, centred over the window.
     */
    public void initProgressBar(String message) {
        m_progressBar = new ProgressBar(message);
        m_progressShown = false;
        // The bounds are in display coordinates, so the bar is placed relative to the screen.
        Rectangle bounds = shell.getBounds();
        m_progressBar.setBounds(bounds.x + bounds.width / 2 - 150,
                bounds.y + bounds.height / 2 - 30, 60, 300);
    }

    /** Shows the prepared progress bar with its message. */
    public void showProgressBar() {
        if (!m_progressShown) {
            m_progressShown = true;
            m_progressBar.show();
        }
    }

    /** Shows the prepared progress bar with the progress of progressable. */
    public void showProgressBar(IProgressable progressable) {
        // Set before showing, so the bar polls progressable from its first display.
        m_progressBar.setProgressable(progressable);
        showProgressBar();
    }

    public void hideProgressBar() {
        // Requires initProgressBar to have been called, or the bar is null.
        m_progressBar.close();
    }
}

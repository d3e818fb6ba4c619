/*
 * Shows the call journal in an SWT window: a sortable table of calls from a configurable
 * repository, filtered through a navigation tree of views (all calls, one MSN, one CIP, or a
 * recent date range). Menu, tool bar, popup menu, table listeners and the tree all forward to
 * dispatch methods, which read or change the repository and then call doAsyncBuildTable so that
 * buildTable redraws the table on the UI thread. Each row carries a serialized copy of its call,
 * and getCallFromRow rebuilds an ICall from it for editing, deleting and web search. State shared
 * across these paths includes m_activeView, ORDER_TYPE, ORDER_DIRECTION, colorMap, the lazily
 * loaded images and the table font, and createWindow must build the widgets in its fixed order
 * before any of them is used. Inner classes open small dialogs with their own event loops, and
 * each dialog writes its result into the same local configuration that saveSettings stores.
 */
package de.garvonor.ui.swt.service.journaling;

import de.garvonor.framework.IAttribute;
import de.garvonor.framework.ICall;
import de.garvonor.framework.ICallList;
import de.garvonor.framework.ICaller;
import de.garvonor.framework.command.ICommand;
import de.garvonor.framework.event.IEvent;
import de.garvonor.framework.event.IEventBroker;
import de.garvonor.framework.event.IEventReceiver;
import de.garvonor.framework.event.IEventSender;
import de.garvonor.repository.ICallManager;
import de.garvonor.repository.ICallerManager;
import de.garvonor.repository.imexport.ICallExporter;
import de.garvonor.repository.imexport.ICallImporter;
import de.garvonor.repository.imexport.IImExporter;
import de.garvonor.repository.imexport.ImExportFactory;
import de.garvonor.repository.imexporter.OldDatFileCallImporter;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;
import de.garvonor.ui.swt.AbstractProgressableComponent;
import de.garvonor.ui.swt.controls.CallerEditorControl;
import de.garvonor.ui.swt.controls.ICallerEditorActionHandler;
import de.garvonor.ui.swt.controls.TableSearchControl;
import de.garvonor.util.formatter.Formatter;
import de.garvonor.util.io.Serializer;
import de.garvonor.util.io.SerializerException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public final class Journal extends AbstractProgressableComponent implements
		IEventSender, IEventReceiver, ICallerEditorActionHandler, ICommand {
	/**
	 * Returned as the receiver, sender and component ID, and used as the logger tag by every log
	 * call in this class, directly or through getID.
	 */
	String ID = "Journal";
	
	/**
	 * Serves as the configuration namespace under which saveSettings stores m_configuration, as
	 * the i18n namespace for the window's texts, and as the namespace the settings dialogs read
	 * back through getNamespace.
	 */
	String NAMESPACE = "ui.swt.service.journaling.Journal";

	private String SEARCH_NAMESPACE = "ui.swt.service.journaling.JournalSearchDialog";
	/**
	 * Each of these i18n namespaces holds the texts of one dialog: STATS for both statistics
	 * windows, COLOR for MsnSelector, and CALLMANAGER, CONVERT and WEBSEARCH for the matching
	 * selectors. The web search dialog takes its confirm label from CONVERT_NAMESPACE.
	 */
	private String STATS_NAMESPACE = "ui.swt.service.journaling.JournalStatistics";
	private String COLOR_NAMESPACE = "ui.swt.service.journaling.JournalColors";
	private String CALLMANAGER_NAMESPACE = "ui.swt.service.journaling.JournalCallmanager";
	private String CONVERT_NAMESPACE = "ui.swt.service.journaling.JournalConvert";
	private String WEBSEARCH_NAMESPACE = "ui.swt.service.journaling.JournalWebsearch";

	/**
	 * The filter currently shown. setConfiguration creates it from the stored view and view data,
	 * dispatchTreeEvent replaces it, and every rebuild, export and statistics run reads it.
	 * doViewLabelUpdate dereferences it, so it must be set before the tree is built.
	 */
	View m_activeView;

	// repository configuration key
	private String CONFIG_REPOSITORY = "repository";

	// separator configuration key
	private String CONFIG_SEPARATOR = "separator";

	// date pattern for old dat files
	private String CONFIG_DATEPATTERN = "datepattern";

	// old dat file as migration source
	private String CONFIG_OLDJOURNAL = "oldjournal";

	// show grid configuration key
	String CONFIG_SHOWGRID = "showgrid";

	// view configuration key
	private String CONFIG_VIEW = "view";

	// view data configuration key
	private String CONFIG_VIEWDATA = "viewdata";

	// web query for name search
	private String CONFIG_WEBQUERY = "webquery";

	// order type
	private String CONFIG_ORDERTYPE = "ordertype";

	// order direction
	private String CONFIG_ORDERDIR = "orderdirection";

	// font size
	private String CONFIG_TABLEFONTSIZE = "tablefontsize";

	// font color
	private String CONFIG_MSNFONTCOLOR = "msnfontcolor";

	// toolbar visible
	private String CONFIG_TOOLBAR_VISIBLE = "showtoolbar";

	// symbol for rejected calls
	private String REJECTEDSYMBOL = "rejected";

	// value for rejected calls
	private String REJECTEDSYMBOL_VALUE = "yes";

	// symbol for accepted calls
	private String ACCEPTEDSYMBOL = "accepted";

	// value for accepted calls
	private String ACCEPTEDSYMBOL_VALUE = "yes";

	// symbol for caller reject
	private String CALLERREJECTSYMBOL = "reject";

	// value for caller reject
	private String CALLERREJECTSYMBOL_VALUE = "yes";

	// order type
	int ORDER_TYPE = 0;

	// order direction
	boolean ORDER_DIRECTION = false;

	// navigation tree
	private Tree navigationTree;

	// vertical split of call table and caller editor
	private SashForm splitScreen;

	// horizontal split of tree and table
	private SashForm workArea;

	// background of table
	private Composite tableRightScreen;

	// background of tree
	private Composite treeLeftScreen;

	// the table of data
	Table dataTable;

	// coolbar line top
	private Label coolBarLineTop;

	// coolbar line bottom
	private Label coolBarLineBottom;

	// toolbar
	private CoolBar bar;

	// statusbar
	private Label statusBar;

	// popup menu
	private Menu popUpMenu;

	// current view
	private Label currentView;

	// default color for non msn calls
	private Color defaultColor;

	// map of msn colors
	Map colorMap;

	// label for tree
	private Label treeLabel;

	// label for current view
	private Label currentViewLabelLabel;

	// sizer button
	private Button treeSizer;

	// edit call
	private ICall editCall;

	// active caller
	private ICaller activeCaller;

	// bottom composite
	private Composite bottom;

	// icon for rejected calls
	private Image rejectedIcon;

	// icon for accepted calls
	private Image acceptedIcon;

	// up arrow for sorting
	private Image arrow_up;

	// down arrow for sorting
	private Image arrow_down;

	// font of the table, made by getSizedFont
	private Font tableFont;

	/**
	 * Filled on first use by getRuntime with the PIMRuntime singleton, which lets the constructor
	 * reach the runtime before any other field is set.
	 */
	private IRuntime m_runtime;

	/**
	 * creates empty journal
	 */
	public Journal() {
		// Registers this object with the configurable notifier and the command factory as soon as
		// it exists. Both calls go through getRuntime, which sets m_runtime the first time it
		// runs.
		getRuntime().getConfigurableNotifier().register(this);
		getRuntime().getCommandFactory().addCommand(this);
	}

	/**
	 * return command namespace
	 * 
	 * @return command namespace
	 */
	public String getNamespace() {
		return NAMESPACE;
	}

	/**
	 * set the configuration
	 * 
	 * @param config
	 *            configuration
	 */
	public void setConfiguration(Properties config) {
		// The superclass setup runs before the lines below read m_configuration. Every value taken
		// here has a default, so an empty configuration gives the all view, date order (type 0)
		// and direction false.
		super.setConfiguration(config);
		// m_intareacode comes from the shared config manager under the garvonor.global namespace,
		// key intarea, and not from this window's m_configuration.
		m_intareacode = getRuntime().getConfigManagerFactory()
				.getConfigManager().getProperty("garvonor.global",
						"intarea");
		// setting up active view from local config
		m_activeView = new View(m_configuration.getProperty(CONFIG_VIEW,
				"all"), m_configuration.getProperty(CONFIG_VIEWDATA, ""));
		// setting up order direction
		setOrderDirection();
		// setting up order type
		setOrderType();
	}

	/**
	 * set order type from local config
	 */
	private void setOrderType() {
		// The number selects the sort key: 0 date, 1 MSN, 2 name, 3 phone, 4 CIP. This is the same
		// mapping buildTable uses to place the column arrows. A stored value that is not a decimal
		// integer makes Integer.parseInt throw NumberFormatException.
		ORDER_TYPE = Integer.parseInt(m_configuration.getProperty(
				CONFIG_ORDERTYPE, "0"));
	}

	/**
	 * set order direction from local config
	 */
	private void setOrderDirection() {
		// Only the text true, in any letter case, turns the direction on. A missing or different
		// value leaves it false.
		if (m_configuration.getProperty(CONFIG_ORDERDIR, "false")
				.equalsIgnoreCase("true")) {
			ORDER_DIRECTION = true;
		} else {
			ORDER_DIRECTION = false;
		}
	}

	/**
	 * @param orderType
	 *            order type to store in local config
	 */
	final void setOrderType(int orderType) {
		// Writes the local configuration and ORDER_TYPE, which sorting and the arrows read.
		m_configuration.setProperty(CONFIG_ORDERTYPE, Integer
				.toString(orderType));
		ORDER_TYPE = orderType;
	}

	/**
	 * @param direction
	 *            order direction to store in local config
	 */
	final void setOrderDirection(boolean direction) {
		// Writes the local configuration and ORDER_DIRECTION.
		m_configuration.setProperty(CONFIG_ORDERDIR, direction ? "true"
				: "false");
		ORDER_DIRECTION = direction;
	}

	/**
	 * receiver id
	 */
	public String getReceiverID() {
		return ID;
	}

	/**
	 * priority
	 */
	public int getPriority() {
		return 999;
	}

	/**
	 * act on the above received events
	 */
	public void received(IEvent e) {
		// fetching modify events
		if (e.getType() == 106
				|| e.getType() == 103
				|| e.getType() == 20) {
			// Each of the three event types registered in preCreateWindow triggers a table
			// rebuild. The window then sends event type 10 through the broker, the same type
			// createWindow sends once the window is built.
			doAsyncBuildTable();
			IEventBroker eventBroker = getRuntime().getEventBroker();
			IEvent event = eventBroker.createEvent(10);
			eventBroker.send(this, event);
		}
	}

	/**
	 * create menu bar
	 */
	private void createMenuBar() {
		// Builds three top-level menus: the journal menu with file and entry actions, the advanced
		// menu with statistics, migration, the toolbar toggle and the settings dialogs, and the
		// help menu. The listeners only forward to dispatch methods, where the behaviour lives.
		// The shell and m_configuration must exist first, because the migration entry depends on a
		// configuration flag.
		Menu menuBar = new Menu(shell, SWT.BAR | SWT.BORDER);
		shell.setMenuBar(menuBar);
		// creating menu group for all operations
		MenuItem cascadeFileMenu = new MenuItem(menuBar, SWT.CASCADE);
		cascadeFileMenu.setText(m_i18n.getString(NAMESPACE, "journalmenu",
				"label", m_language));
		Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
		cascadeFileMenu.setMenu(fileMenu);
		// creating export call list entry
		MenuItem exportItem = new MenuItem(fileMenu, SWT.NONE);
		exportItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchExportJournal();
			}
		});
		exportItem.setText(m_i18n.getString(NAMESPACE, "journalexport", "label",
				m_language));
		exportItem.setImage(new Image(display, m_imagePath + "/smexport.gif"));
		// creating import entry
		MenuItem importItem = new MenuItem(fileMenu, SWT.NONE);
		importItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchImportJournal();
			}
		});
		importItem.setText(m_i18n.getString(NAMESPACE, "journalimport", "label",
				m_language));
		// separator
		new MenuItem(fileMenu, SWT.SEPARATOR);
		// creating refresh entry
		MenuItem refreshItem = new MenuItem(fileMenu, SWT.NONE);
		refreshItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchRefreshJournal();
			}
		});
		refreshItem.setText(m_i18n.getString(NAMESPACE, "journalrefresh", "label",
				m_language));
		// setting accelerator
		refreshItem.setAccelerator(SWT.F5);
		// creating delete call list entry
		MenuItem deleteJournalItem = new MenuItem(fileMenu, SWT.NONE);
		deleteJournalItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchDeleteJournal();
			}
		});
		deleteJournalItem.setText(m_i18n.getString(NAMESPACE, "journaldelete", "label",
				m_language));
		deleteJournalItem.setImage(new Image(display, m_imagePath + "/smdelete.gif"));
		// separator
		new MenuItem(fileMenu, SWT.SEPARATOR);
		// creating search call list entry
		MenuItem searchItem = new MenuItem(fileMenu, SWT.NONE);
		searchItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchSearchJournal();
			}
		});
		// setting the accelerator key
		searchItem.setAccelerator(SWT.CTRL | 'F');
		searchItem.setText(m_i18n.getString(NAMESPACE, "journalentrysearch",
				"label", m_language));
		searchItem.setImage(new Image(display, m_imagePath + "/smsearch.gif"));
		// separator
		new MenuItem(fileMenu, SWT.SEPARATOR);
		// adding edit entry
		MenuItem editSubMenu = new MenuItem(fileMenu, SWT.CASCADE);
		editSubMenu.setText(m_i18n.getString(NAMESPACE, "journaledit", "label",
				m_language));
		Menu editMenu = new Menu(shell, SWT.DROP_DOWN);
		editSubMenu.setMenu(editMenu);
		// creating assign name entry
		MenuItem assignNameItem = new MenuItem(editMenu, SWT.NONE);
		assignNameItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// The edit entry uses only the first selected row, even when several rows are
				// selected. With no selection it logs a warning instead of opening the editor.
				if (dataTable.getSelectionCount() > 0) {
					dispatchTableDoubleClick(dataTable.getSelection()[0]);
				} else {
					m_logger.warn(ID,
					"Could not find a seleted call in table for editing.");
				}
			}
		});
		assignNameItem.setText(m_i18n.getString(NAMESPACE, "journalentryassignname",
				"label", m_language));
		// creating web search entry
		MenuItem webSearchItem = new MenuItem(editMenu, SWT.NONE);
		webSearchItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Web search also takes only the first selected row, and dispatchWebSearch checks
				// the selection again on its own.
				if (dataTable.getSelectionCount() > 0) {
					dispatchWebSearch();
				} else {
					m_logger.warn(ID,
					"Could not find a seleted call in table for web search.");
				}
			}
		});
		webSearchItem.setText(m_i18n.getString(NAMESPACE, "journalentrywebsearch",
				"label", m_language));
		// creating delete entry
		MenuItem deleteEntryItem = new MenuItem(editMenu, SWT.NONE);
		deleteEntryItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				if (dataTable.getSelectionCount() > 0) {
					// Deletion asks for yes/no confirmation and then removes the call of every
					// selected row from the repository. The same confirmation code also appears in
					// the Delete key listener and the popup menu.
					MessageBox box = new MessageBox(shell, SWT.APPLICATION_MODAL
							| SWT.YES | SWT.NO);
					box.setMessage(m_i18n.getString(NAMESPACE,
							"deleteconfirm2", "label", m_language));
					if (box.open() == SWT.YES) {
						dispatchDeleteItem(dataTable.getSelection());
					}
				} else {
					m_logger.warn(ID,
					"Could not find a seleted call in table for deletion.");
				}
			}
		});
		deleteEntryItem.setText(m_i18n.getString(NAMESPACE, "journalentrydelete",
				"label", m_language));
		// separator
		new MenuItem(fileMenu, SWT.SEPARATOR);
		// exit entry
		MenuItem closeItem = new MenuItem(fileMenu, SWT.NONE);
		closeItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchCloseJournal();
			}
		});
		closeItem.setText(m_i18n.getString(NAMESPACE, "journalclose", "label",
				m_language));
		// advanced entry
		MenuItem advancedTopLevel = new MenuItem(menuBar, SWT.CASCADE);
		advancedTopLevel.setText(m_i18n.getString(NAMESPACE, "journaladvanced",
				"label", m_language));
		// adding advanced submenu
		Menu advancedSubMenu = new Menu(shell, SWT.DROP_DOWN);
		advancedTopLevel.setMenu(advancedSubMenu);
		// adding statistics main entry
		MenuItem statsMain = new MenuItem(advancedSubMenu, SWT.CASCADE);
		statsMain.setText(m_i18n.getString(NAMESPACE, "journalstats", "label",
				m_language));
		Menu statsMenu = new Menu(shell, SWT.DROP_DOWN);
		statsMain.setMenu(statsMenu);
		MenuItem statisticsMSN = new MenuItem(statsMenu, SWT.NONE);
		statisticsMSN.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchMsnStats();
			}
		});
		statisticsMSN.setText(m_i18n.getString(NAMESPACE, "journalmsnstats",
				"label", m_language));
		MenuItem statisticsCaller = new MenuItem(statsMenu, SWT.NONE);
		statisticsCaller.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchCallerStats();
			}
		});
		statisticsCaller.setText(m_i18n.getString(NAMESPACE,
				"journalcallerstats", "label", m_language));
		// adding separator
		new MenuItem(advancedSubMenu, SWT.SEPARATOR);
		// separator for migration
		if (m_configuration.getProperty("disablemigration", "false")
				.equalsIgnoreCase("false")) {
			// adding migrate action
			MenuItem migrate = new MenuItem(advancedSubMenu, SWT.NONE);
			// The migration entry is built only while disablemigration is false. dispatchMigration
			// sets the flag to true after an attempt that found no calls or no DefaultCallManager,
			// so windows built after that leave the entry out.
			migrate.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					dispatchMigration();
				}
			});
			migrate.setText(m_i18n.getString(NAMESPACE, "migration2", "label",
					m_language));
			// check if callmanager available
			if (getRuntime().getCallManagerFactory().getCallManager(
					"DefaultCallManager") == null) {
				// When the runtime has no call manager named DefaultCallManager, the entry stays
				// visible but disabled.
				migrate.setEnabled(false);
			}
			// adding separator
			new MenuItem(advancedSubMenu, SWT.SEPARATOR);
		}

		// adding toolbar visibility toggle
		final MenuItem menuToolbar = new MenuItem(advancedSubMenu, SWT.CHECK);
		// set selection
		menuToolbar.setSelection(isToolBarVisible());
		menuToolbar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// SWT has already flipped a check item's state by the time this Selection event
				// arrives, so getSelection returns the new state. The setSelection calls restate
				// it before dispatchShowToolbar stores and applies it.
				if (!menuToolbar.getSelection()) {
					menuToolbar.setSelection(false);
					dispatchShowToolbar(false);
				} else {
					menuToolbar.setSelection(true);
					dispatchShowToolbar(true);
				}
			}
		});
		menuToolbar.setText(m_i18n.getString(NAMESPACE, "toolbar", "label",
				m_language));

		// adding settings top level
		MenuItem settingsTopLevel = new MenuItem(advancedSubMenu, SWT.CASCADE);
		settingsTopLevel.setText(m_i18n.getString(NAMESPACE, "settings",
				"label", m_language));
		// adding settings submenu
		Menu settingsSubMenu = new Menu(shell, SWT.DROP_DOWN);
		settingsTopLevel.setMenu(settingsSubMenu);
		// color
		MenuItem settingsColor = new MenuItem(settingsSubMenu, SWT.NONE);
		settingsColor.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchMsnColors();
			}
		});
		settingsColor.setText(m_i18n.getString(NAMESPACE, "msncolor", "label",
				m_language));
		// callmanager
		MenuItem callmanager = new MenuItem(settingsSubMenu, SWT.NONE);
		callmanager.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchCallmanagerSelect();
			}
		});
		callmanager.setText(m_i18n.getString(NAMESPACE, "callmanager", "label",
				m_language));
		// converter
		MenuItem converter = new MenuItem(settingsSubMenu, SWT.NONE);
		converter.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchConverterSelect();
			}
		});
		converter.setText(m_i18n.getString(NAMESPACE, "convert", "label",
				m_language));
		// websearch
		MenuItem websearch = new MenuItem(settingsSubMenu, SWT.NONE);
		websearch.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dispatchWebsearchSelect();
			}
		});
		websearch.setText(m_i18n.getString(NAMESPACE, "journalentrywebsearch",
				"label", m_language));

		// help top level
		MenuItem helpTopLevel = new MenuItem(menuBar, SWT.CASCADE);
		helpTopLevel.setText(m_i18n.getString(NAMESPACE, "journalhelp",
				"label", m_language));
		Menu helpMenu = new Menu(shell, SWT.DROP_DOWN);
		helpTopLevel.setMenu(helpMenu);
		// setting accelerator
		helpTopLevel.setAccelerator(SWT.F1);

		// help content action
		MenuItem webhelp = new MenuItem(helpMenu, SWT.NONE);
		webhelp.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Looks up a command named WebHelpDialog at click time and does nothing if it is
				// absent or not executable.
				ICommand webhelpDialog = getRuntime().getCommandFactory()
						.getCommand("WebHelpDialog");
				if (webhelpDialog != null && webhelpDialog.isExecutable()) {
					webhelpDialog.execute();
				}
			}
		});
		// F1 is set as the accelerator of both the help cascade and this entry.
		webhelp.setAccelerator(SWT.F1);
		webhelp.setText(m_i18n.getString(NAMESPACE, "journalwebhelp", "label",
				m_language));
	}

	/**
	 * show web search settings dialog
	 */
	private void dispatchWebsearchSelect() {
		// Each settings dialog is a new inner-class instance. Its show call blocks in the dialog's
		// own event loop until the dialog is disposed.
		new WebSearchSelector().show();
	}

	/**
	 * show converter settings dialog
	 */
	private void dispatchConverterSelect() {
		new ConverterSelector().show();

	}

	/**
	 * show call manager selection dialog
	 */
	private void dispatchCallmanagerSelect() {
		new CallmanagerSelector().show();
	}

	/**
	 * migrate calls from DefaultCallManager to the configured repository
	 */
	private void dispatchMigration() {
		// Moves every call of the DefaultCallManager into the repository named by the repository
		// key. The calls are stored in the target with setCalls before removeCalls deletes them
		// from the source, so they reach the target before they leave the source.
		ICallManager defaultCallManager = getRuntime().getCallManagerFactory()
				.getCallManager("DefaultCallManager");
		if (defaultCallManager != null) {
			// initializing progress bar
			initProgressBar(m_i18n.getString(NAMESPACE, "migration", "label",
					m_language));
			showProgressBar(defaultCallManager);
			// fetch all calls from defaultCallManager
			ICallList calls = defaultCallManager.getCalls();
			// An empty source counts as no migration: the user sees the same message as when the
			// manager is missing, and disablemigration is set and saved. A migration that did move
			// calls leaves the flag unchanged, so the entry stays in later windows.
			if (calls.size() == 0) {
				hideProgressBar();
				showNoMigration();
				// set migration flag, avoid double migration
				m_configuration.setProperty("disablemigration", "true");
				saveSettings();
			} else {
				getRuntime().getCallManagerFactory().getCallManager(
						m_configuration.getProperty(CONFIG_REPOSITORY, ""))
						.setCalls(calls);
				defaultCallManager.removeCalls(calls);
				// The rebuild is queued asynchronously, while hideProgressBar runs at once on this
				// thread.
				doAsyncBuildTable();
				hideProgressBar();
			}
		} else {
			// there was no migration
			showNoMigration();
			// set migration flag, avoid double migration
			m_configuration.setProperty("disablemigration", "true");
			saveSettings();
		}

	}

	/**
	 * no migration was possible
	 */
	private void showNoMigration() {
		// Blocks until the user closes the message. Both outcomes of the result check end the
		// method.
		MessageBox err = new MessageBox(shell, SWT.APPLICATION_MODAL | SWT.OK);
		err.setMessage(m_i18n.getString(NAMESPACE, "nomigration", "label",
				m_language));
		if (err.open() == SWT.OK) {
			return;
		}
	}

	/**
	 * refresh journal
	 */
	final void dispatchRefreshJournal() {
		doAsyncBuildTable();
	}

	/**
	 * @param visible
	 *            true to show the toolbar
	 */
	private void dispatchShowToolbar(boolean visible) {
		// Hiding sets the cool bar's bounds to zero as well as making it invisible, because
		// resizeWindow places everything below bar.getBounds().height. With height 0 the work area
		// and labels move up by the bar's 30 pixels. Showing restores the bar at (5, 2) with
		// height 30. The choice is written to showtoolbar and saved before the relayout.
		coolBarLineBottom.setVisible(visible);
		bar.setVisible(visible);
		if (!visible) {
			// set local config
			m_configuration.setProperty(CONFIG_TOOLBAR_VISIBLE, "false");
			bar.setBounds(0, 0, 0, 0);
		} else {
			// set local config
			m_configuration.setProperty(CONFIG_TOOLBAR_VISIBLE, "true");
			bar.setBounds(5, 2, shell.getBounds().width, 30);
		}
		// save settings
		saveSettings();
		// resizing
		resizeWindow();
	}

	/**
	 * create cool bar
	 */
	private void createToolBar() {
		// cool bar
		bar = new CoolBar(shell, SWT.FLAT);

		// cool item holding the tool bar
		CoolItem coolItem = new CoolItem(bar, SWT.NONE);
		// A single 22 by 22 cool item holds a tool bar with three buttons that reuse the menu's
		// export, delete-journal and search actions. The bar starts at the visible 30-pixel
		// bounds. Since showtoolbar defaults to false, createWindow's call to dispatchShowToolbar
		// hides it unless the setting is true.
		coolItem.setSize(22, 22);
		coolItem.setPreferredSize(22, 22);

		// toolbar with tools
		ToolBar toolBar = new ToolBar(bar, SWT.FLAT);

		// add export item
		ToolItem toolItem = new ToolItem(toolBar, SWT.NONE);
		toolItem.setToolTipText(m_i18n.getString(NAMESPACE, "export", "label",
				m_language));
		toolItem.setImage(new Image(display, m_imagePath + "/export.gif"));
		toolItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dispatchExportJournal();
			}
		});

		// add delete item
		toolItem = new ToolItem(toolBar, SWT.NONE);
		toolItem.setToolTipText(m_i18n.getString(NAMESPACE, "delete", "label",
				m_language));
		toolItem.setImage(new Image(display, m_imagePath + "/delete.gif"));
		toolItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dispatchDeleteJournal();
			}
		});

		// add search item
		toolItem = new ToolItem(toolBar, SWT.NONE);
		toolItem.setToolTipText(m_i18n.getString(NAMESPACE, "search", "label",
				m_language));
		toolItem.setImage(new Image(display, m_imagePath + "/search.gif"));
		toolItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dispatchSearchJournal();
			}
		});

		// setting control
		coolItem.setControl(toolBar);
		bar.setBounds(5, 2, shell.getBounds().width, 30);
		bar.layout(true);
	}

	/**
	 * create tree like access to journal
	 */
	private void createTree() {
		// create tree
		navigationTree = new Tree(treeLeftScreen, SWT.BORDER);
		// set default visible
		navigationTree.setVisible(false);
		// create tree label
		treeLabel = new Label(shell, SWT.LEFT);
		// The tree starts hidden, and the labels sit 12 pixels below the bar, so bar and
		// treeLeftScreen must already exist. m_activeView must also be set, because
		// doViewLabelUpdate reads it below.
		treeLabel.setBounds(3, bar.getBounds().height + 12, 50, 16);
		treeLabel.setText(m_i18n.getString(NAMESPACE, "views", "label",
				m_language));
		treeLabel.pack();
		// create tree sizer button
		treeSizer = new Button(shell, SWT.FLAT);
		treeSizer.setText(">");
		// The sizer button is placed right of the label, whose width comes from pack. Clicking it
		// toggles the tree through dispatchTreeVisible.
		treeSizer.setBounds(treeLabel.getBounds().width + 10, bar.getBounds().height + 12, 20, 15);
		treeSizer.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dispatchTreeVisible();
			}
		});
		// create current view label
		currentViewLabelLabel = new Label(shell, SWT.LEFT);
		currentViewLabelLabel.setText(m_i18n.getString(NAMESPACE,
				"currentviewlabel", "label", m_language));
		currentViewLabelLabel.pack();
		// These labels are positioned from the bounds of the still-hidden tree. resizeWindow later
		// places them again relative to the sizer button.
		currentViewLabelLabel.setBounds(navigationTree.getBounds().width + 10,
				bar.getBounds().height + 12,
				currentViewLabelLabel.getBounds().width, 15);
		// create current view
		currentView = new Label(shell, SWT.LEFT);
		currentView.setText("");
		currentView.pack();
		currentView.setBounds(navigationTree.getBounds().width
				+ currentViewLabelLabel.getBounds().width + 20,
				bar.getBounds().height + 12, currentView.getBounds().width, 15);
		// current view
		doViewLabelUpdate();
		// add all
		TreeItem all = new TreeItem(navigationTree, SWT.NULL);
		all.setText(m_i18n.getString(NAMESPACE, "viewall", "label", m_language));
		// Only the root and the leaf items carry a View as data. The msn, cip and date group items
		// carry none, so dispatchTreeEvent ignores clicks on them.
		all.setData(new View("all", ""));
		all.setExpanded(true);
		// view msn
		TreeItem msn = new TreeItem(all, SWT.NULL);
		msn.setText(m_i18n.getString(NAMESPACE, "viewmsn", "label", m_language));
		// adding each msn
		// get msn list
		String msnList[] = getRuntime().getMsnManager().getMsnList();
		for (int i = 0; i < msnList.length; i++) {
			TreeItem entry = new TreeItem(msn, SWT.NULL);
			// use label if set
			String label = msnList[i];
			// getting label
			String msnLabel = getRuntime().getMsnManager().getMsnLabel(
					msnList[i]);
			// The MSN label is appended in parentheses only when it is not blank. For example, MSN
			// 123 with label Office is shown as 123 (Office), while the View keeps the bare 123 as
			// its filter value.
			if (msnLabel.trim().length() > 0) {
				label = label + " (" + msnLabel + ")";
			}
			entry.setText(label);
			// setting data
			entry.setData(new View("msn", msnList[i]));
		}
		// view cip
		TreeItem cip = new TreeItem(all, SWT.NULL);
		cip.setText(m_i18n.getString(NAMESPACE, "viewcip", "label", m_language));
		// adding each cip
		// get cip list
		String cipList[] = getRuntime().getCipManager().getCipList();
		for (int i = 0; i < cipList.length; i++) {
			TreeItem entry = new TreeItem(cip, SWT.NULL);
			entry.setText(getRuntime().getCipManager().getCipLabel(cipList[i],
					m_language));
			// setting data
			entry.setData(new View("cip", cipList[i]));
		}
		// view date
		TreeItem date = new TreeItem(all, SWT.NULL);
		date.setText(m_i18n.getString(NAMESPACE, "viewdate", "label", m_language));
		// adding today
		TreeItem today = new TreeItem(date, SWT.NULL);
		// Each date leaf stores its day count as text. getCallListByView and doViewLabelUpdate
		// recognise only these seven strings: 1, 7, 14, 30, 90, 180 and 360.
		today.setText(m_i18n.getString(NAMESPACE, "viewtoday", "label",
				m_language));
		// setting data
		today.setData(new View("date", "1"));
		// adding last7
		TreeItem last7 = new TreeItem(date, SWT.NULL);
		last7.setText(m_i18n.getString(NAMESPACE, "viewlast7", "label",
				m_language));
		// setting data
		last7.setData(new View("date", "7"));
		// adding last14
		TreeItem last14 = new TreeItem(date, SWT.NULL);
		last14.setText(m_i18n.getString(NAMESPACE, "viewlast14", "label",
				m_language));
		// setting data
		last14.setData(new View("date", "14"));
		// adding last30
		TreeItem last30 = new TreeItem(date, SWT.NULL);
		last30.setText(m_i18n.getString(NAMESPACE, "viewlast30", "label",
				m_language));
		// setting data
		last30.setData(new View("date", "30"));
		// adding last90
		TreeItem last90 = new TreeItem(date, SWT.NULL);
		last90.setText(m_i18n.getString(NAMESPACE, "viewlast90", "label",
				m_language));
		// setting data
		last90.setData(new View("date", "90"));
		// adding last180
		TreeItem last180 = new TreeItem(date, SWT.NULL);
		last180.setText(m_i18n.getString(NAMESPACE, "viewlast180", "label",
				m_language));
		// setting data
		last180.setData(new View("date", "180"));
		// adding last360
		TreeItem last360 = new TreeItem(date, SWT.NULL);
		last360.setText(m_i18n.getString(NAMESPACE, "viewlast360", "label",
				m_language));
		// setting data
		last360.setData(new View("date", "360"));

		// expand root item
		all.setExpanded(true);
		// is msnview, then expand treeitem
		if (m_activeView != null && m_activeView.getView().equalsIgnoreCase("msn")) {
			// The group that contains the stored view is expanded so its active leaf is visible.
			// The root is expanded in every case.
			msn.setExpanded(true);
		}
		// is cipview, then expand treeitem
		if (m_activeView != null && m_activeView.getView().equalsIgnoreCase("cip")) {
			cip.setExpanded(true);
		}
		// is dateview, then expand treeitem
		if (m_activeView != null && m_activeView.getView().equalsIgnoreCase("date")) {
			date.setExpanded(true);
		}
		// set selection listener
		navigationTree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The clicked item is taken from the event, not from the tree's selection.
				TreeItem item = (TreeItem) event.item;
				dispatchTreeEvent(item);
			}
		});
	}

	/**
	 * toggle visibility of the navigation tree
	 */
	final void dispatchTreeVisible() {
		// Switches between a hidden tree with weights {0, 100} and a visible tree with {15, 85}.
		// The sizer shows > while the tree is hidden and < while it is shown.
		if (navigationTree.getVisible()) {
			// set text
			navigationTree.setVisible(false);
			treeSizer.setText(">");
			workArea.setWeights(new int[] { 0, 100 });
		} else {
			// set text
			navigationTree.setVisible(true);
			treeSizer.setText("<");
			workArea.setWeights(new int[] { 15, 85 });

		}

	}

	/**
	 * create the sashform of table and details
	 */
	private void createSashForm() {
		// The vertical sash holds the call table on top and an empty bottom composite that later
		// hosts the caller editor. The weights {100, 0} keep the editor collapsed until a row is
		// opened. The first build goes through doAsyncBuildTable and waits for the UI thread,
		// which is still inside createWindow, so it runs after createStatusBar has made the label
		// that buildTable writes to.
		splitScreen = new SashForm(tableRightScreen, SWT.VERTICAL);
		Composite top = new Composite(splitScreen, SWT.NONE);
		top.setLayout(new FillLayout());
		dataTable = new Table(top, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
		dataTable.setLinesVisible(true);
		dataTable.setHeaderVisible(true);
		// build table
		doAsyncBuildTable();
		dataTable.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click opens the editor for the first selected row, or for the first row
				// of the table if nothing is selected. An empty table does nothing.
				if (dataTable.getSelectionCount() > 0) {
					dispatchTableDoubleClick(dataTable.getSelection()[0]);
				} else if (dataTable.getItemCount() > 0) {
					dispatchTableDoubleClick(dataTable.getItems()[0]);
				}
			}
		});
		dataTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Delete asks for confirmation, then removes every selected row.
				if (e.keyCode == SWT.DEL) {
					if (dataTable.getSelectionCount() > 0) {
						MessageBox box = new MessageBox(shell, SWT.APPLICATION_MODAL
								| SWT.YES | SWT.NO);
						box.setMessage(m_i18n.getString(NAMESPACE,
								"deleteconfirm2", "label", m_language));
						if (box.open() == SWT.YES) {
							dispatchDeleteItem(dataTable.getSelection());
						}
					}
				}
			}
		});
		// hide details
		bottom = new Composite(splitScreen, SWT.NONE);
		bottom.setLayout(new FillLayout());
		splitScreen.setWeights(new int[] { 100, 0 });
	}

	/**
	 * create the status bar
	 */
	private void createStatusBar() {
		// The status bar is a 17-pixel-high label placed 63 pixels above the shell's bottom edge.
		// buildTable writes the entry count into it, and resizeWindow moves it when the shell is
		// resized.
		statusBar = new Label(shell, SWT.BORDER);
		statusBar.setText(" ");
		statusBar.setBounds(0, shell.getBounds().height - 63, shell.getBounds().width, 17);
	}

	/**
	 * create the popup menu
	 */
	private void createPopupMenu() {
		// The popup repeats the edit entries of the menu and adds the grid toggle and the two zoom
		// steps. It must be built after createSashForm, because it reads dataTable and attaches to
		// it.
		popUpMenu = new Menu(shell, SWT.POP_UP);
		// adding assign name
		MenuItem assignname = new MenuItem(popUpMenu, SWT.POP_UP);
		assignname.setText(m_i18n.getString(NAMESPACE,
				"journalentryassignname", "label", m_language));
		assignname.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (dataTable.getSelectionCount() > 0) {
					dispatchTableDoubleClick(dataTable.getSelection()[0]);
				} else {
					m_logger.warn(ID,
					"Could not find a seleted call in table for editing.");
				}
			}
		});
		// adding web search
		MenuItem websearch = new MenuItem(popUpMenu, SWT.POP_UP);
		websearch.setText(m_i18n.getString(NAMESPACE, "journalentrywebsearch",
				"label", m_language));
		websearch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (dataTable.getSelectionCount() > 0) {
					dispatchWebSearch();
				} else {
					m_logger.warn(ID,
					"Could not find a seleted call in table for web search.");
				}
			}
		});
		// delete
		MenuItem delete = new MenuItem(popUpMenu, SWT.POP_UP);
		delete.setText(m_i18n.getString(NAMESPACE, "journalentrydelete",
				"label", m_language));
		delete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (dataTable.getSelectionCount() > 0) {
					MessageBox box = new MessageBox(shell, SWT.APPLICATION_MODAL
							| SWT.YES | SWT.NO);
					box.setMessage(m_i18n.getString(NAMESPACE,
							"deleteconfirm2", "label", m_language));
					if (box.open() == SWT.YES) {
						dispatchDeleteItem(dataTable.getSelection());
					}
				} else {
					m_logger.warn(ID,
					"Could not find a seleted call in table for deletion.");
				}
			}
		});
		// separator
		new MenuItem(popUpMenu, SWT.SEPARATOR);
		// toggle grid menu item
		MenuItem toggleGrid = new MenuItem(popUpMenu, SWT.CHECK);
		toggleGrid.setText(m_i18n.getString(NAMESPACE, "journalshowgrid",
				"label", m_language));
		// check if grid is visible
		if (m_configuration.getProperty(CONFIG_SHOWGRID, "").equalsIgnoreCase(
				"true")) {
			// The stored showgrid value overrides the lines setting made in createSashForm. Any
			// value other than true, including a missing key, hides the grid.
			toggleGrid.setSelection(true);
			dataTable.setLinesVisible(true);
		} else {
			toggleGrid.setSelection(false);
			dataTable.setLinesVisible(false);
		}
		toggleGrid.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_logger.info(ID, "set grid visible/invisible");
				// The toggle acts on the table's current line state, not on the check item's
				// state, and then stores and saves the new value.
				if (!dataTable.getLinesVisible()) {
					dataTable.setLinesVisible(true);
					m_configuration.setProperty(CONFIG_SHOWGRID, "true");
				} else {
					dataTable.setLinesVisible(false);
					m_configuration.setProperty(CONFIG_SHOWGRID, "false");
				}
				// save settings
				saveSettings();
			}
		});
		// adding zoom in
		MenuItem zoomIn = new MenuItem(popUpMenu, SWT.POP_UP);
		zoomIn.setText(m_i18n.getString(NAMESPACE, "journalzoom", "label",
				m_language));
		zoomIn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				dispatchZoomJournal();
			}
		});
		// adding zoom out
		MenuItem deZoom = new MenuItem(popUpMenu, SWT.POP_UP);
		deZoom.setText(m_i18n.getString(NAMESPACE, "journaldezoom", "label",
				m_language));
		deZoom.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				dispatchDeZoomJournal();
			}
		});
		// setting popup menu
		dataTable.setMenu(popUpMenu);
	}

	/**
	 * @param data
	 *            font data to resize
	 * @param sizeValue
	 *            absolute size or size difference
	 * @param relative
	 *            true if sizeValue is added to the current size
	 * @return font limited to sizes between 5 and 72
	 */
	private Font getSizedFont(FontData data, int sizeValue, boolean relative) {
		// Changes the height of the FontData that is passed in. In relative mode the step is added
		// to the current height, e.g. height 12 with step -1 gives 11. Zero or less becomes 5 and
		// 72 or more becomes 72, while values from 1 to 4 pass unchanged. The returned Font is
		// new, and setTableFont disposes it once it is replaced.
		int size = sizeValue;
		if (relative) {
			size = data.getHeight() + sizeValue;
		}
		if (size <= 0) {
			size = 5;
		}
		if (size >= 72) {
			size = 72;
		}
		data.setHeight(size);
		return new Font(display, data);
	}

	/**
	 * sets the table font and disposes the one it replaces
	 * 
	 * @param font
	 *            font made by getSizedFont
	 */
	private void setTableFont(Font font) {
		// The old font is disposed only after the table has switched to the new one, so the table
		// never refers to a disposed font. On the first call tableFont is null, and the table's
		// initial font, which this class did not create, is left alone.
		Font oldFont = tableFont;
		tableFont = font;
		dataTable.setFont(font);
		if (oldFont != null) {
			oldFont.dispose();
		}
	}

	/**
	 * size font
	 * 
	 * @param size
	 */
	private void sizeTableFont(int size) {
		// Stores the unclamped sum: for example, at 72 a zoom-in stores 73 although the font stays
		// at 72. The next buildTable passes the stored value to setTableFontSize, which clamps it
		// again.
		FontData currentFont = dataTable.getFont().getFontData()[0];
		int currentSize = currentFont.getHeight();
		// get new size
		int newSize = currentSize + size;
		// save size
		m_configuration.setProperty(CONFIG_TABLEFONTSIZE, Integer.toString(newSize));
		setTableFont(getSizedFont(currentFont, size, true));
		// save settings
		saveSettings();
	}

	/**
	 * resize font
	 * 
	 * @param size
	 */
	private void setTableFontSize(int size) {
		// Sets an absolute height, clamped by getSizedFont, and saves settings. buildTable calls
		// this on every rebuild, so each rebuild also writes the configuration.
		FontData currentFont = dataTable.getFont().getFontData()[0];
		// save size
		m_configuration.setProperty(CONFIG_TABLEFONTSIZE, Integer.toString(size));
		setTableFont(getSizedFont(currentFont, size, false));
		// save settings
		saveSettings();
	}

	/**
	 * decrease table font size
	 */
	final void dispatchDeZoomJournal() {
		// removing 1 from font
		sizeTableFont(-1);
	}

	/**
	 * increase table font size
	 */
	final void dispatchZoomJournal() {
		// adding 1 to font
		sizeTableFont(+1);
	}

	/**
	 * build journal table and select a row
	 * 
	 * @param table
	 *            table to build
	 * @param view
	 *            view to show
	 * @param select
	 *            row to select
	 */
	private void buildTable(Table table, View view, int select) {
		// Reselects by row index, not by call. After a rebuild with other sorting or filtering,
		// that position can hold a different call. doAsyncBuildTable passes the index that was
		// selected before the rebuild, or -1 when nothing was selected.
		buildTable(table, view);
		dataTable.setSelection(select);
		dataTable.select(select);
	}

	/**
	 * build journal table
	 * 
	 * @param dataTable
	 *            table to build
	 * @param view
	 *            view to show
	 */
	final void buildTable(Table dataTable, View view) {
		// Rebuilds the whole table on the calling thread, which must be the UI thread. It clears
		// the rows, reapplies the stored font size, recreates the six columns with the sort arrow,
		// loads the view's calls, sorts them by ORDER_TYPE and ORDER_DIRECTION, adds one row per
		// call and writes the count to the status bar.
		m_logger.info(ID, "creating call table");
		// initializing progress bar
		initProgressBar(m_i18n.getString(NAMESPACE, "callread", "label",
				m_language));
		// delete all table items
		dataTable.removeAll();
		// build font
		setTableFontSize(Integer.parseInt(m_configuration.getProperty(
				CONFIG_TABLEFONTSIZE, "12")));
		// deleting columns
		if (dataTable.getColumnCount() > 0) {
			// Columns are disposed from the last index down so every index stays valid. Counting
			// upward would skip columns and run past the shrinking count.
			for (int i = dataTable.getColumnCount() - 1; i >= 0; i--) {
				dataTable.getColumn(i).dispose();
			}
		}
		// The column order is fixed: 0 state icon, 1 date, 2 name, 3 phone, 4 MSN, 5 CIP.
		// addTableItem fills the cells in the same order.
		String[] tableColumns = {
				m_i18n.getString(NAMESPACE, "tabstate", "label", m_language),
				m_i18n.getString(NAMESPACE, "tabdate", "label", m_language),
				m_i18n.getString(NAMESPACE, "tabname", "label", m_language),
				m_i18n.getString(NAMESPACE, "tabphone", "label", m_language),
				m_i18n.getString(NAMESPACE, "tabmsn", "label", m_language),
				m_i18n.getString(NAMESPACE, "tabcip", "label", m_language) };
		// adding columns
		for (int i = 0; i < tableColumns.length; i++) {
			TableColumn column = new TableColumn(dataTable, SWT.LEFT);
			column.setText(tableColumns[i]);
			column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					TableColumn currentColumn = (TableColumn) e.widget;
					// Clicking the column that already shows an arrow resets to date order (type
					// 0) with direction true. Clicking any other column flips ORDER_DIRECTION and
					// selects that column's sort type. Columns are told apart by their translated
					// header text, so the state column matches no branch and only triggers a
					// rebuild.
					if (currentColumn.getImage() != null) {
						setOrderType(0);
						setOrderDirection(true);
					} else {
						if (currentColumn.getText().equalsIgnoreCase(
								m_i18n.getString(NAMESPACE, "tabname", "label",
										m_language))) {
							if (ORDER_DIRECTION) {
								setOrderDirection(false);
							} else {
								setOrderDirection(true);
							}
							setOrderType(2);
						} else if (currentColumn.getText().equalsIgnoreCase(
								m_i18n.getString(NAMESPACE, "tabdate", "label",
										m_language))) {
							if (ORDER_DIRECTION) {
								setOrderDirection(false);
							} else {
								setOrderDirection(true);
							}
							setOrderType(0);
						} else if (currentColumn.getText().equalsIgnoreCase(
								m_i18n.getString(NAMESPACE, "tabphone", "label",
										m_language))) {
							if (ORDER_DIRECTION) {
								setOrderDirection(false);
							} else {
								setOrderDirection(true);
							}
							setOrderType(3);
						} else if (currentColumn.getText().equalsIgnoreCase(
								m_i18n.getString(NAMESPACE, "tabmsn", "label",
										m_language))) {
							if (ORDER_DIRECTION) {
								setOrderDirection(false);
							} else {
								setOrderDirection(true);
							}
							setOrderType(1);
						} else if (currentColumn.getText().equalsIgnoreCase(
								m_i18n.getString(NAMESPACE, "tabcip", "label",
										m_language))) {
							if (ORDER_DIRECTION) {
								setOrderDirection(false);
							} else {
								setOrderDirection(true);
							}
							setOrderType(4);
						}
					}
					// The arrow set here goes on the clicked column whatever the new type is. It
					// lasts only until doAsyncBuildTable recreates the columns, and then the arrow
					// moves to the column that matches ORDER_TYPE.
					currentColumn.setImage(null);
					// create new image

					Image columnImage = null;
					// set date ASC/DESC image
					if (ORDER_TYPE == 0) {
						if (ORDER_DIRECTION) {
							columnImage = getArrowUp();
						} else {
							columnImage = getArrowDown();
						}
						currentColumn.setImage(columnImage);
					}
					// set name ASC/DESC
					if (ORDER_TYPE == 2) {
						if (ORDER_DIRECTION) {
							columnImage = getArrowUp();
						} else {
							columnImage = getArrowDown();
						}
						currentColumn.setImage(columnImage);
					}
					// set phone number ASC/DESC
					if (ORDER_TYPE == 3) {
						if (ORDER_DIRECTION) {
							columnImage = getArrowUp();
						} else {
							columnImage = getArrowDown();
						}
						currentColumn.setImage(columnImage);
					}
					// set msn ASC/DESC
					if (ORDER_TYPE == 1) {
						if (ORDER_DIRECTION) {
							columnImage = getArrowUp();
						} else {
							columnImage = getArrowDown();
						}
						currentColumn.setImage(columnImage);
					}
					// set cip ASC/DESC
					if (ORDER_TYPE == 4) {
						if (ORDER_DIRECTION) {
							columnImage = getArrowUp();
						} else {
							columnImage = getArrowDown();
						}
						currentColumn.setImage(columnImage);
					}
					doAsyncBuildTable();
				}
			});
			// reset column image
			Image img = null;
			column.setImage(img);
			// For example, ORDER_TYPE 2 with ORDER_DIRECTION false puts the down arrow on column 2
			// (name), and true gives the up arrow. The arrow images are cached, so one Image
			// object is shared by whichever column shows it.
			if (ORDER_TYPE == 0 && i == 1) {
				img = null;
				// set date ASC/DESC image
				if (ORDER_DIRECTION) {
					img = getArrowUp();
				} else {
					img = getArrowDown();
				}
				column.setImage(img);
			}
			// set name ASC/DESC
			if (ORDER_TYPE == 2 && i == 2) {
				img = null;
				if (ORDER_DIRECTION) {
					img = getArrowUp();
				} else {
					img = getArrowDown();
				}
				column.setImage(img);
			}
			// set phone ASC/DESC
			if (ORDER_TYPE == 3 && i == 3) {
				img = null;
				if (ORDER_DIRECTION) {
					img = getArrowUp();
				} else {
					img = getArrowDown();
				}
				column.setImage(img);
			}
			// set msn ASC/DESC
			if (ORDER_TYPE == 1 && i == 4) {
				img = null;
				if (ORDER_DIRECTION) {
					img = getArrowUp();
				} else {
					img = getArrowDown();
				}
				column.setImage(img);
			}
			// set cip ASC/DESC
			if (ORDER_TYPE == 4 && i == 5) {
				img = null;
				if (ORDER_DIRECTION) {
					img = getArrowUp();
				} else {
					img = getArrowDown();
				}
				column.setImage(img);
			}
		}
		// get journal list
		ICallList journalList = getCallListByView(view);
		// null check
		if (journalList != null && journalList.size() > 0) {
			// order journal list if set
			journalList.sort(ORDER_TYPE, ORDER_DIRECTION);
			// creating items
			for (int i = 0; i < journalList.size(); i++) {
				// add table item
				addTableItem(journalList.get(i), dataTable);
			}
			// setting status bar entry
			statusBar.setText(journalList.size()
					+ " "
					+ m_i18n.getString(NAMESPACE, "numberofentrylabel",
							"label", m_language));
		} else {
			// A null list, which getCallListByView returns for an unknown view kind, is shown like
			// an empty one, with the count 0.
			statusBar.setText("0 "
					+ m_i18n.getString(NAMESPACE, "numberofentrylabel",
							"label", m_language));
		}
		// pack columns
		for (int i = 0; i < tableColumns.length; i++) {
			// Columns are packed after the rows exist, so each width fits its longest cell.
			dataTable.getColumn(i).pack();
		}
		// This hides the progress bar initialised at the top of the method, which
		// getCallListByView attached to the call manager.
		hideProgressBar();
	}

	/**
	 * method to add a table item for the normal call table and the history
	 * table (double clicking users - last calls view)
	 * 
	 * @param call
	 *            call to add
	 * @param table
	 *            table to add to
	 */
	private void addTableItem(ICall call, Table table) {
		// Cell texts come from Formatter placeholders for call time, caller name and caller
		// number. The MSN cell shows the MSN followed by its additional text in parentheses when
		// that text is not empty, e.g. 123 with Home becomes 123 (Home). The CIP cell shows the
		// CIP's additional text.
		TableItem item = new TableItem(table, SWT.NONE);
		Formatter formatter = Formatter.getInstance(getRuntime());
		String MSNPart = call.getMSN().getMSN();
		if (call.getMSN().getAdditional().length() > 0) {
			MSNPart = MSNPart + " (" + call.getMSN().getAdditional() + ")";
		}
		String tableArray[] = { null,
				formatter.getParsedCall("%calltime%", call),
				formatter.getParsedCaller("%callername%", call.getCaller()),
				formatter.getParsedCaller("%callernumber%", call.getCaller()),
				MSNPart.trim(), call.getCIP().getAdditional() };
		item.setText(tableArray);
		IAttribute rejected = call.getAttribute(REJECTEDSYMBOL);
		if (rejected != null
				&& rejected.getValue().equalsIgnoreCase(REJECTEDSYMBOL_VALUE)) {
			// The state icon follows the call's attributes. When both rejected and accepted are
			// yes, the accepted icon is set last and replaces the other.
			item.setImage(0, getRejectedIcon());
		}
		IAttribute accepted = call.getAttribute(ACCEPTEDSYMBOL);
		if (accepted != null
				&& accepted.getValue().equalsIgnoreCase(ACCEPTEDSYMBOL_VALUE)) {
			item.setImage(0, getAcceptedIcon());
		}
		try {
			// Each row keeps a serialized byte copy of its call under the key Call, and
			// getCallFromRow rebuilds a separate ICall from it. If serialization fails, the row
			// has no call data and later actions on it get null.
			item.setData("Call", Serializer.toByteArray(call));
		} catch (SerializerException e) {
			m_logger.error(getID(), e.getMessage());
		}
		// set foreground color for msn
		item.setForeground(getMsnFontColor(call.getMSN().getMSN()));
	}

	/**
	 * @param view
	 *            view to filter by, null for all calls
	 * @return calls of the view or null for an unknown view
	 */
	private ICallList getCallListByView(View view) {
		// set default to all
		if (view == null) {
			// A null view falls back to all calls. The call manager is looked up by the repository
			// key on each call, so a repository chosen in CallmanagerSelector applies from the
			// next rebuild.
			view = new View("all", "");
		}
		// get call manager
		ICallManager callManager = getRuntime().getCallManagerFactory()
				.getCallManager(
						m_configuration.getProperty(CONFIG_REPOSITORY, ""));
		showProgressBar(callManager);
		// View kinds are compared ignoring case. all returns every call, msn and cip build a
		// filter object from the first view datum with an empty second argument, and date passes a
		// start time.
		if (view.getView().equalsIgnoreCase("all")) {
			return callManager.getCalls();
		} else if (view.getView().equalsIgnoreCase("msn")) {
			return callManager.getCalls(getRuntime().getCallFactory()
					.createMsn(view.getData(0), ""));
		} else if (view.getView().equalsIgnoreCase("cip")) {
			return callManager.getCalls(getRuntime().getCallFactory()
					.createCip(view.getData(0), ""));
		} else if (view.getView().equalsIgnoreCase("date")) {
			String days = view.getData(0);
			long time = 0;
			if (days.equalsIgnoreCase("1")) {
				// One day is 86,400,000 ms and 14 days are 1,209,600,000 ms. Both fit in an int,
				// so these products need no long operand.
				time = (new Date()).getTime() - (1 * 24 * 60 * 60 * 1000);
			}
			if (days.equalsIgnoreCase("7")) {
				time = (new Date()).getTime() - (7 * 24 * 60 * 60 * 1000);
			}
			if (days.equalsIgnoreCase("14")) {
				time = (new Date()).getTime() - (14 * 24 * 60 * 60 * 1000);
			}
			if (days.equalsIgnoreCase("30")) {
				// The 15L forces long arithmetic, because 30 days are 2,592,000,000 ms, more than
				// the int maximum of 2,147,483,647. The longer ranges subtract in steps: 2 × 45
				// days for 90, 3 × 60 for 180 and 6 × 60 for 360.
				time = (new Date()).getTime() - (2 * 15L * 24 * 60 * 60 * 1000);
			}
			if (days.equalsIgnoreCase("90")) {
				time = (new Date()).getTime();
				for (int i = 0; i < 2; i++) {
					time = time - (3 * 15L * 24 * 60 * 60 * 1000);
				}
			}
			if (days.equalsIgnoreCase("180")) {
				time = (new Date()).getTime();
				for (int i = 0; i < 3; i++) {
					time = time - (4 * 15L * 24 * 60 * 60 * 1000);
				}
			}
			if (days.equalsIgnoreCase("360")) {
				time = (new Date()).getTime();
				for (int i = 0; i < 6; i++) {
					time = time - (4 * 15L * 24 * 60 * 60 * 1000);
				}
			}
			// A day count outside the seven known strings leaves time at 0, so the call manager
			// receives new Date(0), the epoch.
			return callManager.getCalls(new Date(time));
		}
		// An unknown view kind returns null, which buildTable and the statistics windows treat as
		// no calls.
		return null;
	}

	/**
	 * get selected call attached to the selected item
	 * 
	 * @param item
	 *            item
	 * @return call call
	 */
	private ICall getCallFromRow(TableItem item) {
		// Returns null when the row has no Call data or the data cannot be deserialized. A
		// deserialization error is also logged.
		byte[] data = (byte[]) item.getData("Call");
		if (data != null) {
			try {
				return Serializer.toCall(data, getRuntime());
			} catch (SerializerException e) {
				m_logger.error(getID(), e.getMessage());
			}
		}
		return null;
	}

	/**
	 * @param callItem
	 *            row whose caller is edited
	 */
	final void dispatchTableDoubleClick(TableItem callItem) {
		// Opens the caller editor in the bottom pane for the row's caller and keeps the call in
		// editCall for performCallerSave. The pane gets 270 pixels as a percentage of the shell
		// height: a 600-pixel shell gives 45 and weights {55, 45}, while a 200-pixel shell gives
		// 135, capped to 100, and weights {0, 100}.
		ICall call = getCallFromRow(callItem);
		if (call != null) {
			// setting current caller
			activeCaller = call.getCaller();
			// null check
			if (activeCaller != null) {
				// setting edit call
				editCall = call;
				// initializing bottom
				initializeBottom();
				// show caller editor
				new CallerEditorControl(bottom, this, activeCaller, false)
						.show();
				// calculating percentage
				float perc = (270f / shell.getBounds().height) * 100;
				if (perc > 100) {
					perc = 100;
				}
				splitScreen.setWeights(new int[] { (int) (100 - perc),
						(int) (perc) });
			}
		}
	}

	/**
	 * @param selectedItem
	 *            selected tree item
	 */
	final void dispatchTreeEvent(TreeItem selectedItem) {
		// Only items that carry a View react. Choosing the view already shown does nothing. A
		// different view rebuilds the table, updates the label and writes view and view data into
		// m_configuration, which is stored on the next saveSettings. When m_activeView is null the
		// view is only set and the table rebuilt, without a label update or recording in the
		// configuration.
		Object data = selectedItem.getData();
		if (data != null && data instanceof View) {
			m_logger.info(ID, "changing tree view");
			// first filling of activeView
			if (m_activeView == null) {
				m_activeView = (View) data;
				doAsyncBuildTable();
			} else {
				// only modify if view is different
				if ((m_activeView.getView().equalsIgnoreCase(
						((View) data).getView()))
						&& (m_activeView.getData(0).equalsIgnoreCase(((View) data)
								.getData(0)))) {
					return;
				} else {
					// setting current view
					m_activeView = (View) data;
					// building table
					doAsyncBuildTable();
					// set current view label
					doViewLabelUpdate();
					// saving current view to properties
					String view = ((View) data).getView();
					String viewData = ((View) data).getData(0);
					m_configuration.setProperty(CONFIG_VIEW, view);
					m_configuration.setProperty(CONFIG_VIEWDATA, viewData);
				}
			}
		}
	}

	/**
	 * @param list
	 *            rows whose calls are deleted
	 */
	final void dispatchDeleteItem(TableItem[] list) {
		// Turns each row back into its call and removes them all in one removeCalls call on the
		// configured repository, then rebuilds. A null array does nothing, and an empty one sends
		// an empty list.
		if (list != null) {
			initProgressBar();
			int deleteNumber = list.length;
			m_logger.info(ID, "deleting " + deleteNumber + " calls");
			ICallManager callManager = getRuntime()
					.getCallManagerFactory().getCallManager(
							m_configuration.getProperty(CONFIG_REPOSITORY, ""));
			showProgressBar(m_lp.start());
			ICallList calls = getRuntime().getCallFactory().createCallList();
			// getting all calls
			for (int i = 0; i < deleteNumber; i++) {
				calls.add(getCallFromRow(list[i]));
			}
			// remove calls
			callManager.removeCalls(calls);
			hideProgressBar();
			doAsyncBuildTable();
		}
	}

	/**
	 * import calls from a file
	 */
	private void dispatchImportJournal() {
		// Offers the importers of mode 1 as dialog filters, with names and extensions in two
		// arrays of the same order. A file name ending in the configured old journal name
		// (ajournal.dat by default) takes the migration path with confirmation,
		// OldDatFileCallImporter and the stored date pattern. Any other file goes to the importer
		// matched by extension. The result is stored in the configured repository and the table
		// rebuilt, unless the file dialog or the confirmation is cancelled.
		m_logger.info(ID, "importing journal");
		FileDialog fd = new FileDialog(shell, SWT.OPEN);
		fd.setText(m_i18n.getString(NAMESPACE, "restoretitle", "label",
				m_language));
		Vector importerIDs = ImExportFactory.getInstance().getAllImporterIds();
		Vector helperIds = new Vector();
		for (int i = 0; i < importerIDs.size(); i++) {
			if (ImExportFactory.getInstance().getImporter(
					(String) importerIDs.get(i)).getMode() == 1) {
				helperIds.add(importerIDs.get(i));
			}
		}
		importerIDs = helperIds;
		String filesDescript[] = new String[importerIDs.size()];
		for (int i = 0; i < importerIDs.size(); i++) {
			filesDescript[i] = ImExportFactory.getInstance().getImporter(
					(String) importerIDs.get(i)).getFilterName();
		}
		String ext[] = new String[importerIDs.size()];
		for (int i = 0; i < importerIDs.size(); i++) {
			ext[i] = ImExportFactory.getInstance().getImporter(
					(String) importerIDs.get(i)).getExtension();
		}
		fd.setFilterNames(filesDescript);
		fd.setFilterExtensions(ext);
		String selected = fd.open();
		if (selected != null) {
			// handle migration process, if old file is selected
			if (selected
					.endsWith(m_configuration.getProperty(CONFIG_OLDJOURNAL,
							"ajournal.dat"))) {
				// set user hint
				MessageBox confirm = new MessageBox(shell, SWT.APPLICATION_MODAL
						| SWT.YES | SWT.NO);
				confirm
						.setMessage(m_i18n.getString(NAMESPACE,
								"migrationconfirm", "label", m_language));
				// Declining returns before any progress bar or import, and without a rebuild.
				if (confirm.open() != SWT.YES) {
					return;
				}
				// initializing progress bar
				initProgressBar(m_i18n.getString(NAMESPACE, "migration",
						"label", m_language));
				// get calllist from
				ICallManager callManager = getRuntime().getCallManagerFactory()
						.getCallManager(
								m_configuration.getProperty(CONFIG_REPOSITORY,
										""));
				// get old dat file converter
				IImExporter importer = ImExportFactory.getInstance()
						.getImporter("OldDatFileCallImporter");
				// parsing
				if (importer != null
						&& importer instanceof OldDatFileCallImporter) {
					((OldDatFileCallImporter) importer).setDatePattern(m_configuration
							.getProperty(CONFIG_DATEPATTERN,
									"dd.MM.yyyy HH:mm:ss"));
					// The date pattern is set before doImport reads the file. When none is
					// configured, dd.MM.yyyy HH:mm:ss is used.
					importer.setFilename(selected);
					// set progress bar
					showProgressBar(importer);
					// call set and save method of local file holder
					ICallList cl = ((OldDatFileCallImporter) importer)
							.doImport();
					if (cl != null && callManager != null) {
						callManager.setCalls(cl);
					}
				}
				// set progress bar invisible
				hideProgressBar();
			} else {
				// initializing progress bar
				initProgressBar(m_i18n.getString(NAMESPACE, "callimport",
						"label", m_language));
				String type = "";
				// creating empty call list
				ICallList cl = getRuntime().getCallFactory().createCallList();
				// finding importer
				for (int i = 0; i < importerIDs.size(); i++) {
					// The first character of the extension is dropped before the suffix test, so
					// an extension given as *.csv is tested as .csv against the file name in lower
					// case. The loop does not stop at a match, so when several importers fit, the
					// list of the last one is kept.
					type = ImExportFactory.getInstance().getImporter(
							(String) importerIDs.get(i)).getExtension()
							.substring(1);
					if (selected.toLowerCase().endsWith(type)) {
						// get importer
						IImExporter importer = ImExportFactory.getInstance()
								.getImporter((String) importerIDs.get(i));
						importer.setFilename(selected);
						if (importer.getMode() == 1) {
							// set progress bar
							showProgressBar(importer);
							cl = ((ICallImporter) importer).doImport();
						}
					}
				}
				// set progress bar invisible
				hideProgressBar();
				// initializing progress bar
				initProgressBar();
				// get calllist from
				ICallManager callManager = getRuntime().getCallManagerFactory()
						.getCallManager(
								m_configuration.getProperty(CONFIG_REPOSITORY,
										""));
				// call set and save method of local file holder
				if (cl != null && callManager != null) {
					// The imported list goes to the repository through setCalls. The final rebuild
					// reads it back from there, not from cl.
					showProgressBar(callManager);
					callManager.setCalls(cl);
				}
				// set progress bar invisible
				hideProgressBar();
			}
			doAsyncBuildTable();
		}
	}

	/**
	 * export calls of the current view to a file
	 */
	final void dispatchExportJournal() {
		// Exports the calls of the current view, not the whole repository, through every mode 1
		// exporter whose extension without its first character ends the chosen file name. Unlike
		// the import, the file name is compared as typed, without lower-casing. A failed doExport
		// is only logged.
		m_logger.info(ID, "exporting journal");
		FileDialog fd = new FileDialog(shell, SWT.SAVE);
		fd.setText(m_i18n.getString(NAMESPACE, "backuptitle", "label",
				m_language));
		Vector exporterIDs = ImExportFactory.getInstance().getAllExporterIds();
		Vector helperIds = new Vector();
		for (int i = 0; i < exporterIDs.size(); i++) {
			if (ImExportFactory.getInstance().getExporter(
					(String) exporterIDs.get(i)).getMode() == 1) {
				helperIds.add(exporterIDs.get(i));
			}
		}
		exporterIDs = helperIds;
		String filesDescript[] = new String[exporterIDs.size()];
		for (int i = 0; i < exporterIDs.size(); i++) {
			filesDescript[i] = ImExportFactory.getInstance().getExporter(
					(String) exporterIDs.get(i)).getFilterName();
		}
		String ext[] = new String[exporterIDs.size()];
		for (int i = 0; i < exporterIDs.size(); i++) {
			ext[i] = ImExportFactory.getInstance().getExporter(
					(String) exporterIDs.get(i)).getExtension();
		}
		fd.setFilterNames(filesDescript);
		fd.setFilterExtensions(ext);
		String selected = fd.open();
		if (selected != null) {
			String type = "";
			// finding exporter
			for (int i = 0; i < exporterIDs.size(); i++) {
				type = ImExportFactory.getInstance().getExporter(
						(String) exporterIDs.get(i)).getExtension()
						.substring(1);
				if (selected.endsWith(type)) {
					// get exporter
					IImExporter exporter = ImExportFactory.getInstance()
							.getExporter((String) exporterIDs.get(i));
					if (exporter.getMode() == 1) {
						// initializing progress bar
						initProgressBar();
						((ICallExporter) exporter)
								.setCallList(getCallListByView(m_activeView));
						exporter.setFilename(selected);
						// set progress bar to exporter
						showProgressBar(exporter);
						// exporting
						if (!((ICallExporter) exporter).doExport()) {
							m_logger.warn(ID, "Export of journal failed.");
						}
						// set progress bar invisible
						hideProgressBar();
					}
				}
			}
		}
	}

	/**
	 * delete the journal
	 */
	final void dispatchDeleteJournal() {
		m_logger.info(ID, "deleting journal");
		MessageBox confirm = new MessageBox(shell, SWT.APPLICATION_MODAL
				| SWT.YES | SWT.NO);
		confirm.setMessage(m_i18n.getString(NAMESPACE, "deleteconfirm",
				"label", m_language));
		// After confirmation it deletes the rows now in the table, so with a filtered view only
		// that view's calls are removed from the repository.
		if (confirm.open() == SWT.YES) {
			dispatchDeleteItem(dataTable.getItems());
		}
	}

	/**
	 * close the journal
	 */
	private void dispatchCloseJournal() {
		m_logger.info(ID, "closing journal");
		// Closing disposes the shell at once, without a confirmation.
		shell.dispose();
	}

	/**
	 * web search
	 */
	final void dispatchWebSearch() {
		// Builds the query from the caller of the first selected row: full name and additional
		// text joined by a space, trimmed, URL-encoded as ISO-8859-1 and appended to the stored
		// webquery prefix. For example, a name a b with empty additional text becomes a+b.
		// Program.launch passes the result to the desktop's default handler. Callers whose number
		// reports isClired are skipped, and if encoding fails the unencoded text is used.
		if (dataTable.getSelectionCount() > 0) {
			ICall call = getCallFromRow(dataTable.getSelection()[0]);
			if (!call.getCaller().getPhoneNumber().isClired()) {
				String search = call.getCaller().getName().getFullname() + " "
						+ call.getCaller().getName().getAdditional();
				try {
					search = URLEncoder.encode(search.trim(), "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					m_logger.warn(getID(),
							"Encoding problem encountered: " + e.getMessage());
				}
				// dispatch web query
				Program.launch(m_configuration.getProperty(CONFIG_WEBQUERY, "")
						+ search);
			}
		}
	}

	/**
	 * search journal
	 */
	final void dispatchSearchJournal() {
		m_logger.info(ID, "searching journal");
		// show search dialog
		new TableSearchControl(dataTable).show();
	}

	/**
	 * toggle grid lines
	 * @param visible flag true/false
	 */
	final void showGridClick(boolean visible) {
		// Changes the table only; unlike the popup toggle, it neither stores nor saves showgrid.
		m_logger.info(ID, "set grid visible/invisible");
		dataTable.setLinesVisible(visible);
	}

	/**
	 * show statistics caller
	 */
	private void dispatchCallerStats() {
		// Counts the current view's calls per formatted caller name in a Properties map used as a
		// counter, so different callers that format to the same name share one row. Each row shows
		// the name, the count and the share of all calls in the view, cut after one decimal, so a
		// share of about 66.67 shows as 66.6. StatisticComparator orders the rows, and the method
		// blocks in the window's own event loop until Close disposes it.
		m_logger.info(ID, "calling caller statistics");
		final Shell callerStatsShell = new Shell(shell, SWT.DIALOG_TRIM);
		callerStatsShell.setSize(317, 340);
		callerStatsShell.setText(m_i18n.getString(STATS_NAMESPACE, "title",
				"label", m_language));
		callerStatsShell.setImage(new Image(display, m_imagePath + "/pim.gif"));
		// initializing progress bar
		initProgressBar(m_i18n.getString(NAMESPACE, "callread", "label",
				m_language));
		// build properties
		Properties callerStats = new Properties();
		ICallList journalList = getCallListByView(m_activeView);
		if (journalList != null) {
			for (int i = 0; i < journalList.size(); i++) {
				ICaller caller = journalList.get(i).getCaller();
				// setting call name
				String name = Formatter.getInstance(getRuntime()).getParsedCaller(
						"%callername%", caller);
				String value = callerStats.getProperty(name, "");
				if (value.length() == 0) {
					callerStats.setProperty(name, "1");
				} else {
					int size = Integer.parseInt(value);
					size++;
					value = Integer.toString(size);
					callerStats.setProperty(name, value);
				}
			}
		}
		// create table
		Table statsTable = new Table(callerStatsShell, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		statsTable.setLinesVisible(true);
		statsTable.setHeaderVisible(true);
		statsTable.setBounds(1, 5, 300, 280);
		String[] tableColumns = {
				m_i18n.getString(STATS_NAMESPACE, "caller", "label", m_language),
				m_i18n.getString(STATS_NAMESPACE, "calls", "label", m_language),
				m_i18n.getString(STATS_NAMESPACE, "callspercentage", "label",
						m_language) };
		for (int i = 0; i < tableColumns.length; i++) {
			TableColumn column = new TableColumn(statsTable, SWT.LEFT);
			column.setText(tableColumns[i]);
		}
		TableItem item;
		Iterator keys = callerStats.keySet().iterator();
		float numberOfAll = 0;
		String rowCaller = null;
		String rowPerComp = "";
		Vector statsList = new Vector();
		while (keys.hasNext()) {
			// getting value and caller
			rowCaller = (String) keys.next();
			String value = callerStats.getProperty(rowCaller, "");
			// calculating percentage
			numberOfAll = journalList.size();
			float perc = 100 * (Float.parseFloat(value) / numberOfAll);
			rowPerComp = Float.toString(perc);
			rowPerComp = rowPerComp.substring(0, rowPerComp.indexOf(".") + 2);
			statsList.add(new String[] { rowCaller, value, rowPerComp });
		}
		// resort
		Collections.sort(statsList, new StatisticComparator());
		for (int i = 0; i < statsList.size(); i++) {
			item = new TableItem(statsTable, SWT.NONE);
			item.setText(0, ((String[]) statsList.get(i))[0]);
			item.setText(1, ((String[]) statsList.get(i))[1]);
			item.setText(2, ((String[]) statsList.get(i))[2]);
		}
		// pack columns
		for (int i = 0; i < tableColumns.length; i++) {
			statsTable.getColumn(i).pack();
		}
		Button close = new Button(callerStatsShell, SWT.PUSH);
		// Create and attach the listener
		close.setText(m_i18n.getString(STATS_NAMESPACE, "confirm", "label",
				m_language));
		close.setBounds(120, 290, 1, 1);
		close.pack();
		close.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				callerStatsShell.dispose();
			}
		});
		statsTable.pack();
		callerStatsShell.pack();
		// After packing, the Close button is centred below the table. A window taller than the
		// display height minus 250 pixels is cut to that height, and the table shrinks to leave
		// room for the button.
		close.setBounds(callerStatsShell.getBounds().width / 2
				- close.getBounds().width / 2, statsTable.getBounds().y
				+ statsTable.getBounds().height + 2, close.getBounds().width,
				close.getBounds().height);
		callerStatsShell.pack();
		// setting shell maximum height
		if (callerStatsShell.getBounds().height > (display.getBounds().height - 250)) {
			callerStatsShell.setBounds(
					callerStatsShell.getBounds().x,
					callerStatsShell.getBounds().y,
					callerStatsShell.getBounds().width,
					display.getBounds().height - 250);
			statsTable.setBounds(statsTable.getBounds().x, statsTable.getBounds().y,
					statsTable.getBounds().width, callerStatsShell.getBounds().height
							- close.getBounds().height - 35);
			close.setBounds(callerStatsShell.getBounds().width / 2
					- close.getBounds().width / 2, statsTable.getBounds().y
					+ statsTable.getBounds().height + 2, close.getBounds().width,
					close.getBounds().height);
		}
		statsTable.setLinesVisible(false);
		// set progress bar invisible
		hideProgressBar();
		callerStatsShell.open();
		while (!callerStatsShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * list and manage msn colors
	 */
	private void dispatchMsnColors() {
		m_logger.info(ID, "calling MSN color table");
		new MsnSelector().show();
	}

	/**
	 * show MSN statistics
	 */
	private void dispatchMsnStats() {
		// Works like dispatchCallerStats but counts per MSN, with the additional text in
		// parentheses when present, so one MSN with two different additional texts gives two rows.
		// This window has no height cap.
		m_logger.info(ID, "calling MSN statistics");
		final Shell msnStatsShell = new Shell(shell, SWT.DIALOG_TRIM);
		msnStatsShell.setSize(317, 340);
		msnStatsShell.setText(m_i18n.getString(STATS_NAMESPACE, "title",
				"label", m_language));
		msnStatsShell.setImage(new Image(display, m_imagePath + "/pim.gif"));
		// initializing progress bar
		initProgressBar(m_i18n.getString(NAMESPACE, "callread", "label",
				m_language));
		// build properties
		Properties msnStats = new Properties();
		ICallList journalList = getCallListByView(m_activeView);
		if (journalList != null) {
			for (int i = 0; i < journalList.size(); i++) {
				String name = journalList.get(i).getMSN().getMSN();
				// adding additional if set
				if (journalList.get(i).getMSN().getAdditional().length() > 0) {
					name = name + " ("
							+ journalList.get(i).getMSN().getAdditional() + ")";
				}
				// counting calls per msn
				String value = msnStats.getProperty(name, "");
				if (value.length() == 0) {
					msnStats.setProperty(name, "1");
				} else {
					int size = Integer.parseInt(value);
					size++;
					value = Integer.toString(size);
					msnStats.setProperty(name, value);
				}
			}
		}
		// create table
		Table statsTable = new Table(msnStatsShell, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		statsTable.setLinesVisible(true);
		statsTable.setHeaderVisible(true);
		statsTable.setBounds(0, 5, 300, 280);
		String[] tableColumns = {
				m_i18n.getString(STATS_NAMESPACE, "msn", "label", m_language),
				m_i18n.getString(STATS_NAMESPACE, "calls", "label", m_language),
				m_i18n.getString(STATS_NAMESPACE, "callspercentage", "label",
						m_language) };
		for (int i = 0; i < tableColumns.length; i++) {
			TableColumn column = new TableColumn(statsTable, SWT.LEFT);
			column.setText(tableColumns[i]);
		}
		TableItem item;
		Iterator keys = msnStats.keySet().iterator();
		float numberOfAll = 0;
		String rowMsn = null;
		String rowPerComp = "";
		Vector statsList = new Vector();
		while (keys.hasNext()) {
			// getting value and msn
			rowMsn = (String) keys.next();
			String value = msnStats.getProperty(rowMsn, "");
			// calculating percentage
			numberOfAll = journalList.size();
			float perc = 100 * (Float.parseFloat(value) / numberOfAll);
			rowPerComp = Float.toString(perc);
			rowPerComp = rowPerComp.substring(0, rowPerComp.indexOf(".") + 2);
			statsList.add(new String[] { rowMsn, value, rowPerComp });
		}
		// resort
		Collections.sort(statsList, new StatisticComparator());
		for (int i = 0; i < statsList.size(); i++) {
			item = new TableItem(statsTable, SWT.NONE);
			item.setText(0, ((String[]) statsList.get(i))[0]);
			item.setText(1, ((String[]) statsList.get(i))[1]);
			item.setText(2, ((String[]) statsList.get(i))[2]);
		}
		// pack columns
		for (int i = 0; i < tableColumns.length; i++) {
			statsTable.getColumn(i).pack();
		}
		Button close = new Button(msnStatsShell, SWT.PUSH);
		// Create and attach the listener
		close.setText(m_i18n.getString(STATS_NAMESPACE, "confirm", "label",
				m_language));
		close.pack();
		close.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				msnStatsShell.dispose();
			}
		});
		statsTable.pack();
		msnStatsShell.pack();
		close.setBounds(msnStatsShell.getBounds().width / 2
				- close.getBounds().width / 2, statsTable.getBounds().y
				+ statsTable.getBounds().height + 2, close.getBounds().width,
				close.getBounds().height);
		msnStatsShell.pack();
		statsTable.setLinesVisible(false);
		// set progress bar invisible
		hideProgressBar();
		msnStatsShell.open();
		while (!msnStatsShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * update view label
	 */
	private void doViewLabelUpdate() {
		// Builds the header text from the view kind: msn shows the raw MSN after > , cip its
		// translated label, and date the translated range name. A date value outside the seven
		// known ones keeps the previous text. The label is packed to its text and then fixed at 15
		// pixels high.
		if (m_activeView.getView().equalsIgnoreCase("all")) {
			currentView.setText(m_i18n.getString(NAMESPACE, "viewall", "label",
					m_language));
		}
		if (m_activeView.getView().equalsIgnoreCase("msn")) {
			currentView.setText(m_i18n.getString(NAMESPACE, "viewmsn", "label",
					m_language)
					+ " > " + m_activeView.getData(0));
		}
		if (m_activeView.getView().equalsIgnoreCase("cip")) {
			currentView.setText(m_i18n.getString(NAMESPACE, "viewcip", "label",
					m_language)
					+ " > "
					+ getRuntime().getCipManager().getCipLabel(
							m_activeView.getData(0), m_language));
		}
		if (m_activeView.getView().equalsIgnoreCase("date")) {
			if (m_activeView.getData(0).equalsIgnoreCase("1")) {
				currentView.setText(m_i18n.getString(NAMESPACE, "viewdate",
						"label", m_language)
						+ " > "
						+ m_i18n.getString(NAMESPACE, "viewtoday", "label",
								m_language));
			}
			if (m_activeView.getData(0).equalsIgnoreCase("7")) {
				currentView.setText(m_i18n.getString(NAMESPACE, "viewdate",
						"label", m_language)
						+ " > "
						+ m_i18n.getString(NAMESPACE, "viewlast7", "label",
								m_language));
			}
			if (m_activeView.getData(0).equalsIgnoreCase("14")) {
				currentView.setText(m_i18n.getString(NAMESPACE, "viewdate",
						"label", m_language)
						+ " > "
						+ m_i18n.getString(NAMESPACE, "viewlast14", "label",
								m_language));
			}
			if (m_activeView.getData(0).equalsIgnoreCase("30")) {
				currentView.setText(m_i18n.getString(NAMESPACE, "viewdate",
						"label", m_language)
						+ " > "
						+ m_i18n.getString(NAMESPACE, "viewlast30", "label",
								m_language));
			}
			if (m_activeView.getData(0).equalsIgnoreCase("90")) {
				currentView.setText(m_i18n.getString(NAMESPACE, "viewdate",
						"label", m_language)
						+ " > "
						+ m_i18n.getString(NAMESPACE, "viewlast90", "label",
								m_language));
			}
			if (m_activeView.getData(0).equalsIgnoreCase("180")) {
				currentView.setText(m_i18n.getString(NAMESPACE, "viewdate",
						"label", m_language)
						+ " > "
						+ m_i18n.getString(NAMESPACE, "viewlast180", "label",
								m_language));
			}
			if (m_activeView.getData(0).equalsIgnoreCase("360")) {
				currentView.setText(m_i18n.getString(NAMESPACE, "viewdate",
						"label", m_language)
						+ " > "
						+ m_i18n.getString(NAMESPACE, "viewlast360", "label",
								m_language));
			}
		}
		currentView.pack();
		currentView.setBounds(currentView.getBounds().x, currentView.getBounds().y,
				currentView.getBounds().width, 15);
	}

	/**
	 * save settings
	 */
	public void saveSettings() {
		// Puts the whole local configuration into the config manager under NAMESPACE and then
		// saves. Settings changed with setProperty alone, such as the tree view, are written here
		// as well.
		getRuntime().getConfigManagerFactory().getConfigManager()
				.setProperties(NAMESPACE, m_configuration);
		getRuntime().getConfigManagerFactory().getConfigManager()
				.saveConfiguration();
	}

	/**
	 * initialize the progress bar with the wait message
	 */
	private void initProgressBar() {
		initProgressBar(m_i18n.getString(NAMESPACE, "wait", "label", m_language));
	}

	/**
	 * call the table builder thread join has to run indepandently of the main
	 * table - otherwise a user cannot access the journal for time that is
	 * needed in join method
	 */
	private void doAsyncBuildTable() {
		// The new thread only hands the build to the UI thread through syncExec and waits there.
		// The caller returns at once, while buildTable itself runs on the UI thread. Each call
		// starts its own thread, so quick successive calls queue several full rebuilds.
		Thread builderThread = new Thread() {
			public void run() {
				// widgets may only be accessed from the UI thread
				display.syncExec(new Runnable() {
					public void run() {
						buildTable(dataTable, m_activeView, dataTable.getSelectionIndex());
					}
				});
			}
		};
		builderThread.start();
	}

	public String getID() {
		return ID;
	}

	/**
	 * Lays out every widget from the shell size and the bar height. For example, a 600-pixel-high
	 * shell with the 30-pixel bar puts the work area at y 55 with height 600 - (90 + 30) = 480,
	 * and the status bar at y 537. It must not run before createWindow has built all these
	 * widgets.
	 */
	public void resizeWindow() {
		super.resizeWindow();
		m_logger.info(ID, "resizing shell");
		// do not set weights, if treelabel is unvisible
		if (!navigationTree.getVisible()) {
			// While the tree is hidden, its pane is set back to weight 0 on each resize. A visible
			// tree keeps the sash's current weights.
			workArea.setWeights(new int[] { 0, 100 });
		}
		coolBarLineTop.setBounds(0, 0, shell.getBounds().width, 2);
		bar.setBounds(5, 2, shell.getBounds().width, bar.getBounds().height);
		coolBarLineBottom.setBounds(0, 24, shell.getBounds().width, 2);
		workArea.setBounds(1, bar.getBounds().height + 25,
				shell.getBounds().width - 10, shell.getBounds().height
						- (90 + bar.getBounds().height));
		treeLabel.setBounds(3, bar.getBounds().height + 5, 50, 16);
		treeSizer.setBounds(treeLabel.getBounds().width + 10,
				bar.getBounds().height + 5, 20, 15);
		navigationTree.setBounds(1, 1, treeLeftScreen.getBounds().width - 1,
				treeLeftScreen.getBounds().height - 2);
		splitScreen.setBounds(1, 1, tableRightScreen.getBounds().width - 1,
				tableRightScreen.getBounds().height - 2);
		currentViewLabelLabel.setBounds(treeSizer.getBounds().width + 150,
				bar.getBounds().height + 5,
				currentViewLabelLabel.getBounds().width, 15);
		currentView.setBounds(currentViewLabelLabel.getBounds().x
				+ currentViewLabelLabel.getBounds().width + 5,
				bar.getBounds().height + 5, currentView.getBounds().width, 15);
		statusBar.setBounds(0, shell.getBounds().height - 63,
				shell.getBounds().width, 17);
	}

	/**
	 * The build order is fixed. The menu bar comes first, then the tool bar, because the split
	 * screen and tree labels are placed below the bar. The split screen comes before the tree and
	 * sash form that live in its panes, and the status bar and popup menu come after the table
	 * they use. Toolbar visibility and resize come last because they touch all of these. colorMap
	 * is created first because building rows reads it.
	 */
	public void createWindow() {
		super.createWindow();
		colorMap = new HashMap();
		coolBarLineTop = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		coolBarLineTop.setBounds(0, 0, shell.getBounds().width, 2);
		coolBarLineBottom = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		coolBarLineBottom.setBounds(0, 24, shell.getBounds().width, 2);
		// Icons and arrows are loaded lazily by their getters; disposing and clearing them here
		// makes a new window load them again.
		Image[] loaded = { rejectedIcon, acceptedIcon, arrow_down, arrow_up };
		for (int i = 0; i < loaded.length; i++) {
			if (loaded[i] != null) {
				loaded[i].dispose();
			}
		}
		rejectedIcon = null;
		acceptedIcon = null;
		arrow_down = null;
		arrow_up = null;
		// add menubar
		createMenuBar();
		// adding tool bar
		createToolBar();
		// adding splitscreen
		createSplitScreen();
		// adding tree to splitscreen
		createTree();
		// adding table or sashform to splitscreen
		createSashForm();
		// creating the status bar
		createStatusBar();
		// creating popup menu
		createPopupMenu();
		// adjust toolbar
		dispatchShowToolbar(isToolBarVisible());
		// resizing window
		resizeWindow();
		// update journal
		IEventBroker eventBroker = getRuntime().getEventBroker();
		// Sends event type 10 once the window is built, the same type received sends after a
		// rebuild.
		IEvent event = eventBroker.createEvent(10);
		eventBroker.send(this, event);
	}

	/**
	 * create view splitscreen
	 */
	private void createSplitScreen() {
		// The horizontal sash puts the tree composite on the left and the table composite on the
		// right, each with a FillLayout so its child fills it. The 10/90 weights are replaced by
		// {0, 100} in resizeWindow while the tree is hidden.
		workArea = new SashForm(shell, SWT.HORIZONTAL);
		workArea.setBounds(1, bar.getBounds().height + 25,
				shell.getBounds().width - 20, shell.getBounds().height - 90);
		// set left side of splitscreen
		treeLeftScreen = new Composite(workArea, SWT.NONE);
		treeLeftScreen.setLayout(new FillLayout());
		// set right side of splitscreen
		tableRightScreen = new Composite(workArea, SWT.NONE);
		tableRightScreen.setLayout(new FillLayout());
		// set initial weights
		workArea.setWeights(new int[] { 10, 90 });
	}

	/**
	 * called before disposing
	 */
	public void beforeDispose() {
		// Unregisters the three event types and the general registration made in preCreateWindow.
		// It also empties colorMap, so the next initColorMap parses the stored colors again.
		super.beforeDispose();
		// unregistering events
		IEventBroker eventBroker = getRuntime().getEventBroker();
		// removing registration
		eventBroker.unregister(this, eventBroker.createEvent(103));
		eventBroker.unregister(this, eventBroker.createEvent(106));
		eventBroker.unregister(this, eventBroker.createEvent(20));
		eventBroker.unregister(this);
		if (colorMap != null) {
			colorMap.clear();
		}
	}

	/**
	 * called before create window
	 */
	public void preCreateWindow() {
		// Registers for the three event types that received reacts to, plus a general
		// registration, before the window exists. beforeDispose undoes each of them.
		super.preCreateWindow();
		// registering events
		IEventBroker eventBroker = getRuntime().getEventBroker();
		eventBroker.register(this, eventBroker.createEvent(103));
		eventBroker.register(this, eventBroker.createEvent(106));
		eventBroker.register(this, eventBroker.createEvent(20));
		eventBroker.register(this);
		m_logger.info(ID, "opening journal window");
		// setting title
		setTitle(m_i18n.getString(NAMESPACE, "title", "label", m_language));
		// add listener
		addControlListener();
	}

	/**
	 * for testing only
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		new Journal().show(false);
	}

	/**
	 * get the runtime
	 */
	public IRuntime getRuntime() {
		// Resolves the PIMRuntime singleton on first use, and later calls return the same object.
		if (m_runtime == null) {
			m_runtime = PIMRuntime.getInstance();
		}
		return m_runtime;
	}

	/**
	 * get down arrow
	 * 
	 * @return Image down arrow for sorting
	 */
	private Image getArrowDown() {
		// loading down arrow
		if (arrow_down == null) {
			// The GIF is loaded only to read its pixels and is disposed at once; the 12 by 12
			// scaled copy is kept. createWindow disposes and clears this cached copy when a new
			// window is built.
			Image raw = new Image(display, m_imagePath + "/adown.gif");
			ImageData rawData = raw.getImageData();
			raw.dispose();
			ImageData adown = rawData.scaledTo(12, 12);
			arrow_down = new Image(display, adown);
		}
		return arrow_down;
	}

	/**
	 * get up arrow
	 * 
	 * @return Image up arrow for sorting
	 */
	private Image getArrowUp() {
		// loading up arrow
		if (arrow_up == null) {
			// Loads, scales to 12 by 12 and caches in the same way as getArrowDown, from aup.gif.
			Image raw = new Image(display, m_imagePath + "/aup.gif");
			ImageData rawData = raw.getImageData();
			raw.dispose();
			ImageData aup = rawData.scaledTo(12, 12);
			arrow_up = new Image(display, aup);
		}
		return arrow_up;
	}

	/**
	 * get rejected icon
	 * 
	 * @return Image rejected icon
	 */
	private Image getRejectedIcon() {
		// Loaded once per window and shared by every rejected row, until createWindow disposes it.
		if (rejectedIcon == null) {
			rejectedIcon = new Image(display, m_imagePath + "/rejected.gif");
		}
		return rejectedIcon;
	}

	/**
	 * get accepted icon
	 * 
	 * @return Image accepted icon
	 */
	private Image getAcceptedIcon() {
		if (acceptedIcon == null) {
			acceptedIcon = new Image(display, m_imagePath + "/accepted.gif");
		}
		return acceptedIcon;
	}

	/**
	 * get toolbar visibility
	 * 
	 * @return boolean isToolbarVisible
	 */
	private boolean isToolBarVisible() {
		// Only the text true, in any case, shows the toolbar, so without a setting the toolbar
		// starts hidden.
		if (m_configuration.getProperty(CONFIG_TOOLBAR_VISIBLE, "false")
				.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * save caller action
	 * 
	 * @param caller
	 *            new caller
	 */
	public void performCallerSave(ICaller caller) {
		// Saves the edited caller. If the edited call's original number is not clired, every call
		// with that original caller gets the new caller in one updateCalls call. In that case,
		// each active read/write caller manager also receives updateCaller, provided the new
		// number is not clired either. Otherwise only the edited call is changed. The editor pane
		// is then collapsed and the table rebuilt.
		ICallManager callManager = getRuntime().getCallManagerFactory()
				.getCallManager(
						m_configuration.getProperty(CONFIG_REPOSITORY, ""));
		// initializing progress bar
		initProgressBar();
		showProgressBar();
		// so that no other changes to edittedcall can be done
		synchronized (editCall) {
			if (editCall != null) {
				// set current caller
				activeCaller = caller;
				// not clired -> update caller in journal
				if (!editCall.getCaller().getPhoneNumber().isClired()) {
					// get all calls for caller
					ICallList callList = callManager.getCalls(editCall
							.getCaller());
					for (int i = 0; i < callList.size(); i++) {
						// replace caller
						callList.get(i).setCaller(activeCaller);
					}
					// call callManager method
					callManager.updateCalls(callList);
					// if caller is not clired, inform all caller managers
					if (!activeCaller.getPhoneNumber().isClired()) {
						List runningCallerManagers = getRuntime()
								.getCallerManagerFactory().getAllCallerManagers(
										"read/write");
						for (int i = 0; i < runningCallerManagers.size(); i++) {
							if (((ICallerManager) runningCallerManagers.get(i)).isActive()) {
								((ICallerManager) runningCallerManagers.get(i)).updateCaller(
									activeCaller);
							}
						}
					}
				} else {
					editCall.setCaller(activeCaller);
					callManager.updateCall(editCall);
				}
				// activeCaller is cleared after saving, while editCall keeps the last edited call.
				activeCaller = null;
			}
		}
		splitScreen.setWeights(new int[] { 100, 0 });
		hideProgressBar();
		doAsyncBuildTable();
	}

	/**
	 * cancel caller edit view
	 */
	public void performCallerCancel() {
		// Collapses the editor pane without saving. The editor's widgets stay in bottom until
		// initializeBottom replaces them.
		m_logger.info(ID, "cancel edit caller information");
		// tresetting values
		activeCaller = null;
		// setting weights back hidding caller edit view
		splitScreen.setWeights(new int[] { 100, 0 });
	}

	/**
	 * intializes the bottom part of the sashform (used by caller editor)
	 */
	private void initializeBottom() {
		// disposing
		bottom.dispose();
		// rebuilding
		bottom = new Composite(splitScreen, SWT.NONE);
		// The old bottom composite and the editor inside it are disposed, and a new composite is
		// added as the sash form's last child. The sash form again has two panes, matching the two
		// weights set afterwards.
		bottom.setLayout(new FillLayout());
	}

	/**
	 * get sender id
	 */
	public String getSenderID() {
		return getID();
	}

	/**
	 * shows the journal
	 */
	public void execute() {
		// Running the journal as a command shows the window. isExecutable and isExecuting report
		// the component's enabled and visible state.
		show(false);
	}

	/**
	 * executable? <br>
	 * 
	 * @return true if enabled
	 */
	public boolean isExecutable() {
		return isEnabled();
	}

	/**
	 * is it executing? <br>
	 * 
	 * @return true if visible
	 */
	public boolean isExecuting() {
		return isVisible();
	}

	/**
	 * get label
	 */
	public String getLabel() {
		return m_i18n.getString(NAMESPACE, "title", "label", m_language);
	}

	/**
	 * get the default color
	 * 
	 * @return default color
	 */
	private Color getDefaultColor() {
		if (defaultColor == null) {
			// Black is used for any MSN without an entry in colorMap. It is made once and then
			// reused.
			defaultColor = new Color(display, 0, 0, 0);
		}
		return defaultColor;
	}

	/**
	 * init color map
	 */
	private void initColorMap() {
		// Parses the msnfontcolor setting only while colorMap is empty. The format is a run of
		// [msn%r,g,b] groups: splitting on [ gives tokens like 123%255,0,0], the trailing ] is cut
		// off, and the rest splits on % into MSN 123 and on commas into red 255, green 0 and blue
		// 0. The default [] yields one token, ], which becomes empty and is skipped.
		if (colorMap.size() == 0) {
			String conf = getMsnFontColor();
			StringTokenizer tok = new StringTokenizer(conf, "[", false);
			while (tok.hasMoreTokens()) {
				String tmp = tok.nextToken();
				tmp = tmp.substring(0, tmp.length() - 1);
				tmp = tmp.trim();
				if (tmp.length() > 0) {
					StringTokenizer tokx = new StringTokenizer(tmp, "%", false);
					while (tokx.hasMoreTokens()) {
						String msn = tokx.nextToken();
						String rgb = tokx.nextToken();
						StringTokenizer rgbtok = new StringTokenizer(rgb, ",",
								false);
						int r = Integer.parseInt(rgbtok.nextToken());
						int g = Integer.parseInt(rgbtok.nextToken());
						int b = Integer.parseInt(rgbtok.nextToken());
						colorMap.put(msn, new Color(display, r, g, b));
					}
				}
			}
		}
	}

	/**
	 * get msn specific color
	 * 
	 * @param msn
	 *            for which color is wanted
	 * @return color
	 */
	private Color getMsnFontColor(String msn) {
		// Looks the MSN up in colorMap after making sure the stored colors are loaded. One Color
		// object is shared by every row of that MSN.
		initColorMap();
		if (colorMap.containsKey(msn)) {
			return (Color) colorMap.get(msn);
		} else {
			return getDefaultColor();
		}

	}

	/**
	 * get msn color configuration
	 * 
	 * @return color configuration string
	 */
	private String getMsnFontColor() {
		return m_configuration.getProperty(CONFIG_MSNFONTCOLOR, "[]");
	}

	/**
	 * set the color
	 * 
	 * @param colors
	 *            color configuration for msn
	 */
	final void setMsnFontColor(String colors) {
		// Stores and saves the serialized colors. colorMap is not parsed again, because it already
		// holds the colors that were serialized.
		m_configuration.setProperty(CONFIG_MSNFONTCOLOR, colors);
		saveSettings();
	}

	/**
	 * this class handles the selection dialog for the web search
	 * 
	 * 
	 */
	class WebSearchSelector {
		private WebSearchSelector() {
			super();
		}

		/**
		 * shows dialog for web search settings
		 */
		public void show() {
			// Shows the stored query prefix, read from the config manager under this namespace. On
			// confirm it writes the edited text to webquery in m_configuration and saves;
			// dispatchWebSearch appends the encoded name to this prefix. Closing without confirm
			// keeps the old value.
			final Shell selectShell = new Shell(shell, SWT.DIALOG_TRIM);
			selectShell.setSize(360, 450);
			selectShell.setText(m_i18n.getString(WEBSEARCH_NAMESPACE, "title",
					"label", m_language));
			selectShell.setImage(new Image(display, m_imagePath + "/pim.gif"));
			// web group
			final Group groupWeb = new Group(selectShell, SWT.SHADOW_ETCHED_IN);
			groupWeb.setText(m_i18n.getString(WEBSEARCH_NAMESPACE,
					"webgroup", "label", m_language));
			groupWeb.setBounds(1, 5, selectShell.getBounds().width - 5, 120);
			// label for web query
			final Label resultWeb = new Label(groupWeb, SWT.NONE);
			resultWeb.setText(m_i18n.getString(WEBSEARCH_NAMESPACE, "web",
					"label", m_language));
			resultWeb.setBounds(10, 17, 100, 15);
			resultWeb.pack();
			// web query
			final Text webTxt = new Text(groupWeb, SWT.NONE);
			webTxt.setBounds(10, 35, 250, 15);
			webTxt.setText(PIMRuntime.getInstance().getConfigManagerFactory()
					.getConfigManager().getProperty(getNamespace(),
							CONFIG_WEBQUERY));
			// descritpion of group usage
			final Label describeWeb = new Label(groupWeb, SWT.NONE);
			describeWeb.setBounds(10, 60, 100, 15);
			describeWeb.setText(m_i18n.getString(WEBSEARCH_NAMESPACE,
					"webgroup", "description", m_language));
			describeWeb.pack();
			final Button confirm = new Button(selectShell, SWT.PUSH);
			// Create and attach the listener
			confirm.setText(m_i18n.getString(CONVERT_NAMESPACE, "confirm",
					"label", m_language));
			confirm.pack();
			confirm.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// set web settings
					m_configuration.setProperty(CONFIG_WEBQUERY, webTxt
							.getText());
					saveSettings();
					selectShell.dispose();
				}
			});
			selectShell.pack();
			// After the first pack the button is centred below the group, and the second pack fits
			// the shell around it.
			confirm.setBounds(selectShell.getBounds().width / 2
					- confirm.getBounds().width / 2, groupWeb.getBounds().y
					+ groupWeb.getBounds().height + 3, confirm.getBounds().width,
					confirm.getBounds().height);
			selectShell.pack();
			selectShell.open();
			while (!selectShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}
	}

	/**
	 * this class handles the selection dialog for the converter
	 * 
	 * 
	 */
	class ConverterSelector {
		private ConverterSelector() {
			super();
		}

		/**
		 * shows dialog for converter settings
		 */
		public void show() {
			// Edits the two settings that the old-file path of dispatchImportJournal uses: the
			// file name ending that marks an old journal, and the date pattern for
			// OldDatFileCallImporter. Both are stored and saved only on confirm.
			final Shell selectShell = new Shell(shell, SWT.DIALOG_TRIM);
			selectShell.setSize(360, 450);
			selectShell.setText(m_i18n.getString(CONVERT_NAMESPACE, "title",
					"label", m_language));
			selectShell.setImage(new Image(display, m_imagePath + "/pim.gif"));
			// converter group
			final Group groupConverter = new Group(selectShell, SWT.SHADOW_ETCHED_IN);
			groupConverter.setText(m_i18n.getString(CONVERT_NAMESPACE,
					"convertergroup", "label", m_language));
			groupConverter.setBounds(1, 5, selectShell.getBounds().width - 5, 130);
			// label for old file
			final Label oldJournal = new Label(groupConverter, SWT.NONE);
			oldJournal.setText(m_i18n.getString(CONVERT_NAMESPACE,
					"oldjournal", "label", m_language));
			oldJournal.setBounds(10, 17, 100, 15);
			oldJournal.pack();
			// oldfile
			final Text oldJournalTxt = new Text(groupConverter, SWT.NONE);
			oldJournalTxt.setBounds(10, 35, 150, 15);
			oldJournalTxt.setText(PIMRuntime.getInstance()
					.getConfigManagerFactory().getConfigManager().getProperty(
							getNamespace(), CONFIG_OLDJOURNAL));
			// label for date pattern
			final Label date = new Label(groupConverter, SWT.NONE);
			date.setText(m_i18n.getString(CONVERT_NAMESPACE, "date", "label",
					m_language));
			date.setBounds(180, 17, 100, 15);
			date.pack();
			// date
			final Text dateTxt = new Text(groupConverter, SWT.NONE);
			dateTxt.setBounds(180, 35, 150, 15);
			dateTxt.setText(PIMRuntime.getInstance().getConfigManagerFactory()
					.getConfigManager().getProperty(getNamespace(),
							CONFIG_DATEPATTERN));
			// descritpion of group usage
			final Label describeConverter = new Label(groupConverter, SWT.NONE);
			describeConverter.setBounds(10, 60, 100, 15);
			describeConverter.setText(m_i18n.getString(CONVERT_NAMESPACE,
					"convertergroup", "description", m_language));
			describeConverter.pack();
			final Button confirm = new Button(selectShell, SWT.PUSH);
			// Create and attach the listener
			confirm.setText(m_i18n.getString(CONVERT_NAMESPACE, "confirm",
					"label", m_language));
			confirm.pack();
			confirm.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// set old dat settings
					m_configuration.setProperty(CONFIG_OLDJOURNAL, oldJournalTxt
							.getText());
					m_configuration.setProperty(CONFIG_DATEPATTERN, dateTxt
							.getText());
					saveSettings();
					selectShell.dispose();
				}
			});
			selectShell.pack();
			confirm.setBounds(selectShell.getBounds().width / 2
					- confirm.getBounds().width / 2, groupConverter.getBounds().y
					+ groupConverter.getBounds().height + 3, confirm.getBounds().width,
					confirm.getBounds().height);
			selectShell.pack();
			selectShell.open();
			while (!selectShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}
	}

	/**
	 * this class handles the selection dialog for the callmanager
	 * 
	 * 
	 */
	class CallmanagerSelector {
		private CallmanagerSelector() {
			super();
		}

		/**
		 * shows dialog for call manager selection
		 */
		public void show() {
			// Lists the read/write call manager IDs under translated titles from the
			// repository.<id> i18n namespace and stores the chosen ID under the repository key.
			// Each display text maps back to its ID through the combo's keyed data, so two IDs
			// with the same translated title both resolve to the later ID. If the configured
			// repository is not in the list, the first entry is preselected.
			final Shell selectShell = new Shell(shell, SWT.DIALOG_TRIM);
			selectShell.setSize(310, 400);
			selectShell.setText(m_i18n.getString(CALLMANAGER_NAMESPACE, "title",
					"label", m_language));
			selectShell.setImage(new Image(display, m_imagePath + "/pim.gif"));
			// repository group
			final Group groupRepository = new Group(selectShell, SWT.SHADOW_ETCHED_IN);
			groupRepository.setText(m_i18n.getString(CALLMANAGER_NAMESPACE,
					"repositorygroup", "label", m_language));
			groupRepository.setBounds(1, 5, selectShell.getBounds().width - 5, 130);
			// label for choices
			final Label selectCallmanager = new Label(groupRepository, SWT.NONE);
			selectCallmanager.setText(m_i18n.getString(CALLMANAGER_NAMESPACE,
					"availablerepositories", "label", m_language));
			selectCallmanager.setBounds(10, 20, 100, 15);
			selectCallmanager.pack();
			// drop down
			final Combo callmanagerDrop = new Combo(groupRepository, SWT.READ_ONLY);
			callmanagerDrop.setBounds(10, 35, groupRepository.getBounds().width - 30, 15);
			// getting all available callmanagers
			String[] callManagerIds = PIMRuntime.getInstance().getCallManagerFactory().getCallManagerIDs("read/write");
			String[] callmanagers = new String[callManagerIds.length];
			int selectedIndex = 0;
			String displayString = "";
			for (int i = 0; i < callManagerIds.length; i++) {
				displayString = "repository."
						+ callManagerIds[i];
				// getting translation
				displayString = m_i18n.getString(displayString, "title", "label",
						m_language);
				callmanagers[i] = displayString;
				callmanagerDrop.setData(displayString, callManagerIds[i]);
				// The configured repository is compared with each ID ignoring case.
				if (callManagerIds[i].equalsIgnoreCase(PIMRuntime
						.getInstance().getConfigManagerFactory().getConfigManager().getProperty(
								getNamespace(), CONFIG_REPOSITORY))) {
					selectedIndex = i;
				}
			}
			callmanagerDrop.setItems(callmanagers);
			callmanagerDrop.select(selectedIndex);
			// descritpion of group usage
			final Label describeRepository = new Label(groupRepository, SWT.NONE);
			describeRepository.setText(m_i18n.getString(CALLMANAGER_NAMESPACE,
					"repositorygroup", "description", m_language));
			describeRepository.setBounds(10, 65, 100, 15);
			describeRepository.pack();

			final Button confirm = new Button(selectShell, SWT.PUSH);
			// Create and attach the listener
			confirm.setText(m_i18n.getString(CALLMANAGER_NAMESPACE, "confirm",
					"label", m_language));
			confirm.pack();
			confirm.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// set selected items
					m_configuration.setProperty(CONFIG_REPOSITORY, callmanagerDrop
							.getData(callmanagerDrop
									.getItem(callmanagerDrop.getSelectionIndex()))
							.toString());
					// The new repository applies from the next lookup by the repository key. The
					// table is not rebuilt here.
					saveSettings();
					selectShell.dispose();
				}
			});
			selectShell.pack();
			confirm.setBounds(selectShell.getBounds().width / 2
					- confirm.getBounds().width / 2, groupRepository.getBounds().y
					+ groupRepository.getBounds().height + 3, confirm.getBounds().width,
					confirm.getBounds().height);
			selectShell.pack();
			selectShell.open();
			while (!selectShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}
	}

	/**
	 * this class handles the selection dialog for MSN coloring
	 * 
	 * 
	 */
	class MsnSelector {
		private MsnSelector() {
			super();
		}

		/**
		 * shows dialog for msn color selection
		 */
		public void show() {
			// Lists every MSN in its current color. Double-clicking one opens a color dialog and
			// puts the chosen color into colorMap at once, so later rebuilds use it even if the
			// window closes without confirm. Confirm serializes the whole map, e.g. [123%255,0,0]
			// for each MSN, and saves it through setMsnFontColor.
			final Shell selectShell = new Shell(shell, SWT.DIALOG_TRIM);
			selectShell.setSize(317, 340);
			selectShell.setText(m_i18n.getString(COLOR_NAMESPACE, "title",
					"label", m_language));
			selectShell.setImage(new Image(display, m_imagePath + "/pim.gif"));
			// getting all msn
			String[] msnList = getRuntime().getMsnManager().getMsnList();
			final Table msnTable = new Table(selectShell, SWT.MULTI | SWT.H_SCROLL
					| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
			msnTable.setLinesVisible(true);
			msnTable.setHeaderVisible(true);
			msnTable.setBounds(0, 5, 250, 200);
			String[] tableColumns = { m_i18n.getString(COLOR_NAMESPACE, "msn",
					"label", m_language) };
			for (int i = 0; i < tableColumns.length; i++) {
				TableColumn column = new TableColumn(msnTable, SWT.LEFT);
				column.setText(tableColumns[i]);
			}
			for (int i = 0; i < msnList.length; i++) {
				TableItem item = new TableItem(msnTable, SWT.NONE);
				String displayString = msnList[i];
				// use label if set
				if (getRuntime().getMsnManager().getMsnLabel(displayString).length() > 0) {
					// As in the tree, a non-empty MSN label is appended in parentheses, while the
					// item data keeps the bare MSN used as the color key.
					displayString = displayString
							+ " ("
							+ getRuntime().getMsnManager()
									.getMsnLabel(displayString) + ")";
				}
				item.setText(0, displayString);
				item.setData("msn", msnList[i]);
				// set color, check if color exists
				item.setForeground(getMsnFontColor(msnList[i]));
			}
			// set column size
			for (int i = 0; i < tableColumns.length; i++) {
				msnTable.getColumn(i).pack();
			}
			// adding selection listener
			msnTable.addMouseListener(new MouseAdapter() {
				public void mouseDoubleClick(MouseEvent event) {
					Table clickedTable = (Table) event.widget;
					// getting selections
					TableItem[] selectedItems = clickedTable.getSelection();
					// checking index
					if (selectedItems.length > 0) {
						ColorDialog dialog = new ColorDialog(shell);
						// open color window
						RGB rgb = dialog.open();
						// A cancelled color dialog returns null and changes nothing. For an MSN
						// that already has a color, the map entry is replaced.
						if (rgb != null) {
							// getting active colors
							initColorMap();
							// setting new color
							colorMap.put(selectedItems[0]
									.getData("msn"), new Color(display,
									rgb.red, rgb.green, rgb.blue));
						}
					}
					// Clears the row selection after each double-click, whether or not a color was
					// chosen.
					clickedTable.deselect(clickedTable.getSelectionIndex());
				}
			});
			final Button confirm = new Button(selectShell, SWT.PUSH);
			// Create and attach the listener
			confirm.setText(m_i18n.getString(COLOR_NAMESPACE, "confirm",
					"label", m_language));
			confirm.pack();
			confirm.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// The HashMap's iteration order decides the order of groups in the saved
					// string. initColorMap parses each group on its own, so that order does not
					// matter.
					StringBuffer saveString = new StringBuffer();
					// generating save string
					Color c = null;
					Iterator i = colorMap.keySet().iterator();
					while (i.hasNext()) {
						String key = (String) i.next();
						c = (Color) colorMap.get(key);
						saveString.append("[" + key + "%" + c.getRed() + ","
								+ c.getGreen() + "," + c.getBlue() + "]");
					}
					// save color map
					setMsnFontColor(saveString.toString());
					selectShell.dispose();
				}
			});
			selectShell.pack();
			confirm.setBounds(selectShell.getBounds().width / 2
					- confirm.getBounds().width / 2, msnTable.getBounds().y
					+ msnTable.getBounds().height + 2, confirm.getBounds().width,
					confirm.getBounds().height);
			selectShell.pack();
			msnTable.setLinesVisible(false);
			selectShell.open();
			while (!selectShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}
	}
}

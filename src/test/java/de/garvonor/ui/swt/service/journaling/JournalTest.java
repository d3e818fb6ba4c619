/*
 * Builds the journal window from Journal over journal and caller files written into a temporary
 * folder, then drives it on the test thread by firing listeners and pumping the default Display.
 * setUp saves the configuration namespaces the window reads, points their storage roots at the
 * folder and writes six calls of known ages. tearDown disposes the window, then restores and saves
 * those namespaces. Most actions rebuild the table asynchronously, so rebuild waits for the old
 * first column to be disposed before a test reads rows.
 */
package de.garvonor.ui.swt.service.journaling;

import static org.junit.Assert.*;

import de.garvonor.framework.configuration.ConfigManager;
import de.garvonor.framework.event.IEventBroker;
import de.garvonor.framework.event.IEventReceiver;
import de.garvonor.framework.event.IEventSender;
import de.garvonor.runtime.PIMRuntime;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The journal window as createWindow builds it over a journal file made in a temporary folder:
 * the test thread pumps the events, no dialog is opened except the statistics window.
 */
public class JournalTest {

    /**
     * The configuration namespace of the journal window, used to read back what it saves.
     */
    private static final String NS = "ui.swt.service.journaling.Journal";
    /**
     * Milliseconds per day: 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;
    /**
     * The namespaces the tests change; their properties are saved before each test and restored
     * after it.
     */
    private static final String[] KEPT = { NS, "repository.DefaultJournal", "repository.DefaultCallManager",
            "repository.CallerDirectory", "manager.MsnManager" };

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private final Map<String, Properties> m_kept = new HashMap<String, Properties>();
    /**
     * One fixed reference time, so call ages and expected dates are computed from the same
     * instant.
     */
    private final long m_now = System.currentTimeMillis();
    private Journal m_journal;
    private Shell m_shell;

    @Before
    public void setUp() throws Exception {
        // Captured before any change, so tearDown can put the configuration back.
        for (String ns : KEPT)
            m_kept.put(ns, config().getProperties(ns));
        String root = m_folder.getRoot().getPath();
        config().setProperty("repository.DefaultJournal", "root", root);
        config().setProperty("repository.DefaultCallManager", "root", root);
        config().setProperty("repository.CallerDirectory", "root", root);
        config().setProperty("repository.CallerDirectory", "active", "true");
        // Two MSNs, matching the ones in the written calls.
        config().setProperty("manager.MsnManager", "msnlist", "4711,4712");
        // calls 1 hour and 3, 10, 40, 200 and 400 days old
        write("journal.dat", call(1.0 / 24, "4711;Office;1;Speech", "u1;Anna;Berg;;;49;30;1234567", "1;accepted;yes"),
                call(3, "4712;Home;16;Telephony", "u2;Bernd;Adler;;;49;89;555111", "1;rejected;yes"),
                call(10, "4711;Office;1;Speech", "u1;Anna;Berg;;;49;30;1234567", "0"),
                call(40, "4712;Home;17;Fax group 2/3", "u3;Carla;Zeh;;;49;40;777", "0"),
                call(200, "4711;Office;1;Speech", "u4;;;;clired;;;", "0"),
                call(400, "4711;Office;1;Speech", "u5;Dora;Maus;;;49;30;999", "0"));
    }

    @After
    public void tearDown() {
        // There is nothing to close when open was never called.
        if (m_journal != null) {
            if (!m_shell.isDisposed())
                m_shell.dispose();
            // beforeDispose runs after the Shell is gone, in the same order reopen uses.
            m_journal.beforeDispose();
        }
        for (String ns : KEPT)
            config().setProperties(ns, m_kept.get(ns));
        // Saving makes the restored values replace anything a test wrote to the stored
        // configuration.
        config().saveConfiguration();
    }

    @Test
    public void tableShowsTheCallsWithCountAndArrow() throws Exception {
        open();
        Table table = m_journal.dataTable;
        assertEquals(6, table.getItemCount());
        // The status bar counts all six written calls.
        assertEquals("6 calls", statusBar().getText());
        // newest first: date order, descending
        assertEquals(Arrays.asList("", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(m_now - DAY / 24)),
                "Anna Berg", "+49 (30) 1234567", "4711 (Office)", "Speech"), row(0));
        assertEquals("Fax group 2/3", table.getItem(3).getText(5));
        // Rows 0 and 1 are the two calls written with attributes (accepted and rejected); row 2
        // was written with 0 and has no icon.
        assertNotNull(table.getItem(0).getImage(0));
        assertNotNull(table.getItem(1).getImage(0));
        assertNull(table.getItem(2).getImage(0));
        // Without a colour setting, rows keep black text.
        assertEquals(new RGB(0, 0, 0), table.getItem(0).getForeground().getRGB());
        // At first the date column, index 1, carries the sort arrow.
        assertArrows(1);
    }

    @Test
    public void viewsFilterByMsnCipAndDateAndAreRemembered() throws Exception {
        open();
        List<String> counts = new ArrayList<String>();
        // Walks the whole tree from its first root and reads each node's View; nodes without a
        // View, and the all view, are skipped.
        for (TreeItem item : treeItems(find(m_shell, Tree.class).getItem(0))) {
            View view = (View) item.getData();
            if (view == null || view.getView().equals("all"))
                continue;
            // Each view switch rebuilds the table, so the count is read only after the rebuild.
            rebuild(() -> m_journal.dispatchTreeEvent(item));
            counts.add(view.getView() + " " + view.getData(0) + "=" + m_journal.dataTable.getItemCount());
        }
        // Trace with ages of 1 hour and 3, 10, 40, 200 and 400 days: date 7 holds the 1-hour and
        // 3-day calls, so 2; date 360 holds all but the 400-day call, so 5. MSN 4711 has four
        // calls and 4712 has two. CIP 1 has four, 16 and 17 have one each, and 4 has none.
        assertEquals(Arrays.asList("msn 4711=4", "msn 4712=2", "cip 1=4", "cip 4=0", "cip 16=1", "cip 17=1",
                "date 1=1", "date 7=2", "date 14=3", "date 30=3", "date 90=4", "date 180=4", "date 360=5"), counts);
        // The last view chosen, date 360, is written to the configuration.
        assertEquals("date", config().getProperty(NS, "view"));
        assertEquals("360", config().getProperty(NS, "viewdata"));
        reopen();
        // After reopening, the remembered date 360 view shows the same 5 calls.
        assertEquals(5, m_journal.dataTable.getItemCount());
    }

    @Test
    public void headerClickSortsAndTogglesTheDirection() throws Exception {
        open();
        click(2);
        // The name column is expected in last-name order (Adler, Berg, Maus, Zeh), with the
        // withheld caller's empty name first.
        assertEquals(Arrays.asList("", "Bernd Adler", "Anna Berg", "Anna Berg", "Dora Maus", "Carla Zeh"), column(2));
        assertArrows(2);
        click(3);
        // Column 3 is expected in descending order: area codes 89, then 40, then 30.
        assertEquals(Arrays.asList("+49 (89) 555111", "+49 (40) 777", "+49 (30) 999"), column(3).subList(0, 3));
        assertArrows(3);
        // The sort column and direction are saved under ordertype and orderdirection.
        assertEquals("3", config().getProperty(NS, "ordertype"));
        assertEquals("false", config().getProperty(NS, "orderdirection"));
        // a click on the column with the arrow goes back to the date, oldest first
        click(3);
        // Dora Maus is the 400-day call, so the oldest call comes first.
        assertEquals("Dora Maus", m_journal.dataTable.getItem(0).getText(2));
        assertArrows(1);
        reopen();
        // The date order, oldest first, survives reopening.
        assertEquals("Dora Maus", m_journal.dataTable.getItem(0).getText(2));
    }

    @Test
    public void msnStatisticsCountCallsWithCutPercentagesMostFirst() throws Exception {
        open();
        List<List<String>> rows = new ArrayList<List<String>>();
        Display.getDefault().asyncExec(() -> {
            // This runs inside the statistics window's own loop, which the menu call below enters;
            // that window is the journal Shell's first child Shell.
            Table stats = find(m_shell.getShells()[0], Table.class);
            for (int i = 0; i < stats.getItemCount(); i++)
                rows.add(Arrays.asList(stats.getItem(i).getText(0), stats.getItem(i).getText(1), stats.getItem(i).getText(2)));
            // closing the statistics window ends its loop; the journal stays open
            m_shell.getShells()[0].dispose();
        });
        // should the loop outlast its window, closing the journal ends it
        Display.getDefault().timerExec(10000, m_shell::dispose);
        // The statistics window's loop runs inside this call, so the rows are filled by the time
        // it returns.
        menu(m_shell.getMenuBar(), "Extras", "Statistics", "Calls per MSN");
        assertFalse(m_shell.isDisposed());
        // Trace: 4 of 6 calls is 66.66...% and shows as 66.6, and 2 of 6 shows as 33.3, so digits
        // after the first decimal are cut, not rounded; the MSN with more calls comes first.
        assertEquals(Arrays.asList(Arrays.asList("4711 (Office)", "4", "66.6"), Arrays.asList("4712 (Home)", "2", "33.3")), rows);
    }

    @Test
    public void msnColourStringColoursTheRowsOfEachMsn() throws Exception {
        // Each bracket pairs an MSN with an RGB colour after the percent sign.
        config().setProperty(NS, "msnfontcolor", "[4712%255,0,0][4711%0,0,255]");
        open();
        // Row 0 is the newest call, on 4711, so it is blue; row 1 is on 4712, so it is red.
        assertEquals(new RGB(0, 0, 255), m_journal.dataTable.getItem(0).getForeground().getRGB());
        assertEquals(new RGB(255, 0, 0), m_journal.dataTable.getItem(1).getForeground().getRGB());
    }

    @Test
    public void events103And106And20RebuildTheTableAndSendEvent10() throws Exception {
        open();
        IEventBroker broker = PIMRuntime.getInstance().getEventBroker();
        int[] sent = new int[1];
        // Counts every event of type 10 the journal sends.
        IEventReceiver receiver = event -> sent[0]++;
        broker.register(receiver, broker.createEvent(10));
        try {
            // An empty sender, needed only as the source argument of send.
            IEventSender sender = new IEventSender() {
            };
            // This call is appended to journal.dat, so the next rebuild is expected to show seven
            // calls.
            write("journal.dat", call(1, "4712;Home;1;Speech", "u6;Emil;Ost;;;49;30;1", "0"));
            int count = 0;
            for (int type : new int[] { 103, 106, 20 }) {
                rebuild(() -> broker.send(sender, broker.createEvent(type)));
                // Each of the three event types must cause exactly one more event 10.
                assertEquals(++count, sent[0]);
                // The count stays at seven because the file does not change again between the
                // events.
                assertEquals(7, m_journal.dataTable.getItemCount());
            }
        } finally {
            broker.unregister(receiver, broker.createEvent(10));
        }
    }

    @Test
    public void savedCallerRenamesEveryCallOfItsNumberAndTheDirectory() throws Exception {
        open();
        // Row 2 is Anna Berg's 10-day call; the double click opens the caller editor in the
        // journal window.
        m_journal.dispatchTableDoubleClick(m_journal.dataTable.getItem(2));
        find(m_shell, Text.class, "Berg").setText("Klein");
        rebuild(() -> find(m_shell, Button.class, "Save").notifyListeners(SWT.Selection, new Event()));
        // Rows 0 and 2 share Anna's number and both show the new name; Bernd in row 1 is
        // unchanged.
        assertEquals(Arrays.asList("Anna Klein", "Bernd Adler", "Anna Klein"), column(2).subList(0, 3));
        String directory = new String(Files.readAllBytes(new File(m_folder.getRoot(), "callers.dat").toPath()),
                StandardCharsets.UTF_8);
        // The directory file under the temporary root is expected to hold the renamed caller with
        // its UUID and number.
        assertTrue(directory, directory.startsWith("u1;Anna;Klein;;;49;30;1234567;"));
    }

    @Test
    public void deleteRemovesTheSelectedCallsFromTheFile() throws Exception {
        open();
        Table table = m_journal.dataTable;
        // Rows 0 and 3 are the 1-hour Anna Berg call and the 40-day Carla Zeh call.
        rebuild(() -> m_journal.dispatchDeleteItem(new TableItem[] { table.getItem(0), table.getItem(3) }));
        assertEquals(Arrays.asList("Bernd Adler", "Anna Berg", "", "Dora Maus"), column(2));
        // Six written lines less the two deleted ones; blank lines are not counted.
        assertEquals(4, lines("journal.dat").size());
    }

    @Test
    public void searchSelectsTheFirstHitAndNextTheFollowingOne() throws Exception {
        open();
        // The search window is expected as the journal Shell's first child Shell.
        menu(m_shell.getMenuBar(), "Journal", "Search...");
        Shell search = m_shell.getShells()[0];
        assertEquals("Search", search.getText());
        // Lower-case anna is expected to match Anna Berg in rows 0 and 2.
        find(search, Text.class).setText("anna");
        find(search, Button.class, "Search").notifyListeners(SWT.Selection, new Event());
        assertArrayEquals(new int[] { 0 }, m_journal.dataTable.getSelectionIndices());
        Button next = find(search, Button.class, "Next");
        next.notifyListeners(SWT.Selection, new Event());
        assertArrayEquals(new int[] { 2 }, m_journal.dataTable.getSelectionIndices());
        // Row 2 is the last match, so Next is disabled after it.
        assertFalse(next.getEnabled());
        assertNotNull(find(search, Button.class, "Close"));
    }

    @Test
    public void migrationMovesTheOldStoreIntoTheJournal() throws Exception {
        // An older store, calls.dat, holding one call 2 days old, sits beside journal.dat.
        write("calls.dat", call(2, "4711;Office;1;Speech", "u7;Old;Caller;;;49;30;2", "0"));
        open();
        rebuild(() -> menu(m_shell.getMenuBar(), "Extras", "Migrate old journal"));
        assertEquals(7, m_journal.dataTable.getItemCount());
        // A 2-day-old call sorts between the 1-hour and 3-day calls, so with newest first it lands
        // in row 1.
        assertEquals("Old Caller", m_journal.dataTable.getItem(1).getText(2));
        // After the move, the old store is left with no non-empty lines.
        assertEquals(0, lines("calls.dat").size());
    }

    @Test
    public void zoomGridAndToolbarAreSaved() throws Exception {
        open();
        m_journal.dispatchZoomJournal();
        // Zoom is expected to set the table font height to 13.
        assertEquals(13, m_journal.dataTable.getFont().getFontData()[0].getHeight());
        menu(m_journal.dataTable.getMenu(), "Show grid");
        assertTrue(m_journal.dataTable.getLinesVisible());
        menu(m_shell.getMenuBar(), "Extras", "Show toolbar");
        // A separately created ConfigManager, not the runtime's, is expected to see all three
        // values, so they must have been saved and not only set.
        ConfigManager saved = new ConfigManager();
        assertEquals("13", saved.getProperty(NS, "tablefontsize"));
        assertEquals("true", saved.getProperty(NS, "showgrid"));
        assertEquals("true", saved.getProperty(NS, "showtoolbar"));
    }

    /**
     * The runtime's configuration manager, shared with the journal window.
     */
    private static ConfigManager config() {
        return PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager();
    }

    private String call(double daysAgo, String msnAndCip, String caller, String attributes) {
        // Builds one journal line: the call time in milliseconds (daysAgo before m_now), then the
        // MSN and CIP fields, the caller fields, a 0 and the attribute fields. Example: daysAgo
        // 1.0 / 24 gives m_now - 3600000, one hour back.
        return (m_now - (long) (daysAgo * DAY)) + ";" + msnAndCip + ";" + caller + ";0;" + attributes;
    }

    private void write(String file, String... lines) throws Exception {
        // APPEND adds to an existing file, so later writes to journal.dat extend the calls written
        // in setUp.
        Files.write(new File(m_folder.getRoot(), file).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private List<String> lines(String file) throws Exception {
        List<String> lines = new ArrayList<String>(Files.readAllLines(new File(m_folder.getRoot(), file).toPath()));
        // Blank lines are dropped, so an emptied file or a trailing newline counts only the calls.
        lines.removeIf(String::isEmpty);
        return lines;
    }

    /** Builds the window as show does, without its event loop, and waits for the first table. */
    private void open() throws Exception {
        // A fresh Journal each time, so reopen reads the configuration the previous window saved.
        m_journal = new Journal();
        m_journal.preCreateWindow();
        m_journal.createWindow();
        m_shell = m_journal.dataTable.getShell();
        // The table is filled only once queued work runs, so the default Display is pumped until
        // columns exist.
        waitFor(() -> m_journal.dataTable.getColumnCount() > 0);
    }

    private void reopen() throws Exception {
        m_shell.dispose();
        // Uses the same teardown order as after a test, then opens a new window.
        m_journal.beforeDispose();
        open();
    }

    /** Runs the action and waits until the table has been built again. */
    private void rebuild(Runnable action) throws Exception {
        // A rebuild replaces the columns, so the disposal of the current first column signals that
        // the new table is ready.
        TableColumn old = m_journal.dataTable.getColumn(0);
        action.run();
        waitFor(old::isDisposed);
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails after ten seconds if the condition never holds, for instance when the action
            // caused no rebuild.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Handles one pending event; when none is pending, it sleeps briefly instead of
            // spinning.
            if (!Display.getDefault().readAndDispatch())
                Thread.sleep(5);
        }
        // Drains whatever is still queued, so the assertions see the settled table.
        while (Display.getDefault().readAndDispatch()) {
        }
    }

    private void click(int column) throws Exception {
        // A header click rebuilds the table with the new sort order.
        rebuild(() -> m_journal.dataTable.getColumn(column).notifyListeners(SWT.Selection, new Event()));
    }

    /** Only the column has a sorting arrow. */
    private void assertArrows(int column) {
        // The column with the arrow is the one whose header has an image; every other header must
        // have none.
        for (int i = 0; i < m_journal.dataTable.getColumnCount(); i++)
            assertEquals("column " + i, i == column, m_journal.dataTable.getColumn(i).getImage() != null);
    }

    private List<String> row(int index) {
        List<String> row = new ArrayList<String>();
        for (int i = 0; i < m_journal.dataTable.getColumnCount(); i++)
            row.add(m_journal.dataTable.getItem(index).getText(i));
        return row;
    }

    private List<String> column(int index) {
        List<String> column = new ArrayList<String>();
        for (int i = 0; i < m_journal.dataTable.getItemCount(); i++)
            column.add(m_journal.dataTable.getItem(i).getText(index));
        return column;
    }

    private Label statusBar() {
        for (Control control : m_shell.getChildren()) {
            // The status bar is found by its text pattern, digits followed by calls, among the
            // Shell's direct children.
            if (control instanceof Label && ((Label) control).getText().matches("\\d+ calls"))
                return (Label) control;
        }
        throw new AssertionError("no status bar");
    }

    private static List<TreeItem> treeItems(TreeItem item) {
        List<TreeItem> items = new ArrayList<TreeItem>();
        items.add(item);
        for (TreeItem child : item.getItems())
            items.addAll(treeItems(child));
        return items;
    }

    /** Selects the menu item reached through the texts. */
    private static void menu(Menu menu, String... path) {
        for (MenuItem item : menu.getItems()) {
            if (item.getText().equals(path[0])) {
                // Descends into the submenu of a matched item with the remaining texts.
                if (path.length > 1) {
                    menu(item.getMenu(), Arrays.copyOfRange(path, 1, path.length));
                } else {
                    // Flips the selection before notifying, so an item that holds a checked state
                    // flips as a real click would; Show grid and Show toolbar are expected to read
                    // true after one call.
                    item.setSelection(!item.getSelection());
                    item.notifyListeners(SWT.Selection, new Event());
                }
                return;
            }
        }
        // No item at this level has the text.
        throw new AssertionError("no menu item " + path[0]);
    }

    private static <T extends Widget> T find(Composite parent, Class<T> type) {
        return find(parent, type, null);
    }

    /** The first widget of the type (with the text, if given) below parent. */
    private static <T extends Widget> T find(Composite parent, Class<T> type, String text) {
        for (Control control : parent.getChildren()) {
            // Only Text and Button texts are compared; for any other widget, a given text never
            // matches, because equals(null) is false.
            if (type.isInstance(control) && (text == null || text.equals(control instanceof Text
                    ? ((Text) control).getText() : control instanceof Button ? ((Button) control).getText() : null)))
                return type.cast(control);
            // Searches depth-first through nested Composites, so the first match in child order
            // wins.
            if (control instanceof Composite) {
                T found = find((Composite) control, type, text);
                if (found != null)
                    return found;
            }
        }
        // Returns null when nothing matches; callers use the result directly.
        return null;
    }
}

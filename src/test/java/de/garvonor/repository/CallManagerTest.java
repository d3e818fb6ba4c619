/*
 * Checks the journal against its data file. setUp points the roots of the journal and of the
 * default call manager to fresh temporary folders and stores three calls, and each test then reads
 * them through a new DefaultJournal.
 */
package de.garvonor.repository;

import static de.garvonor.Fixtures.call;
import static de.garvonor.Fixtures.caller;
import static de.garvonor.Fixtures.date;
import static de.garvonor.Fixtures.ids;
import static de.garvonor.Fixtures.list;
import static de.garvonor.Fixtures.rt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.garvonor.Fixtures;
import de.garvonor.framework.ICall;
import de.garvonor.framework.ICaller;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Calls stored in the journal's file and read back by a new manager, as after a restart.
 */
public class CallManagerTest {

    @Rule
    public Fixtures.Config m_config = new Fixtures.Config();

    private final ICaller m_a = caller("A", "Ann", "A", "49 30 111");
    private final ICaller m_withheld = caller("W", "", "", null);
    private File m_root;

    @Before
    public void setUp() throws Exception {
        m_root = m_config.tempRoot("repository.DefaultJournal");
        m_config.tempRoot("repository.DefaultCallManager");
        // The calls: A on 01-01 with MSN 111 and CIP 16, W withheld on 01-05 with 222 and 16, and
        // B on 01-09 with 111 and CIP 1.
        rt().getCallManagerFactory().getCallManager("DefaultJournal").setCalls(list(
                call("2020-01-01 10:00", "111", "16", m_a), call("2020-01-05 10:00", "222", "16", m_withheld),
                call("2020-01-09 10:00", "111", "1", caller("B", "Ann", "A", "49 30 222"))));
    }

    @Test
    public void callsAreReadBackAfterRestartFilteredByMsnCipDateAndCaller() throws Exception {
        assertTrue(new File(m_root, "journal.dat").isFile());
        DefaultJournal journal = new DefaultJournal(rt());
        assertEquals("AWB", ids(journal.getCalls()));
        assertEquals("AB", ids(journal.getCalls(rt().getCallFactory().createMsn("111", ""))));
        assertEquals("AW", ids(journal.getCalls(rt().getCallFactory().createCip("16", ""))));
        // The date filter keeps the calls at or after the given time, here those of 01-05 and
        // 01-09.
        assertEquals("WB", ids(journal.getCalls(date("2020-01-05 10:00"))));
        // The UUID differs from A's, so the match comes from the number 49 30 111 alone.
        assertEquals("A", ids(journal.getCalls(caller("other", "", "", "49 30 111"))));
        assertTrue(journal.isDone());
    }

    @Test
    public void setAddsUpdateReplacesSameDateMsnAndCipRemoveDeletes() throws Exception {
        ICallManager journal = new DefaultJournal(rt());
        journal.setCalls(list(call("2020-01-10 10:00", "111", "16", caller("C", "", "", "49 30 333"))));
        ICall renamed = call("2020-01-01 10:00", "111", "16", caller("N", "New", "Name", "49 30 111"));
        // renamed has A's date, MSN and CIP and replaces it; the call with MSN 999 matches no
        // stored call and is not added, as NVBC shows.
        journal.updateCalls(list(renamed, call("2020-01-01 10:00", "999", "16", caller("X", "", "", null))));
        journal.updateCall(call("2020-01-05 10:00", "222", "16", caller("V", "", "", null)));
        assertEquals("NVBC", ids(new DefaultJournal(rt()).getCalls()));
        // The second call differs from B's only in the CIP, so only N is removed.
        journal.removeCalls(list(renamed, call("2020-01-09 10:00", "111", "16", m_a)));
        assertEquals("VBC", ids(new DefaultJournal(rt()).getCalls()));
    }
}

/*
 * Checks the caller directory's file: callers written with updateCaller are read back by a new
 * CallerDirectory. An update replaces the stored caller that has the same number or the same UUID.
 */
package de.garvonor.repository;

import static de.garvonor.Fixtures.caller;
import static de.garvonor.Fixtures.ids;
import static de.garvonor.Fixtures.rt;
import static org.junit.Assert.assertEquals;

import de.garvonor.Fixtures;
import de.garvonor.framework.ICaller;
import de.garvonor.framework.ICallerList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.Rule;

/**
 * Callers stored in the caller directory's file and read back; an update replaces the same number.
 */
public class CallerDirectoryTest {

    @Rule
    public Fixtures.Config m_config = new Fixtures.Config();

    @Test
    public void callersAreStoredAndUpdatedByNumber() throws Exception {
        File root = m_config.tempRoot("repository.CallerDirectory");
        ICallerManager directory = rt().getCallerManagerFactory().getCallerManager("CallerDirectory");
        ICaller a = caller("A", "Ann", "Alpha", "49 30 111");
        a.setAttribute("reject", "yes");
        directory.updateCaller(a);
        directory.updateCaller(caller("B", "Bob", "Beta", "49 30 222"));
        // A2 has A's number, so it replaces A whole, and A's reject attribute is gone too.
        directory.updateCaller(caller("A2", "Anna", "Alpha", "49 30 111"));
        // An unreadable line is appended to the file; reading must skip it and still return the
        // two callers.
        Files.write(new File(root, "callers.dat").toPath(), "broken\n".getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.APPEND);

        ICallerList callers = new CallerDirectory(rt()).getCallers();
        assertEquals("A2B", ids(callers));
        assertEquals("Anna", callers.get(0).getName().getFirstname());
        assertEquals(null, callers.get(0).getAttribute("reject"));
        assertEquals("Beta", callers.get(1).getName().getLastname());
        assertEquals(1, rt().getCallerManagerFactory().getAllCallerManagers("READ/WRITE").size());
    }

    @Test
    public void aCallerWhoseNumberChangedReplacesItsLine() throws Exception {
        m_config.tempRoot("repository.CallerDirectory");
        ICallerManager directory = new CallerDirectory(rt());
        directory.updateCaller(caller("A", "Ann", "Alpha", "49 30 111"));
        directory.updateCaller(caller("B", "Bob", "Beta", "49 30 222"));
        // Same UUID with a new number: the line is replaced in place, so A stays first and holds
        // 333.
        directory.updateCaller(caller("A", "Ann", "Alpha", "49 30 333"));
        ICallerList callers = new CallerDirectory(rt()).getCallers();
        assertEquals("AB", ids(callers));
        assertEquals("333", callers.get(0).getPhoneNumber().getCallNumber());
    }
}

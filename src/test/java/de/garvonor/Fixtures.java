/*
 * Builds test calls, callers and lists through the runtime's factories, and turns lists into
 * strings of caller UUIDs for compact assertions. Config is a JUnit rule: its set reads a
 * namespace's properties before the first change there, and after() puts each recorded namespace
 * back and deletes the temporary folders that tempRoot made.
 */
package de.garvonor;

import de.garvonor.framework.CallerFactory;
import de.garvonor.framework.ICall;
import de.garvonor.framework.ICallList;
import de.garvonor.framework.ICaller;
import de.garvonor.framework.ICallerList;
import de.garvonor.framework.configuration.ConfigManager;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.PIMRuntime;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Test data: calls and callers, and a rule that changes configuration keys for one test.
 */
public final class Fixtures {

    private Fixtures() {
    }

    public static IRuntime rt() {
        return PIMRuntime.getInstance();
    }

    public static Date date(String yyyyMMddHHmm) throws ParseException {
        // Parsed in the default time zone, e.g. 2020-01-02 10:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(yyyyMMddHHmm);
    }

    /** A caller; number as "intareacode areacode callnumber", null for a withheld one. */
    public static ICaller caller(String uuid, String first, String last, String number) {
        CallerFactory f = rt().getCallerFactory();
        // The number must have exactly three space-separated parts; fewer fail on p[2], and extra
        // parts are ignored.
        String[] p = (number == null) ? null : number.split(" ");
        return f.createCaller(uuid, f.createName(first, last, ""),
                (p == null) ? f.createPhonenumber(true) : f.createPhonenumber(p[0], p[1], p[2]));
    }

    public static ICall call(String date, String msn, String cip, ICaller caller) throws ParseException {
        return rt().getCallFactory().createCall(caller, rt().getCallFactory().createMsn(msn, ""),
                rt().getCallFactory().createCip(cip, ""), date(date));
    }

    public static ICallList list(ICall... calls) {
        ICallList list = rt().getCallFactory().createCallList();
        for (ICall call : calls)
            list.add(call);
        return list;
    }

    /** The caller UUIDs of the calls, in list order. */
    public static String ids(ICallList calls) {
        StringBuilder ids = new StringBuilder();
        // With single-letter UUIDs the result reads like ABC, so a whole expected order fits in
        // one string.
        for (int i = 0; i < calls.size(); i++)
            ids.append(calls.get(i).getCaller().getUUID());
        return ids.toString();
    }

    public static String ids(ICallerList callers) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < callers.size(); i++)
            ids.append(callers.get(i).getUUID());
        return ids.toString();
    }

    /** Sets configuration keys for one test and restores their namespaces afterwards. */
    public static class Config extends ExternalResource {

        private final Map<String, Properties> m_saved = new HashMap<String, Properties>();
        private final TemporaryFolder m_folder = new TemporaryFolder();

        public static ConfigManager config() {
            return rt().getConfigManagerFactory().getConfigManager();
        }

        public void set(String namespace, String key, String value) {
            // computeIfAbsent reads the namespace's properties only at its first change in a test,
            // so later calls to set keep that first reading for the restore.
            m_saved.computeIfAbsent(namespace, config()::getProperties);
            config().setProperty(namespace, key, value);
        }

        /** Points the root of the namespace to a new temporary folder. */
        public File tempRoot(String namespace) throws IOException {
            File folder = m_folder.newFolder();
            set(namespace, "root", folder.getPath());
            return folder;
        }

        protected void before() throws Throwable {
            // The temporary folder must exist before tempRoot can call newFolder on it.
            m_folder.create();
        }

        protected void after() {
            // Each recorded namespace gets back the properties read before its first change.
            m_saved.forEach(config()::setProperties);
            m_folder.delete();
        }
    }
}

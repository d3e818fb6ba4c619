package de.garvonor.repository;

import de.garvonor.framework.ICaller;
import de.garvonor.framework.ICallerList;
import de.garvonor.framework.configuration.ConfigManager;
import de.garvonor.framework.logging.Logger;
import de.garvonor.runtime.IRuntime;
import de.garvonor.util.io.LineFile;
import de.garvonor.util.io.Serializer;
import de.garvonor.util.io.SerializerException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The read/write caller store in the file repository.CallerDirectory:root + "/" + datafile, one
 * Serializer caller line per caller; active while repository.CallerDirectory:active is "true".
 */
public class CallerDirectory implements ICallerManager {

    public static final String ID = "CallerDirectory";
    private static final String NAMESPACE = "repository." + ID;

    private final Logger m_logger = new Logger();
    private final IRuntime m_runtime;

    public CallerDirectory(IRuntime runtime) {
        m_runtime = runtime;
    }

    public boolean isActive() {
        // Inactive when the property is absent, because equalsIgnoreCase(null) is false.
        return "true".equalsIgnoreCase(config().getProperty(NAMESPACE, "active"));
    }

    public String getRepositoryMode() {
        return "read/write";
    }

    /** The stored callers; a line that cannot be read is skipped with a warning. */
    public synchronized ICallerList getCallers() {
        List<String> lines = LineFile.read(getFile());
        ICallerList callers = m_runtime.getCallerFactory().createCallerList(lines.size());
        for (String line : lines) {
            if (line.trim().isEmpty())
                continue;
            try {
                callers.add(Serializer.toCaller(line.getBytes(StandardCharsets.UTF_8), m_runtime));
            } catch (SerializerException e) {
                m_logger.warn(ID, "Caller line skipped: " + e.getMessage());
            }
        }
        return callers;
    }

    /**
     * Replaces the caller with the caller's UUID by it; where no line has that UUID (or the caller
     * has none), the callers with its phone number; else adds it. Then writes the file.
     */
    public synchronized void updateCaller(ICaller caller) {
        ICallerList callers = getCallers();
        // A null UUID is treated as empty, and an empty UUID never matches by UUID.
        String uuid = caller.getUUID() == null ? "" : caller.getUUID();
        boolean byUuid = false;
        // This first pass decides once, for the whole list, whether lines are matched by UUID or
        // by phone number.
        for (int i = 0; i < callers.size(); i++)
            byUuid |= !uuid.isEmpty() && uuid.equals(callers.get(i).getUUID());
        List<String> lines = new ArrayList<String>();
        boolean replaced = false;
        for (int i = 0; i < callers.size(); i++) {
            // Every matching line is replaced. Example: with no UUID match, two stored lines with
            // the caller's phone number both become the caller.
            boolean same = byUuid ? uuid.equals(callers.get(i).getUUID())
                    : callers.get(i).getPhoneNumber().equals(caller.getPhoneNumber());
            lines.add(line(same ? caller : callers.get(i)));
            replaced |= same;
        }
        // Appended only when no line matched.
        if (!replaced)
            lines.add(line(caller));
        // Rewrites the whole file. Lines that getCallers skipped as unreadable are not in it.
        LineFile.write(getFile(), lines);
    }

    private static String line(ICaller caller) {
        return new String(Serializer.toByteArray(caller), StandardCharsets.UTF_8);
    }

    private File getFile() {
        return new File(config().getProperty(NAMESPACE, "root") + "/" + config().getProperty(NAMESPACE, "datafile"));
    }

    private ConfigManager config() {
        return m_runtime.getConfigManagerFactory().getConfigManager();
    }
}

package de.garvonor.repository;

import de.garvonor.framework.ICall;
import de.garvonor.framework.ICallList;
import de.garvonor.framework.logging.Logger;
import de.garvonor.runtime.IRuntime;
import de.garvonor.runtime.progress.AbstractProgressable;
import de.garvonor.util.io.LineFile;
import de.garvonor.util.io.Serializer;
import de.garvonor.util.io.SerializerException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A file with one call a line, read and written with progress: the base of the call managers and
 * the call importers and exporters. Lines are Serializer lines unless a subclass reads others.
 */
public abstract class AbstractCallFile extends AbstractProgressable {

    protected final Logger m_logger = new Logger();
    protected final IRuntime m_runtime;
    private final String m_id;

    protected AbstractCallFile(String id, IRuntime runtime) {
        m_id = id;
        m_runtime = runtime;
    }

    public String getID() {
        return m_id;
    }

    /** The calls of the file's lines; a line that cannot be read is skipped with a warning. */
    protected ICallList readCalls(File file) {
        // The whole file is held in memory as lines.
        List<String> lines = LineFile.read(file);
        ICallList calls = m_runtime.getCallFactory().createCallList();
        for (int i = 0; i < lines.size(); i++) {
            // Set before each line, so progress reaches (n-1)/n at most. The final 100 comes after
            // the loop.
            setProgress(i, lines.size());
            // Blank and whitespace-only lines are skipped without a warning.
            if (lines.get(i).trim().isEmpty())
                continue;
            try {
                calls.add(parseCall(lines.get(i)));
            } catch (SerializerException e) {
                // Line numbers are counted from 1 here.
                m_logger.warn(m_id, "Line " + (i + 1) + " of " + file + " skipped: " + e.getMessage());
            }
        }
        // Also marks an empty file as done, since the loop never ran.
        setProgress(1, 1);
        return calls;
    }

    /** The call of one line. */
    protected ICall parseCall(String line) throws SerializerException {
        // UTF-8 must match the decoding in writeCalls, or a file written here would not read back.
        return Serializer.toCall(line.getBytes(StandardCharsets.UTF_8), m_runtime);
    }

    /** Writes the calls as Serializer lines, replacing the file. */
    protected void writeCalls(File file, ICallList calls) {
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < calls.size(); i++) {
            setProgress(i, calls.size());
            try {
                lines.add(new String(Serializer.toByteArray(calls.get(i)), StandardCharsets.UTF_8));
            } catch (SerializerException e) {
                // The call is left out and the rest are still written.
                m_logger.warn(m_id, "Call not written to " + file + ": " + e.getMessage());
            }
        }
        // Rewrites the whole file, even when some calls were left out.
        LineFile.write(file, lines);
        setProgress(1, 1);
    }
}

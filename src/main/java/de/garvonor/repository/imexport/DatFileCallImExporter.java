package de.garvonor.repository.imexport;

import de.garvonor.framework.ICallList;
import de.garvonor.runtime.IRuntime;

import java.io.File;
import java.io.UncheckedIOException;

/**
 * Imports and exports calls as a journal file: one Serializer line per call.
 */
public class DatFileCallImExporter extends AbstractCallImporter implements ICallExporter {

    public static final String ID = "DatFileCallImExporter";

    /**
     * Must be set by setCallList before doExport.
     */
    private ICallList m_callList;

    public DatFileCallImExporter(IRuntime runtime) {
        super(ID, runtime);
    }

    public String getFilterName() {
        return "Journal file";
    }

    public void setCallList(ICallList callList) {
        m_callList = callList;
    }

    /** Writes the call list to the file; false where that fails. */
    public boolean doExport() {
        try {
            // Replaces the file. Calls that cannot be serialized are left out with a warning.
            writeCalls(new File(m_filename), m_callList);
            return true;
        } catch (UncheckedIOException e) {
            m_logger.error(getID(), e.getMessage());
            // Marked done so that a progress window polling this exporter ends.
            setProgress(1, 1);
            return false;
        }
    }
}

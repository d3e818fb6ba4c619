package de.garvonor.repository.imexport;

import de.garvonor.framework.ICallList;
import de.garvonor.repository.AbstractCallFile;
import de.garvonor.runtime.IRuntime;

import java.io.File;
import java.io.UncheckedIOException;

/**
 * An importer of calls (mode 1) from a *.dat file of one call a line.
 */
public abstract class AbstractCallImporter extends AbstractCallFile implements ICallImporter {

    /**
     * Must be set by setFilename before doImport or doExport.
     */
    protected String m_filename;

    protected AbstractCallImporter(String id, IRuntime runtime) {
        super(id, runtime);
    }

    public int getMode() {
        // 1 marks a call importer, as IImExporter.getMode defines.
        return 1;
    }

    public String getExtension() {
        return "*.dat";
    }

    public void setFilename(String filename) {
        m_filename = filename;
    }

    /** The calls of the file; null where it cannot be read. */
    public ICallList doImport() {
        try {
            return readCalls(new File(m_filename));
        } catch (UncheckedIOException e) {
            m_logger.error(getID(), e.getMessage());
            // Marked done so that a progress window polling this importer ends.
            setProgress(1, 1);
            return null;
        }
    }
}

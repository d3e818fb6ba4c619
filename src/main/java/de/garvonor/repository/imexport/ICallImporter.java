package de.garvonor.repository.imexport;

import de.garvonor.framework.ICallList;

/**
 * Reads calls from a file.
 */
public interface ICallImporter extends IImExporter {

    /**
     * The calls read; null where the file cannot be read.
     */
    ICallList doImport();
}

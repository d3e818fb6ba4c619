package de.garvonor.repository.imexport;

import de.garvonor.framework.ICallList;

/**
 * Writes calls to a file.
 */
public interface ICallExporter extends IImExporter {

    void setCallList(ICallList callList);

    /**
     * True when the file was written.
     */
    boolean doExport();
}

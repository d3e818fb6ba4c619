package de.garvonor.repository.imexport;

import de.garvonor.runtime.progress.IProgressable;

/**
 * An importer or exporter of a file type.
 */
public interface IImExporter extends IProgressable {

    /**
     * The key that ImExportFactory.getImporter and getExporter take.
     */
    String getID();

    /** 1: calls. */
    int getMode();

    String getFilterName();

    /** A file dialog filter such as *.dat */
    String getExtension();

    void setFilename(String filename);
}

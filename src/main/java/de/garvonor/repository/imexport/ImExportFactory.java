package de.garvonor.repository.imexport;

import de.garvonor.repository.imexporter.OldDatFileCallImporter;
import de.garvonor.runtime.PIMRuntime;

import java.util.Vector;

/**
 * The importers and exporters by id. Offered: the journal file importer and exporter. The old
 * journal importer is only handed out by its id (the Journal's migration asks for it).
 */
public class ImExportFactory {

    private static final ImExportFactory INSTANCE = new ImExportFactory();

    private ImExportFactory() {
    }

    public static ImExportFactory getInstance() {
        return INSTANCE;
    }

    public Vector<String> getAllImporterIds() {
        Vector<String> ids = new Vector<String>();
        // Only the journal file type is offered. The old journal importer is deliberately not
        // listed.
        ids.add(DatFileCallImExporter.ID);
        return ids;
    }

    public Vector<String> getAllExporterIds() {
        // One class both reads and writes, so both lists are equal. Each call returns a new
        // Vector.
        return getAllImporterIds();
    }

    /** A new importer of the id; null for an unknown id. */
    public IImExporter getImporter(String id) {
        // Checked first because getExporter does not know this id. Each call gives a new instance,
        // so filename and progress are never shared.
        if (OldDatFileCallImporter.ID.equals(id))
            return new OldDatFileCallImporter(PIMRuntime.getInstance());
        return getExporter(id);
    }

    /** A new exporter of the id; null for an unknown id. */
    public IImExporter getExporter(String id) {
        return DatFileCallImExporter.ID.equals(id) ? new DatFileCallImExporter(PIMRuntime.getInstance()) : null;
    }
}

/*
 * Round-trips a call list through the first exporter and the first importer that ImExportFactory
 * lists, using a temporary file, and compares the calls as serialized lines.
 */
package de.garvonor.repository.imexport;

import static de.garvonor.Fixtures.call;
import static de.garvonor.Fixtures.caller;
import static de.garvonor.Fixtures.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.garvonor.framework.ICallList;
import de.garvonor.util.io.Serializer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A call list written by the exporter comes back whole through the importer.
 */
public class ImExportTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Joins each call's Serializer line, one per row, so two lists compare field by field,
     * attributes included.
     */
    private static String lines(ICallList calls) throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < calls.size(); i++)
            lines.append(new String(Serializer.toByteArray(calls.get(i)), "UTF-8")).append('\n');
        return lines.toString();
    }

    @Test
    public void exportedCallsComeBackWhole() throws Exception {
        ICallList calls = list(call("2020-01-01 10:00", "111", "16", caller("A", "Ann", "A", "49 30 111")),
                call("2020-01-02 10:00", "222", "1", caller("W", "", "", null)));
        // An attribute on one call and a withheld number on the other make the round trip cover
        // both cases.
        calls.get(0).setAttribute("accepted", "yes");
        String file = new File(m_folder.getRoot(), "backup.dat").getPath();
        ImExportFactory factory = ImExportFactory.getInstance();
        String id = (String) factory.getAllExporterIds().get(0);
        IImExporter exporter = factory.getExporter(id);
        assertEquals(1, exporter.getMode());
        ((ICallExporter) exporter).setCallList(calls);
        exporter.setFilename(file);
        assertTrue(((ICallExporter) exporter).doExport());
        assertTrue(exporter.isDone());

        IImExporter importer = factory.getImporter((String) factory.getAllImporterIds().get(0));
        // The first character of the extension is dropped before it is compared with .dat.
        assertEquals(".dat", importer.getExtension().substring(1));
        importer.setFilename(file);
        assertEquals(lines(calls), lines(((ICallImporter) importer).doImport()));
        // Progress reads 100 once the import has returned.
        assertEquals(100, importer.getProgress());
        // An unknown importer id gives null, and so does asking for an exporter under the id
        // OldDatFileCallImporter.
        assertNull(factory.getImporter("unknown"));
        assertNull(factory.getExporter("OldDatFileCallImporter"));
    }
}

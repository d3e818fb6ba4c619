/*
 * Checks that a semicolon-separated journal file is imported with a configured date pattern,
 * keeping readable lines as calls and skipping unreadable ones with one warning each. The test
 * writes a temporary file and collects warnings through a handler on the "de.garvonor" logger. It
 * then imports through the factory and compares the calls' date, MSN, CIP, caller name and number
 * parts field by field.
 */
package de.garvonor.repository.imexporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.garvonor.framework.ICall;
import de.garvonor.framework.ICallList;
import de.garvonor.framework.IPhonenumber;
import de.garvonor.repository.imexport.IImExporter;
import de.garvonor.repository.imexport.ImExportFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An old journal file is imported with the date pattern given; lines it cannot read are skipped
 * with a log entry.
 */
public class OldDatFileCallImporterTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void oldLinesAreImportedAndBadLinesSkippedWithAWarning() throws Exception {
        File file = m_folder.newFile("ajournal.dat");
        // Of the five lines, the second's date does not match the pattern set below and the fourth
        // has only three fields, so the test expects those two to be skipped and three calls to
        // remain.
        Files.write(file.toPath(), ("2004-12-24 18:30;123;16;49 30 1234567;Meier\n"
                + "24.12.2004 18:30:00;123;16;;bad date\n"
                + "2004-12-25 08:00;456;1;030 99;\n"
                + "2004-12-26 09:00;123;16\n"
                + "2004-12-27 09:00;123;16;clired;\n").getBytes(StandardCharsets.UTF_8));
        List<LogRecord> warnings = new ArrayList<LogRecord>();
        // Only WARNING records are kept, so the count below is exactly the skipped lines and
        // ignores other log output.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.WARNING)
                    warnings.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // Attached to the parent namespace, the handler also gets records that the importer's
        // child loggers pass up through parent handlers.
        Logger.getLogger("de.garvonor").addHandler(handler);
        // The factory returns the interface type, so the casts are needed to set the pattern and
        // filename before importing.
        IImExporter importer = ImExportFactory.getInstance().getImporter("OldDatFileCallImporter");
        ((OldDatFileCallImporter) importer).setDatePattern("yyyy-MM-dd HH:mm");
        ((OldDatFileCallImporter) importer).setFilename(file.getPath());
        ICallList calls;
        try {
            calls = ((OldDatFileCallImporter) importer).doImport();
        } finally {
            // Removing the handler in finally keeps it from collecting warnings in later tests,
            // even when the import throws.
            Logger.getLogger("de.garvonor").removeHandler(handler);
        }

        assertEquals(3, calls.size());
        assertEquals(2, warnings.size());
        ICall first = calls.get(0);
        assertEquals("2004-12-24 18:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(first.getDate()));
        // The CIP code 16 is expected to come back with the additional text "Telephony".
        assertEquals("123|16|Telephony|Meier", first.getMSN().getMSN() + "|" + first.getCIP().getCIP() + "|"
                + first.getCIP().getAdditional() + "|" + first.getCaller().getName().getFullname());
        IPhonenumber number = first.getCaller().getPhoneNumber();
        assertEquals("49|30|1234567",
                number.getIntAreaCode() + "|" + number.getAreaCode() + "|" + number.getCallNumber());
        number = calls.get(1).getCaller().getPhoneNumber();
        // "030 99" has no international part, so the first field is empty and the area code keeps
        // its leading zero.
        assertEquals("|030|99", number.getIntAreaCode() + "|" + number.getAreaCode() + "|" + number.getCallNumber());
        // The literal "clired" in the number field is read as a suppressed number, not as digits.
        assertTrue(calls.get(2).getCaller().getPhoneNumber().isClired());
    }
}

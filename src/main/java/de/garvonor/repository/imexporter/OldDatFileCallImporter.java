package de.garvonor.repository.imexporter;

import de.garvonor.framework.ICall;
import de.garvonor.framework.IPhonenumber;
import de.garvonor.framework.CallerFactory;
import de.garvonor.repository.imexport.AbstractCallImporter;
import de.garvonor.runtime.IRuntime;
import de.garvonor.util.io.SerializerException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Imports the calls of an old journal file, one call a line: date;msn;cip;number;name. The date
 * is written in the date pattern given; the number is international area code, area code and
 * number separated by blanks (parts may be left out from the left), empty or "clired" for a
 * withheld number; the name is taken as the caller's last name. MSN aliases and CIP labels come
 * from the MSN and CIP managers.
 */
public class OldDatFileCallImporter extends AbstractCallImporter {

    public static final String ID = "OldDatFileCallImporter";

    private String m_datePattern = "dd.MM.yyyy HH:mm:ss";

    public OldDatFileCallImporter(IRuntime runtime) {
        super(ID, runtime);
    }

    public String getFilterName() {
        return "Old journal file";
    }

    public void setDatePattern(String pattern) {
        m_datePattern = pattern;
    }

    protected ICall parseCall(String line) throws SerializerException {
        // The limit of -1 keeps trailing empty fields, so "d;m;c;n;" still gives 5 fields, with an
        // empty name.
        String[] fields = line.split(";", -1);
        if (fields.length != 5)
            throw new SerializerException("expected date;msn;cip;number;name");
        Date date;
        try {
            // A new format on every line, using the pattern set at that time. It is lenient by
            // default, so an out-of-range field rolls over instead of failing.
            date = new SimpleDateFormat(m_datePattern).parse(fields[0].trim());
        } catch (ParseException e) {
            // Turned into a SerializerException so that readCalls skips the line with a warning.
            throw new SerializerException("date not in the pattern " + m_datePattern + ": " + fields[0]);
        }
        String msn = fields[1].trim();
        String cip = fields[2].trim();
        String number = fields[3].trim();
        CallerFactory callers = m_runtime.getCallerFactory();
        IPhonenumber phone;
        if (number.isEmpty() || number.equalsIgnoreCase("clired")) {
            phone = callers.createPhonenumber(true);
        } else {
            // Parts are taken from the right. "49 30 1234567" gives 49, 30, 1234567. "30 1234567"
            // gives "", 30, 1234567. "1 49 30 123" drops the leading 1.
            String[] given = number.split("\\s+");
            String[] parts = { "", "", "" };
            for (int i = 0; i < given.length && i < 3; i++)
                parts[2 - i] = given[given.length - 1 - i];
            phone = callers.createPhonenumber(parts[0], parts[1], parts[2]);
        }
        // Read for every line and used for the CIP label only.
        String language = m_runtime.getConfigManagerFactory().getConfigManager().getProperty("garvonor.global",
                "language");
        // Each call gets a new random caller UUID, so importing a file twice gives distinct
        // callers.
        return m_runtime.getCallFactory().createCall(
                callers.createCaller(UUID.randomUUID().toString(), callers.createName("", fields[4].trim(), ""), phone),
                m_runtime.getCallFactory().createMsn(msn, m_runtime.getMsnManager().getMsnLabel(msn)),
                m_runtime.getCallFactory().createCip(cip, m_runtime.getCipManager().getCipLabel(cip, language)), date);
    }
}

/*
 * Turns calls and callers into single escaped text lines and back through the runtime's factories.
 * The writers collect fields in a fixed order into a list, which join escapes and joins. The
 * readers split the bytes into a Fields cursor and take the fields off in the same order, so a
 * field added on one side must be added at the same place on the other. A call line holds its
 * caller's fields inline, and each attribute block starts with its count, which is how the reader
 * knows where the caller ends and the call's attributes begin.
 */
package de.garvonor.util.io;

import de.garvonor.framework.IAttribute;
import de.garvonor.framework.ICall;
import de.garvonor.framework.ICaller;
import de.garvonor.framework.IPhonenumber;
import de.garvonor.runtime.IRuntime;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Writes a call or a caller as one text line (UTF-8) and reads it back. Fields are separated by
 * ";"; a "\" escapes ";" and "\" in a value, "\n" and "\r" stand for line breaks. A call line:
 * date (milliseconds since 1970);MSN;MSN alias;CIP;CIP label;caller;call attributes. A caller:
 * UUID;first name;last name;additional;"clired" for a withheld number or "";international area
 * code;area code;number;caller attributes. Attributes: their count, then name;value of each.
 */
public final class Serializer {

    private static final char SEPARATOR = ';';
    private static final char ESCAPE = '\\';
    private static final String CLIRED = "clired";

    private Serializer() {
    }

    public static byte[] toByteArray(ICall call) throws SerializerException {
        // Only date and caller are checked here: the date becomes the first field and the caller
        // supplies the embedded caller fields.
        if (call.getDate() == null || call.getCaller() == null)
            throw new SerializerException("A call needs a date and a caller to be written");
        List<String> fields = new ArrayList<String>();
        fields.add(Long.toString(call.getDate().getTime()));
        fields.add(call.getMSN().getMSN());
        fields.add(call.getMSN().getAdditional());
        fields.add(call.getCIP().getCIP());
        fields.add(call.getCIP().getAdditional());
        // The caller's fields, its own attribute block included, come before the call's
        // attributes, so a call and caller that both have no attributes end in ;0;0.
        addCaller(fields, call.getCaller());
        addAttributes(fields, call.getAttributes());
        return join(fields);
    }

    /**
     * A line that ends early, or has a non-number where the date or a count belongs, throws
     * SerializerException; fields left over after the call's attributes are ignored.
     */
    public static ICall toCall(byte[] data, IRuntime runtime) throws SerializerException {
        Fields fields = new Fields(data);
        Date date = new Date(fields.nextNumber());
        String msn = fields.next();
        String msnAlias = fields.next();
        String cip = fields.next();
        String cipLabel = fields.next();
        ICaller caller = readCaller(fields, runtime);
        ICall call = runtime.getCallFactory().createCall(caller, runtime.getCallFactory().createMsn(msn, msnAlias),
                runtime.getCallFactory().createCip(cip, cipLabel), date);
        readAttributes(fields, call::setAttribute);
        return call;
    }

    public static byte[] toByteArray(ICaller caller) {
        List<String> fields = new ArrayList<String>();
        addCaller(fields, caller);
        return join(fields);
    }

    public static ICaller toCaller(byte[] data, IRuntime runtime) throws SerializerException {
        return readCaller(new Fields(data), runtime);
    }

    private static void addCaller(List<String> fields, ICaller caller) {
        IPhonenumber number = caller.getPhoneNumber();
        fields.add(caller.getUUID());
        fields.add(caller.getName().getFirstname());
        fields.add(caller.getName().getLastname());
        fields.add(caller.getName().getAdditional());
        // The withheld flag has its own field, and the three number parts are still written after
        // it.
        fields.add(number.isClired() ? CLIRED : "");
        fields.add(number.getIntAreaCode());
        fields.add(number.getAreaCode());
        fields.add(number.getCallNumber());
        addAttributes(fields, caller.getAttributes());
    }

    private static ICaller readCaller(Fields fields, IRuntime runtime) throws SerializerException {
        String uuid = fields.next();
        String firstname = fields.next();
        String lastname = fields.next();
        String additional = fields.next();
        // Any value other than the marker, an empty field included, means the number is not
        // withheld.
        boolean clired = fields.next().equals(CLIRED);
        String intAreaCode = fields.next();
        String areaCode = fields.next();
        String callNumber = fields.next();
        // For a withheld number the three number fields are read but not used, so the cursor still
        // moves past them.
        IPhonenumber number = clired ? runtime.getCallerFactory().createPhonenumber(true)
                : runtime.getCallerFactory().createPhonenumber(intAreaCode, areaCode, callNumber);
        ICaller caller = runtime.getCallerFactory().createCaller(uuid,
                runtime.getCallerFactory().createName(firstname, lastname, additional), number);
        readAttributes(fields, caller::setAttribute);
        return caller;
    }

    private static void addAttributes(List<String> fields, Map<String, IAttribute> attributes) {
        // Only each attribute's name and value are written, not its map key. The leading count
        // tells readAttributes how many pairs to take, e.g. 2;n1;v1;n2;v2.
        fields.add(Integer.toString(attributes.size()));
        for (IAttribute attribute : attributes.values()) {
            fields.add(attribute.getName());
            fields.add(attribute.getValue());
        }
    }

    private static void readAttributes(Fields fields, BiConsumer<String, String> target) throws SerializerException {
        // A count of zero or below reads no pairs.
        long count = fields.nextNumber();
        for (int i = 0; i < count; i++)
            target.accept(fields.next(), fields.next());
    }

    private static byte[] join(List<String> fields) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0)
                line.append(SEPARATOR);
            // Escaping stops a separator inside a value from ending the field: the values a;b and
            // c\ become a\;b;c\\, and a line break becomes \n, so the result stays one line.
            for (char c : fields.get(i).toCharArray()) {
                if (c == SEPARATOR || c == ESCAPE)
                    line.append(ESCAPE).append(c);
                else if (c == '\n')
                    line.append(ESCAPE).append('n');
                else if (c == '\r')
                    line.append(ESCAPE).append('r');
                else
                    line.append(c);
            }
        }
        return line.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The fields of a line, read one after the other. */
    private static final class Fields {

        private final List<String> m_fields = new ArrayList<String>();
        private int m_next;

        /**
         * Splits on unescaped separators and undoes join's escapes; a backslash before any other
         * character keeps just that character. The last field is added after the loop, so n
         * separators give n+1 fields and empty data gives one empty field.
         */
        Fields(byte[] data) {
            StringBuilder field = new StringBuilder();
            String line = new String(data, StandardCharsets.UTF_8);
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                // A backslash as the very last character has nothing to escape and is kept as a
                // literal backslash.
                if (c == ESCAPE && i + 1 < line.length()) {
                    c = line.charAt(++i);
                    field.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c);
                } else if (c == SEPARATOR) {
                    m_fields.add(field.toString());
                    field.setLength(0);
                } else {
                    field.append(c);
                }
            }
            m_fields.add(field.toString());
        }

        String next() throws SerializerException {
            if (m_next >= m_fields.size())
                throw new SerializerException("Line ends after " + m_fields.size() + " fields");
            return m_fields.get(m_next++);
        }

        long nextNumber() throws SerializerException {
            String field = next();
            try {
                return Long.parseLong(field);
            } catch (NumberFormatException e) {
                // next() has already advanced m_next, so the number in the message counts fields
                // from 1.
                throw new SerializerException("Field " + m_next + " is not a number: " + field);
            }
        }
    }
}

/*
 * Round-trips calls through Serializer, which turns one call into a byte line and parses such a
 * line back into a call. The main test fills every field with semicolons, backslashes and line
 * breaks, then compares each value read back and reserializes the result. Further tests check that
 * a withheld number survives the round trip and that malformed lines raise SerializerException.
 */
package de.garvonor.util.io;

import static de.garvonor.Fixtures.call;
import static de.garvonor.Fixtures.caller;
import static de.garvonor.Fixtures.rt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.garvonor.framework.ICall;
import de.garvonor.framework.ICaller;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * A call written as one line and read back.
 */
public class SerializerTest {

    @Test
    public void callComesBackWithAllFieldsAttributesAndSeparatorsInValues() throws Exception {
        // The names hold ";", "\\", "\n" and "\r", so the serializer must escape separators and
        // line breaks inside values.
        ICaller caller = rt().getCallerFactory().createCaller("u-1",
                rt().getCallerFactory().createName("Jo;e", "Back\\slash", "line\nbreak\r"),
                rt().getCallerFactory().createPhonenumber("49", "30", "123"));
        caller.setAttribute("reject", "yes");
        caller.setAttribute("image", "C:\\pics;1.jpg");
        ICall call = rt().getCallFactory().createCall(caller, rt().getCallFactory().createMsn("555", "Office;1"),
                rt().getCallFactory().createCip("16", "Telephony"), new java.util.Date(1234567890123L));
        call.setAttribute("rejected", "yes");
        byte[] line = Serializer.toByteArray(call);
        // Even though a name contains a newline, the serialized form must hold no raw newline, so
        // one call stays on one line.
        assertTrue(new String(line, StandardCharsets.UTF_8).indexOf('\n') < 0);

        ICall back = Serializer.toCall(line, rt());
        assertEquals(call.getDate(), back.getDate());
        assertEquals("555|Office;1|16|Telephony", back.getMSN().getMSN() + "|" + back.getMSN().getAdditional() + "|"
                + back.getCIP().getCIP() + "|" + back.getCIP().getAdditional());
        ICaller c = back.getCaller();
        assertEquals("u-1|Jo;e|Back\\slash|line\nbreak\r", c.getUUID() + "|" + c.getName().getFirstname() + "|"
                + c.getName().getLastname() + "|" + c.getName().getAdditional());
        assertEquals(caller.getPhoneNumber(), c.getPhoneNumber());
        assertEquals("yes", c.getAttribute("reject").getValue());
        assertEquals("C:\\pics;1.jpg", c.getAttribute("image").getValue());
        assertEquals("yes", back.getAttribute("rejected").getValue());
        // The call should have only its own attribute back, not the two caller attributes, so call
        // and caller attributes are kept apart.
        assertEquals(1, back.getAttributes().size());
        // Serializing the parsed call again must yield identical bytes, so the format is stable
        // across a round trip.
        assertArrayEquals(line, Serializer.toByteArray(back));
    }

    @Test
    public void withheldNumberStaysWithheld() throws Exception {
        ICall back = Serializer.toCall(Serializer.toByteArray(call("2020-01-01 10:00", "1", "16",
                caller("u", "", "", null))), rt());
        // The caller was built with a null number, and after the round trip it must still report a
        // withheld number.
        assertTrue(back.getCaller().getPhoneNumber().isClired());
    }

    @Test
    public void brokenLinesAreRejected() {
        // These are an empty line and two malformed field lists, and each must raise
        // SerializerException.
        for (String line : new String[] { "", "x;1;;16;", "1;1;;16;;u;a;b;c;;49;30;1;2;k" }) {
            try {
                Serializer.toCall(line.getBytes(StandardCharsets.UTF_8), rt());
                // Reached only if parsing did not throw, and the offending line is given as the
                // failure message.
                fail(line);
            } catch (SerializerException expected) {
            }
        }
    }
}

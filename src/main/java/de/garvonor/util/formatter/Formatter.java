package de.garvonor.util.formatter;

import de.garvonor.framework.ICall;
import de.garvonor.framework.ICaller;
import de.garvonor.framework.IPhonenumber;
import de.garvonor.framework.Name;
import de.garvonor.runtime.IRuntime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats callers and calls by the wildcard templates of garvonor.global (e.g. %callername% =
 * "%firstname% %lastname%"). Fields: %firstname% %lastname% %additional% %intareacode%
 * %areacode% %callnumber%, and for calls %date% %time%, which format the call's date with the
 * date patterns configured under those names. A template that names a number field gives "" for
 * a withheld number.
 */
public class Formatter {

    private static final String NAMESPACE = "garvonor.global";
    private static final Pattern FIELD = Pattern.compile("%(\\w+)%");
    private static final Pattern NUMBER_FIELD = Pattern.compile("%(intareacode|areacode|callnumber)%");

    private final IRuntime m_runtime;

    private Formatter(IRuntime runtime) {
        m_runtime = runtime;
    }

    public static Formatter getInstance(IRuntime runtime) {
        // Each call gives a new instance; the only state is the runtime.
        return new Formatter(runtime);
    }

    /** The caller formatted by the template configured for the wildcard, e.g. "%callername%". */
    public String getParsedCaller(String pattern, ICaller caller) {
        return parse(template(pattern), caller, null);
    }

    /** The call formatted by the template configured for the wildcard, e.g. "%calltime%". */
    public String getParsedCall(String pattern, ICall call) {
        return parse(template(pattern), call.getCaller(), call.getDate());
    }

    /** The configured template of the wildcard; the pattern itself where none is configured. */
    private String template(String pattern) {
        String template = config(pattern);
        // With no template configured, the argument is parsed as the template itself, so
        // "%lastname%, %firstname%" can be passed directly.
        return (template == null) ? pattern : template;
    }

    private String config(String key) {
        return m_runtime.getConfigManagerFactory().getConfigManager().getProperty(NAMESPACE, key);
    }

    private String parse(String template, ICaller caller, Date date) {
        IPhonenumber number = caller.getPhoneNumber();
        // This is checked on the template before any replacement, so a withheld number gives ""
        // for the whole result, never a partly filled one.
        if (number.isClired() && NUMBER_FIELD.matcher(template).find())
            return "";
        Name name = caller.getName();
        Matcher m = FIELD.matcher(template);
        StringBuilder result = new StringBuilder();
        while (m.find()) {
            String value;
            switch (m.group(1)) {
            case "firstname":
                value = name.getFirstname();
                break;
            case "lastname":
                value = name.getLastname();
                break;
            case "additional":
                value = name.getAdditional();
                break;
            case "intareacode":
                value = number.getIntAreaCode();
                break;
            case "areacode":
                value = number.getAreaCode();
                break;
            case "callnumber":
                value = number.getCallNumber();
                break;
            case "date":
            case "time":
                // A caller has no date, so %date% and %time% stay as written. The pattern is the
                // config value stored under the key with its percent signs, e.g. "%date%".
                value = (date == null) ? m.group() : new SimpleDateFormat(config(m.group())).format(date);
                break;
            default:
                // Unknown field names stay as written. Templates are not resolved again, so a
                // wildcard inside a template is not expanded.
                value = m.group();
            }
            // quoteReplacement keeps a "$" or "\" in a name from being read as a group reference.
            m.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        m.appendTail(result);
        // Removes the spaces that empty fields leave at the ends: "%firstname% %lastname%" with no
        // first name gives "Smith", not " Smith". Inner double spaces remain.
        return result.toString().trim();
    }
}

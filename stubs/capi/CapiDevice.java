package capi;

/**
 * STAND-IN for the ISDN card and its CAPI driver, a device that is not on this machine. It does not
 * talk to any hardware: it reports the information lines that the setting handed to it holds,
 * separated by "|", so that a run can give it input.
 */
public class CapiDevice {

    private final String m_lines;

    public CapiDevice(String lines) {
        m_lines = (lines == null) ? "" : lines;
    }

    /** The driver's information lines; none is null. */
    public String[] getInformation() {
        return m_lines.split("\\|", -1);
    }
}

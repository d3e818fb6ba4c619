package de.garvonor.ui.swt.service.journaling;

/**
 * A filter of the journal: its kind ("all", "msn", "cip" or "date") and its data (the MSN, the
 * CIP or the number of days; "" for all).
 */
class View {

    private String m_view;

    private String[] m_data;

    View(String view, String data) {
        m_view = view;
        // Null data is stored as "", so getData never returns null; only index 0 exists, and any
        // other index throws.
        m_data = new String[] { data == null ? "" : data };
    }

    String getView() {
        return m_view;
    }

    /**
     * @param index index of the data value; 0 is the data given to the constructor
     * @return the data value, never null
     */
    String getData(int index) {
        return m_data[index];
    }
}

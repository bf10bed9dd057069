/*
 * Holds one label/value string pair, used here for a reminder's lead-time label and formatted
 * alarm time.
 */
package app.schedule2;

public class LabelValue {
    public String label;
    public String value;

    public LabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}

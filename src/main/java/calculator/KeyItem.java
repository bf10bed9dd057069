/*
 * A mutable key description that KeyAdapter reads directly: label is shown, enabled drives the
 * view state and index is reported back. The adapter reads neither hint, icon nor kind.
 */
package calculator;

/**
 * One key of the game's key grid.
 */
public class KeyItem {
    public String label;
    public String hint;
    public String icon;
    public int index;
    public int kind;
    public boolean enabled;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

/*
 * Named on/off flag with public fields and plain accessors; enabled starts false and name null
 * until set.
 */
package almanac3;

public class ToggleItem {

    public String name;
    public boolean enabled = false;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }
}

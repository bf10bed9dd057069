/*
 * Plain holder of a label, target class, optional flag and order.
 */
package app.weather;

public class TypeInfo {
    public String label;
    public Class<?> targetType;
    public boolean optional;
    public int order;
}

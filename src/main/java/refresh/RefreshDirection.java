package refresh;

/**
 * Which edge of a two-way refresh list was pulled: TOP loads earlier items, BOTTOM later ones;
 * BOTH lets the layout take either.
 */
public enum RefreshDirection {
    TOP, BOTTOM, BOTH
}

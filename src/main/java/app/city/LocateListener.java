package app.city;

/** Asked to locate the user again. */
public interface LocateListener {
    void locate();
}

package adapter;

/**
 * A list of cities that a picker shows: the name shown at a position and that city's id.
 */
public interface CityItemSource {
    String getName(int position);

    String getId(int position);
}

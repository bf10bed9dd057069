/*
 * An immutable cartesian vector with dot and cross products, plus spherical coordinates in radians
 * that are computed on first use and then kept. fromSpherical builds the cartesian parts from
 * angles and radius and seeds the cache with them, so the getters return the given values without
 * recomputing them. equals and hashCode compare the three components exactly.
 */
package lunar;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import org.shredzone.commons.suncalc.util.ExtendedMath;

public class Vector3 {

    public final double x;
    public final double y;
    public final double z;

    /**
     * One cache per instance. Its fields stay empty until a getter computes them or fromSpherical
     * seeds them.
     */
    public final SphericalCache cache = new SphericalCache();

    /**
     * The array must hold exactly three values, in x, y, z order. Any other length throws before a
     * field is set.
     */
    public Vector3(double[] values) {
        if (values.length != 3) {
            throw new IllegalArgumentException("invalid vector length");
        }

        x = values[0];
        y = values[1];
        z= values[2];
    }

    public Vector3(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Angles are in radians. Example: longitude 0, latitude 0 and radius 2 give (2, 0, 0). The
     * seeded cache returns these arguments as given, without the 0 to 2π normalization done in
     * getLongitude.
     */
    public static Vector3 fromSpherical(final double longitude, final double latitude, final double radius) {
        Vector3 v = new Vector3(
                cos(longitude) * radius * cos(latitude),
                sin(longitude) * radius * cos(latitude),
                sin(latitude) * radius
        );
        v.cache.setValues(longitude, latitude, radius);
        return v;
    }

    /**
     * Right-handed: (1,0,0) × (0,1,0) gives (0,0,1). The result is a new vector with an empty
     * cache.
     */
    public Vector3 cross(Vector3 other) {
        double cross0 = (y * other.z) - (z * other.y);
        double cross1 = (z * other.x) - (x * other.z);
        double cross2 = (x * other.y) - (y * other.x);

        return new Vector3(cross0, cross1, cross2);
    }

    public double dot(Vector3 other) {
        return (x * other.x) + (y * other.y) + (z * other.z);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof Vector3)) {
            return false;
        }

        Vector3 vector = (Vector3) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0. This matches the
        // Double hash codes used in hashCode, so equal vectors hash alike.
        return Double.compare(x, vector.x) == 0 && Double.compare(y, vector.y) == 0 && Double.compare(z, vector.z) == 0;
    }

    public double getLongitude() {
        return cache.getLongitude();
    }

    public double getRadius() {
        return cache.getRadius();
    }

    public double getLatitude() {
        return cache.getLatitude();
    }

    @Override
    public int hashCode() {
        return Double.valueOf(x).hashCode() ^ Double.valueOf(y).hashCode() ^ Double.valueOf(z).hashCode();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "(x=" + x + ", y=" + y + ", z=" + z + ")";
    }

    // Spherical coordinates, computed lazily from the cartesian ones
    public class SphericalCache {
        /**
         * A null field means not yet computed. The fields are public Doubles, so a value written
         * directly is returned as it is.
         */
        public Double longitude = null;
        public Double radius = null;
        public Double latitude = null;

        /**
         * Synchronized on the cache, so concurrent first calls store one value. The result lies in
         * [0, 2π): for (0, -1, 0), atan2 gives -π/2, which becomes 3π/2. If x and y are both zero
         * by isZero, the result is 0.
         */
        public synchronized double getLongitude() {
            if (longitude == null) {
                if (ExtendedMath.isZero(x) && ExtendedMath.isZero(y)) {
                    longitude = 0.0;
                } else {
                    longitude = atan2(y, x);
                }

                if (longitude < 0) {
                    longitude += 2 * Math.PI;
                }
            }

            return longitude;
        }

        public synchronized double getRadius() {
            if (radius == null) {
                radius = sqrt((x * x) + (y * y) + (z * z));
            }
            return radius;
        }

        public synchronized double getLatitude() {
            if (latitude == null) {
                // hypotenuse holds the squared length in the xy-plane. Taking its root inside
                // atan2 gives a latitude in [-π/2, π/2], e.g. π/4 for (1, 0, 1).
                double hypotenuse = (x * x) + (y * y);
                if (ExtendedMath.isZero(z) && ExtendedMath.isZero(hypotenuse)) {
                    latitude = 0.0;
                } else {
                    latitude = atan2(z, sqrt(hypotenuse));
                }
            }
            return latitude;
        }

        /**
         * Overwrites all three values at once. fromSpherical uses this to skip recomputing them.
         */
        public synchronized void setValues(double longitude, double latitude, double radius) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.radius = radius;
        }
    }
}

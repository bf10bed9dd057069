package app.ui;

/** One cubic piece a + b*t + c*t^2 + d*t^3 of a spline, for t from 0 to 1. */
public class SplineSegment {
    public final float a, b, c, d;

    public SplineSegment(float a, float b, float c, float d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public float evaluate(float t) {
        return ((d * t + c) * t + b) * t + a;
    }
}

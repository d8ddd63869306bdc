package app.callbacks;

/**
 * Enum identifying each body metric.
 */
public enum BodyMetric {

    // User's weight
    WEIGHT,

    // User's height
    HEIGHT,

    // User's age
    AGE
}

/*
 * Static helpers shared by the geometry types: tolerance comparisons for numbers, vectors, points,
 * matrices, rotations and transformations, fixed two-decimal number formatting, defensive copying,
 * and millimetre–metre conversion. The comparisons build on one another: a point compares through
 * its vector, a rotation through its MatrixRotation matrix, and a transformation through its
 * translation and then its rotation.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

import java.text.NumberFormat;
import java.util.Locale;

public final class MathUtils {

    /**
     * Default epsilon
     */
    public static final double DEFAULT_EPSILON = 1.0e-3;

    /**
     * toMeter and toMillimeter both read this factor, so the two conversions invert each other:
     * 0.25 m gives 250 mm and back.
     */
    public static double MILLIMETER_TO_METER_FACTOR = 1e-3;

    private static final int DEFAULT_FLOATING_POINT_DIGITS = 2;

    /**
     * NumberFormat is not thread-safe, so every use goes through format, which synchronizes on it.
     * Locale.ROOT fixes '.' as the separator, and with grouping off and exactly two fraction
     * digits, 1234.5 prints as "1234.50".
     */
    private static final NumberFormat Format;
    static {
        Format = NumberFormat.getNumberInstance(Locale.ROOT);
        Format.setGroupingUsed(false);
        Format.setMinimumFractionDigits(DEFAULT_FLOATING_POINT_DIGITS);
        Format.setMaximumFractionDigits(DEFAULT_FLOATING_POINT_DIGITS);
    }

    private MathUtils() {
    }

    public static boolean equal(final double value1, final double value2, final double epsilon) {
        // The comparison is strict, so a difference exactly equal to epsilon fails, and any NaN
        // argument yields false. For example, equal(1.0, 1.0005, 1e-3) is true.
        return Math.abs(value1 - value2) < epsilon;
    }

    public static boolean elementEqual(final Vector a, final Vector b, final double epsilon) {
        // The same reference, including both null, counts as equal; exactly one null does not.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return equal(a.getX(), b.getX(), epsilon)
            && equal(a.getY(), b.getY(), epsilon)
            && equal(a.getZ(), b.getZ(), epsilon);
    }

    public static boolean elementEqual(final Matrix a, final Matrix b, final double epsilon) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // All nine entries must be within epsilon, and the first mismatch ends the scan.
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                if (!equal(a.get(i, j), b.get(i, j), epsilon)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean elementEqual(final Point a, final Point b, final double epsilon) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return elementEqual(a.toVector(), b.toVector(), epsilon);
    }

    public static boolean elementEqual(final IRotation a, final IRotation b, final double epsilon) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Comparing matrices lets an Euler and an axis-angle form of the same orientation match.
        // It also makes angle wrap-around, such as gamma −π versus π, give equal results.
        final Matrix mat1 = com.quatelor.roboticsAPI.geometricModel.math.MatrixRotation.of(a).getMatrix();
        final Matrix mat2 = com.quatelor.roboticsAPI.geometricModel.math.MatrixRotation.of(b).getMatrix();
        return elementEqual(mat1, mat2, epsilon);
    }

    public static boolean elementEqual(final ITransformation a, final ITransformation b, final double epsilon) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // The && short-circuits, so rotation matrices are built only when the translations match.
        return elementEqual(a.getTranslation(), b.getTranslation(), epsilon)
            && elementEqual(a.getRotation(), b.getRotation(), epsilon);
    }

    public static String format(final double number) {
        synchronized (Format) {
            return Format.format(number);
        }
    }

    public static IRotation defensiveCopy(final IRotation orig) {
        if (orig == null) {
            throw new IllegalArgumentException("orig is null");
        }
        final Class<?> type = orig.getClass();
        // This is an exact class test, not instanceof, so a subclass of a listed type is copied
        // rather than kept.
        if (type == Rotation.class
            || type == MatrixRotation.class
            || type == EulerZyxRotation.class
            || type == AxisAngleRotation.class) {
            return orig; // already immutable
        }
        return MatrixRotation.of(orig);
    }

    public static ITransformation defensiveCopy(final ITransformation orig)
    {
        if (orig == null)
        {
            throw new IllegalArgumentException("orig is null");
        }
        final Class<?> type = orig.getClass();
        if (type == Transformation.class
            || type == MatrixTransformation.class
            || type == XyzAbcTransformation.class
            || type == DefaultTransformation.class)
        {
            return orig; // already immutable
        }
        // Builds a DefaultTransformation from the same translation vector and a copied rotation.
        return DefaultTransformation.of(orig.getTranslation(),
                defensiveCopy(orig.getRotation()));
    }

    public static double toMeter(final double mmValue) {
        return mmValue * MILLIMETER_TO_METER_FACTOR;
    }

    public static double toMillimeter(final double mValue) {
        return mValue / MILLIMETER_TO_METER_FACTOR;
    }
}

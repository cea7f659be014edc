/*
 * Exposes the inherited double and float rounding helpers as static methods of this final class.
 */
package numeric;

public final class Rounding extends RoundingBase {
    public static int roundDouble(double value) {
        return RoundingBase.roundDouble(value);
    }

    public static int roundFloat(float value) {
        return RoundingBase.roundFloat(value);
    }
}

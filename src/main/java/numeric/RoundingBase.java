/*
 * Static wrappers over Kotlin's roundToInt for Java callers; for example, 2.5 gives 3 and -2.5
 * gives -2.
 */
package numeric;

import kotlin.math.MathKt;

/**
 * Rounds to the nearest int (ties up); values beyond the int range give its bound, NaN throws
 * IllegalArgumentException.
 */
public class RoundingBase {
    public static int roundDouble(double value) {
        return MathKt.roundToInt(value);
    }

    public static int roundFloat(float value) {
        return MathKt.roundToInt(value);
    }
}

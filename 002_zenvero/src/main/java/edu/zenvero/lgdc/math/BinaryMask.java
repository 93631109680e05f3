/*
 * Converts between a non-negative long bit mask and an arithmetic expression that sums powers of
 * two. For example, 13 becomes "1+4+8", and evaluating that string with exp4j gives 13 back.
 */
package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.project.Console;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class BinaryMask
{
    /**
     * Evaluates the expression as a double and truncates it to a long. When the result is
     * negative, or exp4j throws a RuntimeException, the error is reported through Console and -1
     * is returned as the failure marker.
     */
    public static long fromExpression(final String maskExpression)
    {
        try
        {
            final Expression e = new ExpressionBuilder(maskExpression).build();
            final long maskValue = (long) e.evaluate();
            if (maskValue >= 0)
            {
                return maskValue;
            }
            Console.showError("evaluated value of expression \"" + maskExpression + "\" is negative");
            return -1;
        }
        catch (RuntimeException ex)
        {
            Console.showError("expression evaultaion exception: " + ex + "\nExpression = " + maskExpression);
        }

        return -1;
    }

    public static String toExpression(final long maskValue)
    {
        if (maskValue < 0)
        {
            throw new IllegalArgumentException("maskValue is less than 0, " + maskValue);
        }

        final StringBuilder maskExpression = new StringBuilder(64);

        long mask = 1;
        // n shifts right while mask doubles, so mask is always the weight of n's current lowest
        // bit; for example, 5 gives "1+4".
        for (long n = maskValue; n > 0; n >>= 1)
        {
            if ((n & 1) > 0)
            {
                if (maskExpression.length() > 0) maskExpression.append('+');
                maskExpression.append(mask);
            }
            mask += mask;
        }

        if (maskExpression.length() > 0) return (maskExpression.toString());
        // Zero has no set bits, so it yields "0".
        return ("0");
    }
}

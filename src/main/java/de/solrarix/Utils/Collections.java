/*
 * Static numeric and formatting helpers that share only the constants zero and one. The rightAlign
 * overloads pad text on the left with spaces. The ggt overloads find a greatest common divisor by
 * repeated subtraction. exp sums a Taylor series using the BigDecimal fakultaet, and ln refines a
 * double estimate with Newton steps that call exp, so ln depends on exp's 20-digit accuracy.
 */
package de.solrarix.Utils;

import java.math.BigDecimal;

public class Collections
{
    private static final BigDecimal Big0 = new BigDecimal("0");
    private static final BigDecimal Big1 = new BigDecimal("1");

    /**
     * Pads until the part before the decimal point is len characters long, so decimal points line
     * up; e.g. 3.5 with len 4 has its point at index 1, and three spaces give "   3.5".
     */
    public static String rightAlign(double Zahl, int len)
    {
        String s = ""+Zahl;
        while (Math.min(s.length(), s.indexOf(".")) < len)
        {
            s = " "+s;
        }
        return s;
    }

    public static String rightAlign(long Zahl, int len)
    {
        String s = ""+Zahl;
        while (s.length() < len)
        {
            s = " "+s;
        }
        return s;
    }

    public static String rightAlign(String s, int len)
    {
        while (s.length() < len)
        {
            s = " "+s;
        }
        return s;
    }

    /**
     * Subtracts the smaller value from the larger until both are equal; e.g. (12, 18) becomes (12,
     * 6), then (6, 6), giving 6. A zero or negative input returns 1.
     */
    public static long ggt(long x, long y)
    {
        if ((x <= 0) || (y <= 0))
        {
            return 1;
        }
        long a = x;
        long b = y;
        while (a != b)
        {
            if (a > b)
            {
                a = a - b;
            }
            else
            {
                b = b - a;
            }
        }
        return a;
    }

    /**
     * Works on fractional values as well, e.g. 1.5 and 0.6 pass through 0.9 and 0.3 to 0.3;
     * compareTo ignores scale, so 0.30 and 0.3 count as equal.
     */
    public static BigDecimal ggt(BigDecimal x, BigDecimal y)
    {
        if ((x.signum() <= 0) || (y.signum() <= 0))
        {
            return Big1;
        }
        BigDecimal a = new BigDecimal(x.toString()).abs();
        BigDecimal b = new BigDecimal(y.toString()).abs();
        while (a.compareTo(b) != 0)
        {
            if (a.compareTo(b) > 0)
            {
                a = a.subtract(b);
            }
            else
            {
                b = b.subtract(a);
            }
        }
        return a;
    }

    /**
     * Adds the terms x^i / i! starting at i = 0, each divided to 20 decimal places, until a term's
     * magnitude is at most 1e-18 or 600 terms have been added.
     */
    public static BigDecimal exp(BigDecimal x)
    {
        BigDecimal a = Big0;
        BigDecimal diff = Big1;
        BigDecimal xhochn = Big1;
        BigDecimal diffMax = new BigDecimal("1e-18");
        int i = 0;
        while ((diff.abs().compareTo(diffMax) > 0) && (i < 3 * 200))
        {
            // Post-increment makes the first term x^0 / 0! = 1.
            diff = xhochn.divide(fakultaet(new BigDecimal(i++)),20, BigDecimal.ROUND_HALF_DOWN);
            a   = a.add(diff);
            xhochn = xhochn.multiply(x);
        }
        return a;
    }

    /**
     * Powers above 4 are split by the floor of their square root; e.g. y = 10 gives (x^3)^3 = x^9,
     * leaves y = 1, and one more multiplication gives x^10.
     */
    static BigDecimal pow(BigDecimal x, int y)
    {
        if (y < 0) throw new NumberFormatException();
        if (y == 0) return Big1;
        BigDecimal erg = Big1;
        if (Math.sqrt(y) > 2)
        {
           int WurzelY = (int)Math.sqrt(y);
           erg = pow(x, WurzelY);
           erg = pow(erg, WurzelY);
           y -= (WurzelY * WurzelY);
        }

        for (int i = 0; i < y; i++)
        {
            erg = erg.multiply(x);
        }
        return erg;
    }
    
    /**
     * Newton-Verfahren auf exp: y = y + x/exp(y) - 1, bis die Korrektur unter 1e-18 liegt.
     */
    public static BigDecimal ln(BigDecimal x) throws NumberFormatException
    {
        if (x.signum() <= 0) throw new NumberFormatException();
        // The double logarithm gives a start close enough that few Newton steps are needed; scale
        // 20 matches the precision of exp.
        BigDecimal y = new BigDecimal(Math.log(x.doubleValue())).setScale(20, BigDecimal.ROUND_HALF_DOWN);
        BigDecimal diff = Big1;
        BigDecimal diffMax = new BigDecimal("1e-18");
        int i = 0;
        // At most 100 corrections are applied, even if the 1e-18 bound is never reached.
        while ((diff.abs().compareTo(diffMax) > 0) && (i++ < 100))
        {
            diff = x.divide(exp(y), 20, BigDecimal.ROUND_HALF_DOWN).subtract(Big1);
            y    = y.add(diff);
        }
        return y;
    }

    /**
     * Recursive, one call per step down to 1; above 20! the product exceeds the long range and
     * overflows.
     */
    public static long fakultaet(long x) throws NumberFormatException
    {
        if (x < 0)
        {
            throw new NumberFormatException();
        }
        if (x == 0)
        {
            return 1;
        }
        else if (x == 1)
        {
            return 1;
        }
        return x * fakultaet(x - 1);
    }

    public static BigDecimal fakultaet(BigDecimal x) throws NumberFormatException
    {
        try
        {
          // setScale(0) throws when x has a nonzero fraction, so 2.5 is rejected while 3.0 passes;
          // the result is discarded and serves only as this check.
          x.setScale(0);
        }
        catch (ArithmeticException ae)
        {
          throw new NumberFormatException();
        }

        if (x.compareTo(Big0) < 0)
        {
            throw new NumberFormatException();
        }
        if (x.compareTo(Big0) == 0)
        {
            return Big1;
        }
        else if (x.compareTo(Big1) == 0)
        {
            return x;
        }
        // Recursion depth equals x.
        return x.multiply(fakultaet(x.subtract(Big1)));
    }
}

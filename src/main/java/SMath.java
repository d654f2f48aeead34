/* SimpleMath class
 * 
 * This class implements scaled math functionality. 
 * 
 * Scaled Math is fixed point numerical computing, utilizing the integer typed
 * variables, often mislabeled as Integer Math.
 * 
 */
public abstract class SMath {

    /*****************************
    * CLASS DATA
    ******************************/

    // builtin limits for highest accuracy arithmetic
    public static final int MAX_VALUE = 0x7fffffff;
    /**
     * One above Integer.MIN_VALUE, so that negating MIN_VALUE gives MAX_VALUE and stays in range.
     */
    public static final int MIN_VALUE = -2147483647;

    /**
     * These are e and pi scaled by 4096: 2.71828 * 4096 is about 11134 and 3.14159 * 4096 is about
     * 12868.
     */
    public static final int E = 11134;
    public static final int PI = 12868;

    // stored sine values in angle increments of one degree from 0 to 90
    // values are 12-bit fixed-point
    private final static int sineTable[] = {
	0,71,142,214,285,357,428,499,570,641,711,781,851,921,990,1060,1128,1197,1265,1333,
	1400,1468,1534,1600,1665,1730,1795,1859,1922,1985,2048,2109,2170,2230,2290,2349,2407,
	2464,2521,2577,2632,2686,2740,2793,2845,2896,2946,2995,3043,3091,3137,3183,3227,3271,3313,
	3355,3395,3434,3473,3510,3547,3582,3616,3649,3681,3712,3741,3770,3797,3823,3849,3872,3895,
	3917,3937,3956,3974,3991,4006,4020,4033,4045,4056,4065,4073,4080,4086,4090,4093,4095,4096
    };

    // fixed point conversions for maximum and minimum weighted averages 
    // used for fast approximation of vector lengths.
    final static int maxWeight = toFP("0.9375");
    /**
     * toFP("0.9375") gives 3840 and toFP("0.375") gives 1536.
     */
    final static int minWeight = toFP("0.375");

    // utility values
    public static final int ZERO = toFP(0);
    public static final int ONE = toFP(1);
    public static final int MINUS_ONE = toFP(-1);

    /********************************************************************************
      sin(x)  - Use sine table and linear interpolation between 0 and 90 degrees
                The input is an angle in fixed point radians
      cos(x)  - Calls sin method using x + PI/2 to calculate cosine
      tan(x)  - Calls sin and cos methods to calculate tangent
      cot(x)  - Calls tan method to calculate cotangent
      asin(x) - finds the closest value in the sine table
      acos(x) - uses PI/2 - asin(x) to calc acosine
    ********************************************************************************/

    private SMath() {}

    /*****************************
    * CONVERSION METHODS
    ******************************/

    /* toFP method
     * 
     * This convenience method converts an integer value to a
     * fixed point value.
     * 
     * The input value is a regular API integer
     * 
     * The output value is a scaled 12-bit precision fixed point integer
     */
    public static int toFP(int x)
    {
	// Only inputs from -524288 to 524287 fit after the shift.
	return x << 12;
    }
    
    /* toFP method
     * 
     * This convenience method converts a string to a
     * fixed point value.
     * 
     * The string input value should look like: 23.45678
     * 
     * Basically, it can be broken in to these parts.
     * - optional leading minus sign "-"
     * - left side of the decimal place means the ones places
     * - decimal place "."
     * - right side of the decimal place means the tenths, hundredths, etc. places.
     * - Even might not need decimal place or right side
     * 
     * The output value is a scaled 12-bit precision fixed point integer
     *
     */
    public static int toFP(String value)
    {
	int start = 0, resultint, result;
	int decplace;
	// without a fractional part, "-1" plus one adds nothing below
	String fract = "-1";

	// see if negative
	if (value.charAt(0) == '-')
	    start = 1;

	// find the decimal separator point first
	decplace = value.indexOf('.');

	// The fraction is taken as exactly four digits. "5" becomes "5000", and "1.5" gives 4096 +
	// (5001 << 12) / 10000 = 4096 + 2048 = 6144.
	if (decplace >= 0) {
	    // find fractional part of double
	    fract = value.substring(decplace + 1, value.length());
	    // pad if too short
	    while (fract.length() < 4) {
		fract += "0";
	    }

	    // truncate after 4 digits if too long
	    if (fract.length() > 4) fract = fract.substring(0, 4);  

	} else {
	    // no decimal place, so just get length after sign
	    decplace = value.length();	
	}

	// get integer part of string and convert to integer
	resultint = Integer.parseInt(value.substring(start, decplace));

	// left shift and make scaled one decimal value
	resultint = resultint << 12;

	// take the 4 decimal digits plus one and scale them to 12 bits
	result = ((Integer.parseInt(fract) + 1) << 12) / 10000;

	// add it to the integer part: 12 signed bits
	result = result + resultint;

	// The sign was skipped when parsing, so both parts are combined as a magnitude and negated
	// together.
	if (start == 1)
	    result = -result;

	return result;
    }

    /*********************************************************************
      toString - converts a fixed point value into a string 
     *********************************************************************/

    /* toString method
     * 
     * This convenience method converts a fixed point integer into a string
     * with four decimal places.
     * 
     * The input value is a 12-bit fixed point scaled integer.
     * 
     * The resulting string should look like: 23.4567
     * 
     * Basically, it can be broken in to these parts.
     * - optional leading minus sign "-"
     * - left side of the decimal place means the ones places
     * - decimal place "."
     * - right side of the decimal place means the tenths, hundredths, etc. places.
     * 
     */
    public static String toString(int value)
    {
	String str, fract;
	int q, f;
	boolean neg = false;


	// Work on the magnitude, so the shift and the mask both see a non-negative value.
	if (value < 0) {
	    neg = true;
	    value = -value;
	}

	// get the whole part of number
	q = value >> 12;

	// extract fraction, scale it to four decimal places
	f =  ((10000 * (value & 4095)) >> 12);
	// For example, 6144 gives q = 1 and f = 10000 * 2048 >> 12 = 5000, which prints as "1.5000".
	fract = Integer.toString(f);

	// pad fraction portion with zeros to make it 4 digits
	while (fract.length() < 4) {
	    fract = "0" + fract;
	}

	// append whole part, decimal point, and decimal part
	str = (neg ? "-" : "") + Integer.toString(q) + "." + fract;

	// return the string
	return str;
    }
    
    /* toString method
     * 
     * This convenience method converts a fixed point integer into a string
     * with the given number of decimal places.
     * 
     * The input value is a 12-bit fixed point scaled integer.
     * 
     * The resulting string should look like: 23.4567 with the given number of decimal places
     * 
     */
    public static String toString(int val, int decPlaces)
    {
	// Rounding happens first, then the extra trailing digits of the four-place string are cut off.
	String fval = toString(round(val, decPlaces));
	// With no places the decimal point is cut off too.
	if (decPlaces == 0) decPlaces = -1;
	return fval.substring(0, fval.length() - 4 + decPlaces );
    }
    
    /**
     * This adds half a unit of the last kept decimal, away from zero. Out-of-range places count as
     * 4, which adds nothing.
     */
    public static int round(int val, int decPlaces)
    {
	int round = 0;

	if (decPlaces < 0 || decPlaces > 4) decPlaces = 4;
	if (decPlaces == 0) {
	    round = 1 << 11;
	    decPlaces = -1;
	}
	// 205 is about 0.05 * 4096. The next two lines give 20 and 2.
	if (decPlaces == 1) round = 205;
	if (decPlaces == 2) round = (int)(0.005 * (1 << 12));
	if (decPlaces == 3) round = (int)(0.0005 * (1 << 12));

	if (val < 0)  round = -round;

	return val + round;
    }

    /* toInt method
     * 
     * This convenience method converts a fixed point integer into a integer
     * by rounding to the nearest whole number.
     * 
     * The input value is a 12-bit fixed point scaled integer.
     * 
     * The resulting output is a regular API integer without a scale factor applied.
     * 
     */
    public static int toInt(int val)
    {
	int result;
	// Rounds half away from zero. The shift floors, so a negative value adds one less than half:
	// -6144 (-1.5) becomes -4097 >> 12 = -2, and -4096 (-1) becomes -2049 >> 12 = -1.
	if (val >= 0) {
	    result = val + (1 << 11);
	} else {
	    result = val + (1 << 11) - 1;
	}

	return result >> 12;
    }



    /*****************************
    * ARITHMETIC METHODS
    ******************************/

    // helper method to divide
    public static int div(int a, int b) 
    { 
	int result;
	boolean minus;
	int scfactor;

	// shortcut for dividing by one
	if (b == ONE) return a;

	// handle integral numbers
	if ((b & 4095) == 0)
	{
		return a / (b >> 12);
	}

	// get positive values
	minus = false;
	if (a < 0) { a = -a; minus = true; }
	if (b < 0) { b = -b; minus = !minus; }

	// find necessary scale
	scfactor = 0;
	// Each band's upper bound shifted left by 12 - scfactor still fits in an int. For example,
	// 413695 << 12 = 1694494720. The last band has no upper bound, so the shift is done in a long.
	if (a > 413695)  scfactor =  3;
	if (a > 4100095) scfactor =  4;
	if (a > 8257535) scfactor =  6;
	if (a > 32833535)   scfactor =  8; 
	if (a > 132120575)  scfactor = 10;

	if (scfactor > 0) {
	    // 2 << (scfactor - 1) equals 1 << scfactor. Because it is added, b >> scfactor below is at
	    // least 1.
	    int addon = (2 << (scfactor-1));
	    a += addon;
	    b += addon;
	}

	// do the division
	result = (int)(((long)a << (12 - scfactor)) / (b >> scfactor));

	return minus ? -result : result;
    }

    /* mul method
     * 
     * This convenience method multiplies two fixed point integers.
     * 
     * The input values are a 12-bit fixed point scaled integers.
     * 
     * The resulting output is a scaled fixed point integer.
     * 
     */
    public static int mul(int a, int b) 
    { 
	int result;
	boolean minus;
	int scfactor;

	// shortcut for getting integer result
	if ((a & 4095) == 0) return ((a >> 12) * b);
	if ((b & 4095) == 0) return (a * (b >> 12));

	// get positive values
	minus = false;
	// The sign is decided before abs, while both original signs are still known.
	if ((a < 0) && (b > 0) || (a > 0) && (b < 0)) minus = true;
	if (a < 0) a = -a;
	if (b < 0) b = -b;

	// find necessary scale
	scfactor = 0;
	if (a > 413695 || b > 413695) scfactor =  2;
	if (a > 4100095 || b > 4100095) scfactor =  4;
	if (a > 41025535 || b > 41025535) scfactor =  6;

	if (scfactor > 0) {
	    int addon = (2 << (scfactor-1));
	    a += addon;
	    b += addon;
	}

	// The product is (ai + af)(bi + bf). This line is the whole-by-whole term.
	result = ((a >> 12) * (b >> 12)) << 12;
	// The fraction-by-fraction term is at most 4095 * 4095, which fits an int.
	result += (((a & 4095) * (b & 4095)) >> 12);
	// Each operand is pre-shifted by scfactor so the cross term fits. The final shift of 12 - 2 *
	// scfactor restores the scale.
	result += ((a & ~4095) >> scfactor) * ((b & 4095) >> scfactor) >> (12 - (scfactor << 1));
	result += ((a & 4095) >> scfactor) * ((b & ~4095) >> scfactor) >> (12 - (scfactor << 1));

	// This catches a sum that wrapped past MAX_VALUE.
	if (result < 0) throw new ArithmeticException("Overflow");

	return minus ? -result : result;
    }

    /* add method
     * 
     * This convenience method adds two fixed point integers.
     * 
     * The input values are a 12-bit fixed point scaled integers.
     * 
     * The resulting output is a scaled fixed point integer.
     * 
     */
    public static int add(int a, int b) 
    { 
	return a + b;
    }

    /* sub method
     * 
     * This convenience method subtracts two fixed point integers.
     * 
     * The input values are a 12-bit fixed point scaled integers.
     * 
     * The resulting output is a scaled fixed point integer.
     * 
     */
    public static int sub(int a, int b) 
    { 
	return a - b;
    }

    /* abs method
     * 
     * This convenience method returns the absolute value of a fixed point integer.
     * 
     * The input value is a 12-bit fixed point scaled integer.
     * 
     * The resulting output is a scaled fixed point integer.
     * 
     */
    public static int abs(int a)
    {
	return (a < 0) ? -a : a;
    }

    /* sqrt method
     * 
     * This convenience method computes the square root of a fixed point integer.
     * 
     * The input value is a 12-bit fixed point scaled integer.
     * An iterations count is passed along to give control over the accuracy of the result
     * 
     * The resulting output is a scaled fixed point integer.
     * 
     */
    public static int sqrt(int a, int iterations)
    { 
	if (a < 0) throw new ArithmeticException("Input Error");
	if (a == 0) return 0;

	// Newton iterations starting from (a + 1) / 2
	int x;
	// Newton's method for x * x = a, starting at (a + 1) / 2 in real units. For a = 4.0 (16384) it
	// starts at 10240 and then reaches 8396.
	x = (a + ONE) >> 1;
	for (int i = 0; i < iterations; i++) {
	    x = (x + div(a, x)) >> 1;
	}
	if (x < 0)
	    throw new ArithmeticException("Overflow");

	return x;
    }

    /* sqrt method
     * 
     * This convenience method computes the square root of a fixed point integer.
     * 
     * The input value is a 12-bit fixed point scaled integer.
     * The iterations count is chosen from the size of the input.
     * 
     * The resulting output is a scaled fixed point integer.
     * 
     */
    public static int sqrt(int a)
    { 
	int iterations = 8;

	// 409600 is 100.0 and 4096000 is 1000.0. Larger inputs get more iterations.
	if (a > 409600) iterations = 12;
	if (a > 4096000) iterations = 16;

	return sqrt(a, iterations);
    }


    /*****************************
    * TRIG METHODS
    ******************************/

    /**
     * Find trigonometric sine of an angle.
     *
     * @param ang is the angle in fixed point radians.
     *
     * @return sine of `ang`
     */
    public static int sin(int ang) {
	int tenths = 0, deg;

	// align angle between 0 and 2 * PI
	while (ang < 0) ang += (PI << 1);
	// An angle of exactly 2 * PI is left as is. It maps to 360 degrees, which gives 0.
	if (ang > (PI << 1))  ang = ang % (PI << 1);

	// convert angle to whole degrees
	deg = ang * 10 / 714;

	// unless on a quarter turn, get the remaining tenths of a degree
	if ((ang != 0) && (ang != PI/2) && (ang != PI)
	    && (ang != 3 * PI / 2) && (ang != (PI << 1))) {
	    tenths = ang * 100 / 714 - deg * 10;
	}

	// map the degree onto the first quadrant of the table. The mirrored quadrants count the
	// tenths back from the next whole degree.
	if (deg <= 90)	   return interpolateSine(deg, tenths);
	else if (deg < 180)  return interpolateSine(179 - deg + (10 - tenths) / 10, (10 - tenths) % 10);
	else if (deg <= 270)  return -interpolateSine(deg - 180, tenths); 
	else if (deg < 360)  return -interpolateSine(359 - deg + (10 - tenths) / 10, (10 - tenths) % 10);
	else 			 return -interpolateSine(360 - deg, tenths);
    }

    private static int interpolateSine(int step, int tenth)
    {
	// step < 90 keeps step + 1 inside the 91-entry table. The per-tenth step is the table gap
	// divided by 10, using integer division.
	if ((tenth > 0) && (tenth < 10) && (step < 90))
	{
	    int perTenth = (sineTable[step + 1] - sineTable[step]) / 10;
	    return sineTable[step] + tenth * perTenth;
	}
	else return sineTable[step];
    }

    /**
     * Find trigonometric cosine of an angle.
     *
     * @param ang is the angle in fixed point radians.
     *
     * @return cosine of `ang`
     */
    public static int cos(int ang) {
	// PI is even, so PI / 2 = 6434 is exact.
	return sin(ang + (PI/2) + 1);
    }

    /**
     * Find trigonometric tangent of an angle.
     *
     * @param ang is the angle in fixed point radians.
     *
     * @return tangent of `ang`
     */
    public static int tan(int ang) {
	// Where cos is 0, div throws ArithmeticException.
	return div(sin(ang), cos(ang));
    }

    /**
     * Find trigonometric cotan of an angle.
     *
     * @param ang is the angle in fixed point radians.
     *
     * @return cotan of `ang`
     */
    public static int cot(int ang) {
	return div(ONE, tan(ang));
    }

    /**
     * Find the inverse sine of a number.
     *
     * @param value is a fixed point number between -1 and 1.
     *
     * @return the angle in fixed point radians
     */
    public static int asin(int value) {

	int deg, bestdelta, v;
	boolean minus = false;

	if (value < 0) {
	    minus = true;
	}
	
	if (SMath.abs(value) > ONE) {
	    throw new ArithmeticException("Input error");
	}
	
	// get positive value
	v = SMath.abs(value);
	// match the closest table entry
	deg = 0;
	// Only a strictly smaller delta replaces the match, so ties keep the lower index.
	bestdelta = sineTable.length;
	for (int i = 0; i < sineTable.length; i++) {
	    int delta = SMath.abs(v - sineTable[i]);
	    if (delta < bestdelta) {
		bestdelta = delta;
		deg = i;
	    }	
	}

	// convert the table index in degrees to fixed point radians
	return (minus ? -(deg * PI / 180) : (deg * PI / 180));    
    }


    /**
     * Find the inverse cosine of a number.
     *
     * @param x is a fixed point number between -1 and 1.
     *
     * @return the angle in fixed point radians
     */
    public static int acos(int x) {
	return (PI/2) - asin(x);
    }

    /****************************
    * POWER FUNCTIONS
    *****************************/

    /**
     * Find `e` raised to `x`.
     *
     * @param x is the exponent
     *
     * @return `e`<sup>`x`</sup>
     */
    public static int exp(int x) {
	int val = 0;
	int m = SMath.abs(x) >> 12;

	if (m > 13)
	    throw new ArithmeticException("Overflow");

	// These entries are e^m scaled by 4096 for m from 0 to 13. e^14 * 4096 would exceed the int
	// range.
	val = new int[] {4096,11134,30266,82270,223634,607900,1652444,4491809,12210004,
	    33190232,90220404,245244484,666643625,1812125254}[m];

	int f = (SMath.abs(x) & 4095);

	if (f > 0) {
	    int sum = 0;
	    int fp = ONE;
	    int fc = 1;

	    // Six Taylor terms, 1 + f + f^2/2 + ... + f^5/120. fc holds the factorial of the current
	    // power.
	    for (int i = 0; i < 6; i++) {
		sum += (fp/fc);
		fp = mul(fp, f);
		fc = fc * (i+1);
	    }

	    val = mul(val,sum);       
	}

	// e^-x is computed as 1 / e^x.
	return (x < 0 ? div(ONE, val) : val);
    }

    /**
     * Find logorithm of a number.
     *
     * @param x is the real number for which the logarithm is sought.
     *
     * @return the natural logarithm of `x`
     */
    public static int log(int x) {

	if (x <= 0) throw new ArithmeticException("Input error");

	int step = 0;
	int lastPower = 0;
	int scaleLog = 0;
	// Halve until x is at most 1.5 (6144), or double until it is at least 0.75 (3072), so the series
	// below stays near 1. Each halving adds ln 2, and ln 2 * 4096 is about 2839.
	while (x > 6144) {
	    x = x >> 1;
	    step++;
	}
	while (x < 3072) {
	    x = x << 1;
	    step--;
	}

	scaleLog = step * 2839;
	int series = 0;
	int s = x - ONE;

	// This is the series ln(1 + s) = s - s^2/2 + s^3/3 ..., with s in [-0.25, 0.5]. It stops early
	// once a power reaches 0.
	for (int i = 1; i < 11; i++)
	{
	    int power = (lastPower == 0) ? s : mul(lastPower, s);
	    if (power == 0) break;
	    series += ((i % 2) != 0 ? power : -power) / i;
	    lastPower = power;
	}

	return scaleLog + series;
    } 

    /**
     * Find `a` raised to `b`.
     *
     * @param a is the base
     * @param b is the exponent
     *
     * @return `a`<sup>`b`</sup>
     */
    public static int pow(int a, int b) {
	int val = 0; 
	boolean inverse = false;
	if (b < 0) {inverse = true; b = -b;}
	// log throws for a <= 0. So this branch, and any fractional exponent, needs a positive base.
	if ((SMath.abs(a) < ONE) && (b > (3 << 12))) val = exp(mul(log(a),b));
	else {
	    val = intPower(a, b >> 12);
	    if ((b & 4095) != 0)
		val = mul(val,exp(mul(log(a),b & 4095)));
	}

	return (inverse ? div(ONE, val) : val);

    }

    // set up a for loop for integral exponents
    private static int intPower(int a, int b) {
	int result = ONE;
	// A zero base returns 0 even when b is 0.
	if (a == 0) return 0;
	for (int i = 0; i < b; i++) {
	    result = mul(result, a);
	}

	// The result is negative only for a negative base and an odd exponent. Any other sign change
	// means it wrapped.
	if ((result < 0) != (a < 0 && b % 2 != 0)) throw new ArithmeticException("Overflow");

	return result;
    }


    /*****************************
    * MIN/MAX/COMPARE METHODS
    ******************************/

    /**
     * Find the minimum value.
     *
     * @param x is a real number.
     * @param y is a real number different than x.
     *
     * @return the least of `x` or `y`.
     */
    public static int min(int x, int y) {
	return y >= x ? x : y;
    }

    /**
     * Find the maximum value.
     *
     * @param x is a real number.
     * @param y is a real number different than x.
     *
     * @return the greatest of `x` or `y`.
     */
    public static int max(int x, int y) {
	return x >= y ? x : y;
    }



    // approximates the vector length as 0.9375 * larger + 0.375 * smaller component
    public static int approximateLength(int dx, int dy)
    {
	dx = SMath.abs(dx);
	dy = SMath.abs(dy);

	// Swap so dx holds the larger magnitude. For (3, 4) this gives 0.9375 * 4 + 0.375 * 3 = 4.875.
	if (SMath.min(dx, dy) == dx) {
	    int temp = dx; 
	    dx = dy; dy = temp;
	}

	int result = SMath.mul(dx, SMath.maxWeight);
	result += SMath.mul(dy, SMath.minWeight);
	return result;
    }
}

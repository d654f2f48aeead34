/*
 * Checks SMath's fixed-point helpers against double results from java.lang.Math. Values carry 12
 * fraction bits: fp parses a decimal string through SMath.toFP, and real divides by 4096, so
 * fp("1.5") is 6144 and real(6144) is 1.5. Exact results are compared as raw ints, others within
 * one STEP, within TRIG, or relative to the expected value through near.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Fixed-point maths checked against java.lang.Math, within the precision each part aims at.
 */
public class SMathTest {
	// one step of the 12-bit fraction
	static final double STEP = 1 / 4096.0;
	// the sine table holds whole degrees, read to a tenth
	static final double TRIG = 0.01;

	static double real(int fp) {
		return fp / 4096.0;
	}
//------------------------------------------------------------------------------
	static int fp(String value) {
		return SMath.toFP(value);
	}
//------------------------------------------------------------------------------
	static void near(double expected, int actual, double relative) {
		// The tolerance scales with the expected value: 5251.75 at 0.005 allows about 26.26 either
		// way.
		assertEquals(expected, real(actual), Math.abs(expected) * relative);
	}
//------------------------------------------------------------------------------
	@Test
	public void conversions() {
		assertEquals(-3 * 4096, SMath.toFP(-3));
		assertEquals(1.5, real(fp("1.5")), STEP);
		assertEquals(-2.25, real(fp("-2.25")), STEP);
		assertEquals(3 * 4096, fp("3"));
		assertEquals(-0.5, real(fp("-0.5")), STEP);
		assertEquals("1.5000", SMath.toString(fp("1.5")));
		assertEquals("-2.2500", SMath.toString(fp("-2.25")));
		// The digit count rounds rather than cuts: 3.14159 gives "3.14", -2.25 to one place
		// "-2.3", and 1.5 to none "2".
		assertEquals("3.14", SMath.toString(fp("3.14159"), 2));
		assertEquals("-2.3", SMath.toString(fp("-2.25"), 1));
		assertEquals("2", SMath.toString(fp("1.5"), 0));
		assertEquals(SMath.toFP(-2), SMath.round(fp("-1.5"), 0));
		// toInt rounds to the nearest whole number with halves going away from zero, so -1.5 gives
		// -2 while 2.4 gives 2.
		assertEquals(-2, SMath.toInt(fp("-1.5")));
		assertEquals(2, SMath.toInt(fp("2.4")));
		assertEquals(-1, SMath.toInt(SMath.MINUS_ONE));
	}
//------------------------------------------------------------------------------
	@Test
	public void arithmetic() {
		assertEquals(fp("4.5"), SMath.mul(SMath.toFP(3), fp("1.5")));
		assertEquals(fp("-4.5"), SMath.mul(fp("-1.5"), SMath.toFP(3)));
		assertEquals(-3.375, real(SMath.mul(fp("1.5"), fp("-2.25"))), STEP);
		// scaled: the operands give up low bits
		near(1500.5 * 3.5, SMath.mul(fp("1500.5"), fp("3.5")), 0.005);
		assertEquals(fp("7.5"), SMath.div(fp("7.5"), SMath.ONE));
		assertEquals(fp("2.5"), SMath.div(fp("7.5"), SMath.toFP(3)));
		assertEquals(-3.0, real(SMath.div(fp("7.5"), fp("-2.5"))), STEP);
		near(500 / 1.5, SMath.div(SMath.toFP(500), fp("1.5")), 0.005);
		// 300000 / 1000.5 ≈ 299.85, from a dividend far above the range of a direct shift.
		near(300000 / 1000.5, SMath.div(SMath.toFP(300000), fp("1000.5")), 0.005);
		assertEquals(Math.sqrt(2), real(SMath.sqrt(SMath.toFP(2))), 2 * STEP);
		near(Math.sqrt(100000), SMath.sqrt(SMath.toFP(100000)), 0.001);
		// 0.9375 of the longer side and 0.375 of the shorter
		assertEquals(4.875, real(SMath.approximateLength(SMath.toFP(3), SMath.toFP(-4))), STEP);
	}
//------------------------------------------------------------------------------
	@Test
	public void trigonometry() {
		// The angles include values past π, negative ones and one past 2π, so reduction into the
		// table's range is exercised as well.
		double[] angles = {0.5, 2.0, 3.15, 3.5, 5.5, -0.5, 7.0};
		for (int i = 0; i < angles.length; i++) {
			int angle = fp(String.valueOf(angles[i]));
			assertEquals("sin " + angles[i], Math.sin(angles[i]), real(SMath.sin(angle)), TRIG);
			assertEquals("cos " + angles[i], Math.cos(angles[i]), real(SMath.cos(angle)), TRIG);
		}
		assertEquals(Math.tan(0.5), real(SMath.tan(fp("0.5"))), TRIG);
		assertEquals(1 / Math.tan(0.5), real(SMath.cot(fp("0.5"))), TRIG);
		assertEquals(Math.asin(0.5), real(SMath.asin(fp("0.5"))), TRIG);
		// asin of -1 checks the domain's end point, -π/2.
		assertEquals(Math.asin(-1), real(SMath.asin(SMath.MINUS_ONE)), TRIG);
		assertEquals(Math.acos(0.5), real(SMath.acos(fp("0.5"))), TRIG);
	}
//------------------------------------------------------------------------------
	@Test
	public void powers() {
		near(Math.exp(2.5), SMath.exp(fp("2.5")), 0.001);
		near(Math.exp(-1.5), SMath.exp(fp("-1.5")), 0.001);
		assertEquals(Math.log(10), real(SMath.log(SMath.toFP(10))), 0.002);
		assertEquals(Math.log(0.5), real(SMath.log(fp("0.5"))), 0.002);
		assertEquals(Math.log(0.1), real(SMath.log(fp("0.1"))), 0.002);
		assertEquals(Math.log(2), real(SMath.log(SMath.toFP(2))), 0.002);
		near(Math.pow(3, 1.5), SMath.pow(SMath.toFP(3), fp("1.5")), 0.005);
		near(Math.pow(3, -1.5), SMath.pow(SMath.toFP(3), fp("-1.5")), 0.005);
		near(Math.pow(0.5, 4), SMath.pow(fp("0.5"), SMath.toFP(4)), 0.01);
		// A negative base with a whole exponent comes out exact: (-2)³ = -8.
		assertEquals(SMath.toFP(-8), SMath.pow(SMath.toFP(-2), SMath.toFP(3)));
	}
//------------------------------------------------------------------------------
	@Test
	public void errors() {
		try {
			SMath.asin(fp("1.5"));
			fail("asin beyond 1");
		} catch (ArithmeticException e) {}
		try {
			SMath.log(0);
			fail("log of 0");
		} catch (ArithmeticException e) {}
		try {
			SMath.sqrt(SMath.MINUS_ONE);
			fail("sqrt of a negative");
		} catch (ArithmeticException e) {}
		try {
			// e¹⁴ ≈ 1202604 exceeds the 524288 that an int with 12 fraction bits can hold, while
			// e¹³ ≈ 442413 still fits.
			SMath.exp(SMath.toFP(14));
			fail("exp beyond 13");
		} catch (ArithmeticException e) {}
	}
}

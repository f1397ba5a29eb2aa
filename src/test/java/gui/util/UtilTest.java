/*
 * Checks Util's date rules, isFechaValida for real days in full dd-MM-yyyy and isRangoFcValid for
 * ordered ranges within a day limit.
 */
package gui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {

	@Test
	public void fechaValidaEsUnDiaRealEnElFormatoCompleto() {
		assertTrue(Util.isFechaValida("29-02-2028", "dd-MM-yyyy"));
		assertFalse(Util.isFechaValida("29-02-2027", "dd-MM-yyyy"));
		assertFalse(Util.isFechaValida("1-12-2026", "dd-MM-yyyy"));
		assertFalse(Util.isFechaValida("01/12/2026", "dd-MM-yyyy"));
		assertFalse(Util.isFechaValida("", "dd-MM-yyyy"));
	}

	@Test
	public void rangoDeFechasDeHastaSieteDiasEnOrden() {
		// 28-12 to 04-01 spans exactly 7 days across a year end and passes. An 8-day span, a
		// reversed pair and the impossible start 31-11 all fail.
		assertTrue(Util.isRangoFcValid(7, "28-12-2026", "04-01-2027"));
		assertFalse(Util.isRangoFcValid(7, "28-12-2026", "05-01-2027"));
		assertFalse(Util.isRangoFcValid(7, "02-12-2026", "01-12-2026"));
		assertFalse(Util.isRangoFcValid(7, "31-11-2026", "01-12-2026"));
	}
}

/*
 * Checks how the RDF header register ranks ranges: the highest quality wins, the first registered
 * wins a tie, unaccepted types are skipped, and clear drops everything, even a half-registered
 * range.
 */
package telneria.pan.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class RDFHeaderRegisterTest {

	/**
	 * Registers one range without parameters, and the quality call closes it, as the interface
	 * requires.
	 */
	private static void range(RDFHeaderRegister reg, String type, String subtype, int quality) {
		reg.registerType(type);
		reg.registerSubtype(subtype);
		reg.registerQuality(quality);
	}

	@Test
	public void highestQualityWinsAndFirstWinsWithinOne() {
		RDFHeaderRegister reg = new RDFHeaderRegister();
		range(reg, "text", "*", 5);
		range(reg, "text", "plain", 9);
		range(reg, "text", "turtle", 9);
		assertEquals("text/plain", reg.getPreferredRDFType());
	}

	@Test
	public void unacceptedTypeIsIgnoredAndNothingMatchedIsNull() {
		RDFHeaderRegister reg = new RDFHeaderRegister();
		range(reg, "application", "json", 10);
		assertNull(reg.getPreferredRDFType());
		range(reg, "*", "*", 1);
		assertEquals("*/*", reg.getPreferredRDFType());
	}

	@Test
	public void clearForgetsAll() {
		RDFHeaderRegister reg = new RDFHeaderRegister();
		range(reg, "text", "turtle", 10);
		reg.registerType("text");
		reg.clear();
		assertNull(reg.getPreferredRDFType());
		range(reg, "text", "plain", 3);
		assertEquals("text/plain", reg.getPreferredRDFType());
	}
}

/*
 * Tests DescriptionTx, which splits a six-part dot-separated identifier into location, parameter,
 * parameter type, interval, duration and version. It checks that the parts can be read and
 * changed, that the interval offset and local time zone are kept, that five parts are refused and
 * that a TimeSeriesContainer is filled from the parts. Regular and irregular intervals are tied to
 * the kind of offset, and the tests check that link.
 */
package hec.data.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Version;
import hec.io.TimeSeriesContainer;

import java.util.Map;

import org.junit.Test;

public class DescriptionTxTest {

	@Test
	public void parsesReadsAndChangesTheParts() {
		DescriptionTx description = new DescriptionTx("Loc.Flow.Inst.1Hour.0.raw");
		// Without an office argument the office id is the empty string.
		assertEquals("", description.getOfficeId());
		assertEquals("SWT", new DescriptionTx("SWT", "Loc.Flow.Inst.1Hour.0.raw").getOfficeId());
		assertEquals("Loc", description.getLocationID().getLocation());
		assertEquals("Flow", description.getParameterId());
		assertEquals("Inst", description.getParameterType().getParameterTypeMetaData().getParameterType());
		assertEquals("1Hour", description.getIntervalName());
		assertEquals(60, description.getMinutes());
		assertTrue(description.isRegular());
		assertEquals("0", description.getDuration().getMetaDataDuration().toString());
		assertEquals("raw", description.getVersion().toString());

		description.setVersion(new Version("rev"));
		// The offset is given in seconds: 1800 s is 30 minutes.
		description.setUtcIntervalOffset(1800);
		assertEquals(1800, description.getUtcIntervalOffset());
		assertEquals(30, description.getUtcIntervalOffsetInMinutes());
		// For a 1Hour interval, "-15min" is expected to be stored as 45 minutes past the hour,
		// that is 60 - 15.
		description.setUtcIntervalOffset("-15min");
		assertEquals(45 * 60, description.getUtcIntervalOffset());
		description.setLocalRegularTimeZone("America/Chicago");
		assertEquals("America/Chicago", description.getLocalRegularTimeZone().getID());
		// null clears the zone, so the zone string is then null.
		description.setLocalRegularTimeZone(null);
		assertNull(description.getLocalRegularTimeZoneString());
		// The identifier is rebuilt from the current parts, so the version set above shows in it.
		assertEquals("Loc.Flow.Inst.1Hour.0.rev", description.getTimeSeriesId());

		Map<DescriptionTx.Parts, String> parts = DescriptionTx.parse("Loc.Flow.Inst.1Hour.0.raw");
		assertEquals(6, parts.size());
		assertEquals("1Hour", parts.get(DescriptionTx.Parts.Interval));
		assertEquals("raw", parts.get(DescriptionTx.Parts.Version));
	}

	@Test
	public void refusesAnIdentifierWithFiveParts() {
		try {
			// Five parts are refused by the constructor and by parse with the same exception type.
			new DescriptionTx("Loc.Flow.Inst.1Hour.0");
			throw new AssertionError("five parts accepted");
		} catch (DataSetIllegalArgumentException expected) {
		}
		try {
			DescriptionTx.parse("Loc.Flow.Inst.1Hour.0");
			throw new AssertionError("five parts parsed");
		} catch (DataSetIllegalArgumentException expected) {
		}
		// a trailing "." is an empty sixth part
		assertEquals("", DescriptionTx.parse("Loc.Flow.Inst.1Hour.0.").get(DescriptionTx.Parts.Version));
	}

	@Test
	public void intervalKindFollowsTheOffset() {
		DescriptionTx irregular = new DescriptionTx("Loc.Flow.Inst.~1Day.0.raw");
		assertFalse(irregular.isRegular());
		// An irregular interval name such as "~1Day" has no offset.
		assertTrue(irregular.getTimeSeriesIdentifierMetaData().getIntervalOffset().isNoOffset());
		// a regular description only takes regular interval names
		DescriptionTx regular = new DescriptionTx("Loc.Flow.Inst.1Hour.0.raw");
		regular.setIntervalName("1Day");
		assertEquals(1440, regular.getMinutes());
		try {
			// Once the description is regular, an irregular interval name is refused.
			regular.setIntervalName("~1Day");
			throw new AssertionError("irregular interval taken with a regular offset");
		} catch (DataSetIllegalArgumentException expected) {
		}
		// an offset of 0 seconds stays a regular offset
		regular.setUtcIntervalOffset(0);
		assertTrue(regular.isRegular());
		assertEquals(0, regular.getUtcIntervalOffset());
	}

	@Test
	public void fillsAContainerWithThePartsAndZone() {
		// The hyphen splits location and parameter into base and sub parts, as the container
		// fields checked below show.
		DescriptionTx description = new DescriptionTx("Loc-Gage.Flow-Out.Inst.15Minutes.0.raw");
		description.setLocalRegularTimeZone("America/Chicago");
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		description.fillTimeSeriesContainer(tsc);
		assertEquals("Loc-Gage.Flow-Out.Inst.15Minutes.0.raw", tsc.getFullName());
		assertEquals("Loc", tsc.location);
		assertEquals("Gage", tsc.subLocation);
		assertEquals("Flow", tsc.parameter);
		assertEquals("Out", tsc.subParameter);
		assertEquals(15, tsc.interval);
		assertEquals("America/Chicago", tsc.timeZoneID);
	}
}

/*
 * Checks JSONParser's fallbacks: a non-JSON body gives message code -111, and reading a key from a
 * non-object element or from past the end of the array gives the string "null" instead of failing.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;

import com.syrario.banxue365.utils.JSONParser;

import org.json.JSONArray;
import org.junit.Test;

public class UtilsTest extends AppTestCase {

	@Test
	public void jsonParserGivesDefaultsForNonJsonAndMissingItems() throws Exception {
		assertEquals(-111, JSONParser.getMsgCode(JSONParser.buildJSON("<html>502</html>")));
		JSONArray a = new JSONArray("[1]");
		assertArrayEquals(new String[]{"null"}, JSONParser.getValuesFromJSONArray(a, new String[]{"k"}, 0)); // not an object
		assertEquals("null", JSONParser.getValueFromJSONArray(a, "k", 1)); // out of range
	}
}

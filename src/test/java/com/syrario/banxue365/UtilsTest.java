package com.syrario.banxue365;

import static org.junit.Assert.*;

import android.text.SpannableStringBuilder;

import com.syrario.banxue365.utils.JSONParser;
import com.syrario.banxue365.utils.SPUtils;

import org.json.JSONArray;
import org.junit.Test;

public class UtilsTest extends AppTestCase {

	@Test
	public void spUtilsStoresAndReadsByTheDefaultsType() {
		SPUtils.put(context, "e", new SpannableStringBuilder("abc"));
		SPUtils.put(context, "i", 7);
		SPUtils.put(context, "b", true);
		assertEquals("abc", SPUtils.get(context, "e", ""));
		assertEquals(7, SPUtils.get(context, "i", 0));
		assertEquals(true, SPUtils.get(context, "b", false));
		assertEquals("d", SPUtils.get(context, "none", "d"));
	}

	@Test
	public void jsonParserGivesDefaultsForNonJsonAndMissingItems() throws Exception {
		assertEquals(-111, JSONParser.getMsgCode(JSONParser.buildJSON("<html>502</html>")));
		JSONArray a = new JSONArray("[1]");
		assertArrayEquals(new String[]{"null"}, JSONParser.getValuesFromJSONArray(a, new String[]{"k"}, 0)); // not an object
		assertEquals("null", JSONParser.getValueFromJSONArray(a, "k", 1)); // out of range
	}
}

/*
 * Parses both R.java files into maps from type.name to id value and checks that every id in the
 * file aapt made under target equals the id with the same name in the checked-in R.java; names
 * found only in the checked-in file are not checked.
 */
package com.melrevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * aapt must give every resource that res/ defines the id of the given R.java, which the code was
 * compiled against.
 */
public class ResourceIdsTest {

	private static final Pattern TYPE = Pattern.compile("public static final class (\\w+)");
	private static final Pattern FIELD = Pattern.compile("public static final int(\\[\\])? (\\w+) ?= ?(.*?);");

	private static Map<String, String> read(String path) throws Exception {
		Map<String, String> ids = new LinkedHashMap<String, String>();
		String type = "";
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			Matcher t = TYPE.matcher(line);
			// A class line sets the resource type for the field lines after it, giving keys like
			// string.app_name.
			if (t.find()) {
				type = t.group(1);
				continue;
			}
			Matcher f = FIELD.matcher(line);
			if (f.find()) {
				// Whitespace is stripped so "{ 1, 2 }" and "{1,2}" compare equal; Integer.decode
				// turns both "0x10" and "16" into "16".
				String value = f.group(3).replaceAll("\\s", "");
				// aapt writes a styleable index as 0, the given R as 0x00000000
				ids.put(type + "." + f.group(2), value.startsWith("{") ? value : String.valueOf(Integer.decode(value)));
			}
		}
		return ids;
	}

	@Test
	public void aaptGivesTheIdsOfTheGivenR() throws Exception {
		Map<String, String> given = read("src/main/java/com/melrevik/android/R.java");
		Map<String, String> made = read("target/aapt/R.java");
		// Keeps an empty or unparsed aapt file from passing the loop with nothing to compare.
		assertTrue(made.containsKey("string.app_name"));
		for (Map.Entry<String, String> e : made.entrySet())
			assertEquals(e.getKey(), given.get(e.getKey()), e.getValue());
	}
}

/*
 * Contract for models that fill themselves from JSON text or a file.
 */
package com.lanvevan.android.parse;

import java.io.File;

public interface DefaultJSONData {
	public Object parse(File file);
	public Object parse(String jsonString);
}

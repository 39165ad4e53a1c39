package com.priroza.util.charset;

import com.ibm.icu.text.CharsetDetector;

abstract class CharsetRecognizer {

	abstract String getName();

	/**
	 * The default null means no language; recognizers can override it.
	 */
	public String getLanguage() {
		return null;
	}

	/*
	 * Match the byte data provided by the given CharsetDetector.
	 */
	abstract int match(CharsetDetector det);
}

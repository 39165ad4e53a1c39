/*
 * Contract for converting one value and reporting an int output type.
 */
package com.priroza.datasync;

public interface ConvertorInf {
	Object valueOf(Object value);

	int outputType();
}

/*
 * Declares a public class with no fields or methods.
 */
package com.priroza.report.engine;

public class ExcelGenerator {

}

/*
 * Declares a public class with no fields or methods.
 */
package com.priroza.dumper.impl;

public class ExcelDump{
    
}

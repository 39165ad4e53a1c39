/*
 * Holds shared constant values: temp directory paths, the default locale, boxed zeros and flags,
 * status, progress and company-type codes, currency codes and role strings.
 */
package com.priroza.common;

/**
 * The Class C.Common Constants.
 */
public class C {
    public final static String TEMP_DIR = "/temp";
    public final static String TEMP_DOWNLOAD_DIR = "/temp/download";

    public final static String LOCALE_DEFAULT = "zh";

    public final static String EMPTY_STRING = "";

    public final static Short ZERO_SHORT = (short) 0;
    /**
     * These boxed values are built with new, so each is a distinct object; FALSE_INTEGER and
     * ZERO_INTEGER are equal by equals but not by ==, so compare them with equals.
     */
    public final static Integer ZERO_INTEGER = new Integer(0);
    public final static Long ZERO_LONG = new Long(0);
    public final static Double ZERO_DOUBLE = new Double(0d);
    public final static Integer TRUE_INTEGER = new Integer(1);
    public final static Integer FALSE_INTEGER = new Integer(0);

    public final static String COMMON_SUCCESS = "S";
    public final static String COMMON_FAIL = "F";

    public final static String RECORD_STATUS_ACTIVE = "A";
    public final static String RECORD_STATUS_CANCEL = "C";
    /**
     * F is also the value of COMMON_FAIL, so a bare "F" cannot tell these two groups apart.
     */
    public final static String RECORD_STATUS_FORZEN = "F";

    public final static String CURRENCY_USD = "USD";
    public final static String CURRENCY_CNY = "CNY";
    public final static String CURRENCY_CNY_AS_RMB = "RMB";

    //record status
    public final static Integer RECORD_ACTIVE = new Integer(1);
    public final static Integer RECORD_DISABLE = new Integer(0);

    /**
     * These Short codes 1 and 0 have the same numbers as the Integer RECORD_ACTIVE and
     * RECORD_DISABLE, but equals between a Short and an Integer is false, so the boxed type must
     * match.
     */
    public final static Short STATUS_ACTIVE = (short) 1;
    public final static Short STATUS_CANCEL = (short) 0;

    public final static Short REF_SOURCE_SALES_ORDER = (short) 1;
    public final static Short REF_SOURCE_PURCHASES_ORDER = (short) 9;

    /**
     * Progress values are primitive shorts 0, 1 and 9, leaving the numbers between them unused.
     */
    public final static short PROGRSS_NOT_START = 0;
    public final static short PROGRSS_START = 1;
    public final static short PROGRSS_END = 9;

    //company type
    public final static Integer COMPANY_HLT = new Integer(0);
    public final static Integer COMPANY_CUSTOMER = new Integer(1);
    public final static Integer COMPANY_BROKER = new Integer(2);
    public final static Integer COMPANY_BOAT_AGENT = new Integer(3);
    public final static Integer COMPANY_ABROAD_AGENT = new Integer(4);
    public final static Integer COMPANY_CAR = new Integer(5);
    public final static Integer COMPANY_STORAGE = new Integer(6);

    //visit roles in buss
    public final static String ROLE_SALE = "CUS";
    public final static String ROLE_OPERATOR = "OP";
    public final static String ROLE_BUS = "BUS";
    public final static String ROLE_SPE = "DOC";
    public final static String ROLE_SETTLEMENT_CLERK = "CW";
    public final static String ROLE_ENTRY_CLERK = "ENTRY";
    public final static String ROLE_WRITE_OFF = "WRITEOFF";
    public final static String ROLE_SALE1 = "SALES";
}

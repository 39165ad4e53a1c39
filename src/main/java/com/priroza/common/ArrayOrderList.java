package com.priroza.common;

import java.util.ArrayList;

/**
 * Provides the array based implementation of order for Java's ArrayList that implements the List interface and is not thread safe.
 * <p>
 * Example:
 * <pre>
 * final ArrayOrderList list = new ArrayOrderList();
 * list.addAsc("col1");
 * list.addDesc("col2");
 * list.toOrderString();
 * </pre>
 */
public class ArrayOrderList extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;

    public static class Asc {
        public String name;

        public Asc(String name) {
            this.name = name;
        }
    }

    public static class Desc {
        public String name;

        public Desc(String name) {
            this.name = name;
        }
    }

    /**
     * add Asc column.
     *
     * @param name column name.
     */
    public void addAsc(String name) {
        this.add(new Asc(name));
    }

    /**
     * add Desc column.
     *
     * @param name column name.
     */
    public void addDesc(String name) {
        this.add(new Desc(name));
    }

    /**
     * Returns the string of order list.
     *
     * @return string of order list. format: order by col1 asc ,col2 desc.
     */
    public String toOrderString() {
        String result = "";
        // The list holds plain Objects. Entries that are neither Asc nor Desc are skipped without
        // error.
        for (Object obj : this) {
            if (obj instanceof Asc) {
                result += ((Asc) obj).name + " asc ,";
            } else if (obj instanceof Desc) {
                result += ((Desc) obj).name + " desc ,";
            }
        }

        // An empty list yields "", so callers can append the result unconditionally.
        if (!"".equals(result)) {
            // Drops only the last comma. For example, addAsc("a") then addDesc("b") gives " order
            // by a asc ,b desc " with a trailing space.
            result = " order by " + result.substring(0, result.length() - 1);
        }
        return result;
    }
}

/*
 * Shared formatters for compact dates (yyyyMMdd) and date-times (yyyyMMddHHmmss) with no
 * separators.
 */
package kd.ebg.aqap.banks.bcs.cmp.utils;

import java.time.format.DateTimeFormatter;

public class Constant {
    public static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd");
    public static final DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
}

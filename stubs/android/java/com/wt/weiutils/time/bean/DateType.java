// Stands in for the private library com.wt.weiutils: which fields DatePickDialog lets the user pick.
package com.wt.weiutils.time.bean;

public enum DateType {
    /** year, month, day, hour */
    TYPE_YMDH,
    /** year, month, day, hour, minute */
    TYPE_YMDHM
}

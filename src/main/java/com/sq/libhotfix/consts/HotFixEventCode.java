/*
 * Three outcomes of a hot-fix attempt: nothing to apply, applied, failed.
 */
package com.sq.libhotfix.consts;

public enum HotFixEventCode {
    NO_UPDATE,
    HOT_FIX_SUCCESS,
    HOT_FIX_FAIL
}

/*
 * Declares an empty class in the hot-fix package.
 */
package com.sq.libhotfix;

public class Fix {
}

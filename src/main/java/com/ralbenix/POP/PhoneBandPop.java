/*
 * Declares an empty class with no fields or methods.
 */
package com.ralbenix.POP;

public class PhoneBandPop {
}

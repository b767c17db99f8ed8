/*
 * Declares AdminPop, a public class with no fields or methods.
 */
package com.ralbenix.POP;

public class AdminPop {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.ralbenix.Activity;

public class MibaoActivity {
}

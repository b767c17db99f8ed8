/*
 * Declares an empty class with no fields or methods.
 */
package com.ralbenix.Fragment;

public class QMUIFragment {}

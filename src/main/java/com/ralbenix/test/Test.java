/*
 * Provides a main entry point that does nothing when run.
 */
package com.ralbenix.test;

public class Test {
    public static void main(String[] args) {
    }
}

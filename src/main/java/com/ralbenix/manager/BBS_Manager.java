/*
 * Declares an empty manager class with no fields or methods.
 */
package com.ralbenix.manager;

public class BBS_Manager {
}

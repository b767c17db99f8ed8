// Stand-in for Fast Android Networking (not served): request priority, kept for the callers' calls only.
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}

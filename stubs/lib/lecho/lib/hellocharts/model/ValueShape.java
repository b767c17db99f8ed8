// Stand-in for hellocharts, old API (not served): the shape drawn at each point of a line.
package lecho.lib.hellocharts.model;

public enum ValueShape {
    CIRCLE
}

// Stand-in for hellocharts, old API (not served): the slices of a pie chart, their labels, and the
// optional centre circle with up to two lines of text (font sizes in sp).
package lecho.lib.hellocharts.model;

import android.graphics.Color;

import java.util.List;

/**
 * Holds pie slices and centre-circle settings but, unlike the library's PieChartData, does not
 * extend AbstractChartData, so it carries no axes.
 */
public class PieChartData {
    private final List<ArcValue> values;
    private boolean hasLabels;
    private boolean hasLabelsOnlyForSelected;
    private boolean hasLabelsOutside;
    private boolean hasCenterCircle;
    private float centerCircleScale = 0.6f;
    private String centerText1;
    private int centerText1FontSize = 42;
    private int centerText1Color = Color.BLACK;
    private String centerText2;
    private int centerText2FontSize = 16;
    private int centerText2Color = Color.GRAY;

    public PieChartData(List<ArcValue> values) {
        this.values = values;
    }

    public List<ArcValue> getValues() {
        return values;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public void setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
    }

    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public void setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
    }

    public boolean hasLabelsOutside() {
        return hasLabelsOutside;
    }

    public void setHasLabelsOutside(boolean hasLabelsOutside) {
        this.hasLabelsOutside = hasLabelsOutside;
    }

    public boolean hasCenterCircle() {
        return hasCenterCircle;
    }

    public void setHasCenterCircle(boolean hasCenterCircle) {
        this.hasCenterCircle = hasCenterCircle;
    }

    public float getCenterCircleScale() {
        return centerCircleScale;
    }

    /** The centre circle's radius as a part of the pie's radius. */
    public void setCenterCircleScale(float centerCircleScale) {
        this.centerCircleScale = centerCircleScale;
    }

    public String getCenterText1() {
        return centerText1;
    }

    public void setCenterText1(String centerText1) {
        this.centerText1 = centerText1;
    }

    public int getCenterText1FontSize() {
        return centerText1FontSize;
    }

    public void setCenterText1FontSize(int centerText1FontSize) {
        this.centerText1FontSize = centerText1FontSize;
    }

    public int getCenterText1Color() {
        return centerText1Color;
    }

    public void setCenterText1Color(int centerText1Color) {
        this.centerText1Color = centerText1Color;
    }

    public String getCenterText2() {
        return centerText2;
    }

    public void setCenterText2(String centerText2) {
        this.centerText2 = centerText2;
    }

    public int getCenterText2FontSize() {
        return centerText2FontSize;
    }

    public void setCenterText2FontSize(int centerText2FontSize) {
        this.centerText2FontSize = centerText2FontSize;
    }

    public int getCenterText2Color() {
        return centerText2Color;
    }

    public void setCenterText2Color(int centerText2Color) {
        this.centerText2Color = centerText2Color;
    }
}

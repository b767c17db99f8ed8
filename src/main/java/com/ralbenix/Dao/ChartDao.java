package com.ralbenix.Dao;

import java.util.List;

/**
 * One trend chart: its name (the y axis title), line colour ("#RRGGBB"), the x labels (one per
 * period), the y labels (row names, "0" first) and one value per x label, an index into y_names.
 */
public class ChartDao {
    private String name;
    private String color;
    private List<String> x_names;
    private List<String> y_names;
    private List<Integer> values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<String> getX_names() {
        return x_names;
    }

    public void setX_names(List<String> x_names) {
        this.x_names = x_names;
    }

    public List<String> getY_names() {
        return y_names;
    }

    public void setY_names(List<String> y_names) {
        this.y_names = y_names;
    }

    public List<Integer> getValues() {
        return values;
    }

    public void setValues(List<Integer> values) {
        this.values = values;
    }
}

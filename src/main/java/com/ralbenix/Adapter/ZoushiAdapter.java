/*
 * Draws one line chart for each ChartDao in a list. For each row, getView copies the record's
 * values into a one-line table, builds the line and both axes from the record's x and y name
 * lists, and then sets a fixed viewport instead of letting the chart compute one. Each value is
 * both the height of a point and an index into the y names that labels it, and the y axis ticks
 * sit at 0, 1, 2 and so on, so each point is drawn at the height of its own label name.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralbenix.Dao.ChartDao;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.Utils;
import lecho.lib.hellocharts.view.LineChartView;

public class ZoushiAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each ChartDao supplies x names, y names, values with one per x name, a color string and the
     * y axis name.
     */
    private List<ChartDao> list;

    public ZoushiAdapter(Context context, List<ChartDao> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<ChartDao> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only the chart view is cached in the holder; the chart data is rebuilt on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.zoushi_list_item, null);
            holder = new ViewHolder();
            holder.chart = (LineChartView) convertView.findViewById(R.id.chart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        float[][] randomNumbersTab = generateValues(position);
        generateData(holder.chart, position, randomNumbersTab);
        // Turning off viewport calculation keeps the chart from replacing the viewport that
        // resetViewport sets next.
        holder.chart.setViewportCalculationEnabled(false);
        resetViewport(holder.chart, position);
        return convertView;
    }

    private class ViewHolder {
        public LineChartView chart;
    }

    /**
     * 生成横坐标值
     */
    private float[][] generateValues(int i) {
        // Builds a numberOfLines by x-name-count table in which each line gets the same copy of
        // the record's values, so getValues() needs at least as many entries as there are x names.
        List<String> x_names = list.get(i).getX_names();
        float[][] randomNumbersTab = new float[numberOfLines][x_names.size()];
        for (int x = 0; x < x_names.size(); ++x) {

            for (int j = 0; j < numberOfLines; ++j) {
                randomNumbersTab[j][x] = list.get(i).getValues().get(x);
            }
        }

        return randomNumbersTab;
    }

    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = true;

    /**
     * One line is drawn; generateValues and generateData both loop over this count.
     */
    private int numberOfLines = 1;

    private void generateData(LineChartView chart, int position, float[][] randomNumbersTab) {

        List<String> y_names = list.get(position).getY_names();
        List<String> x_names = list.get(position).getX_names();

        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<AxisValue> axisYValues = new ArrayList<AxisValue>();
        for (int x = 0; x < x_names.size(); ++x) {
            axisValues.add(new AxisValue(x, x_names.get(x).toCharArray()));
        }
        for (int j = 0; j < y_names.size(); ++j) {
            axisYValues.add(new AxisValue(j, y_names.get(j).toCharArray()));
        }
        chart.setZoomType(ZoomType.HORIZONTAL);
        chart.setValueSelectionEnabled(false);
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < numberOfLines; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < x_names.size(); ++j) {
                PointValue p = new PointValue(j, randomNumbersTab[i][j]);
                // The value is truncated to an int and used as an index into y_names, so 2.7 gives
                // y_names.get(2); every value must be at least 0 and below y_names.size().
                p.setLabel(y_names.get((int) randomNumbersTab[i][j]).toCharArray());
                values.add(p);
            }

            Line line = new Line(values);
            // The color string must be in a form that Color.parseColor accepts, such as "#RRGGBB".
            line.setColor(Color.parseColor(list.get(position).getColor()));
            line.setShape(shape);

            line.setCubic(false);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);

            lines.add(line);
        }

        LineChartData data = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis(axisValues).setHasLines(true).setName("期数");
            Axis axisY = new Axis(axisYValues).setHasLines(true).setName(list.get(position).getName());
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

        LineChartData data1 = new LineChartData(data);
        for (int i = 0; i < data1.getLines().size(); i++) {
            data1.getLines().get(i).setHasPoints(false);
            data1.getLines().get(i).setColor(Utils.DEFAULT_DARKEN_COLOR);
        }
        data1.getLines().get(0).setColor(Utils.DEFAULT_DARKEN_COLOR);


    }

    private void resetViewport(LineChartView chart, int position) {
        List<String> y_names = list.get(position).getY_names();
        List<String> x_names = list.get(position).getX_names();

        // Viewport spans the y-axis names vertically and the x-axis names horizontally
        final Viewport v = new Viewport(chart.getMaximumViewport());
        // The box spans 0 to the y name count vertically and ends at the x name count on the
        // right, which matches the positions the axis values and points were given.
        v.bottom = 0;
        v.top = y_names.size();
        v.right = x_names.size();

        chart.setMaximumViewport(v);
        // Negative insets widen the box: each side moves out by a quarter of the width, and top
        // and bottom move out by the height divided by the y count plus one. With a left edge of
        // 0, 20 x names and 5 y names, the box becomes -5 to 25 across and about -0.83 to 5.83 up.
        v.inset(-v.width() / 4, -v.height() / (y_names.size() + 1));
        // The right edge is then pulled in to 6, so the first view shows only the start of the x
        // range; horizontal zoom lets the user reach the rest.
        v.right = 6;

        chart.setCurrentViewport(v, true);
    }
}

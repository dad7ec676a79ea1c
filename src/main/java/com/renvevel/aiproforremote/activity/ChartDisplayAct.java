/*
 * Screen built around a line chart, with labels for name, driving time, distance, maximum and
 * average speed. initOther configures the chart and then calls initData before the base initOther.
 * initData has no speed data to show, so it shows a speed_not_data toast and finishes the
 * activity, which means the chart and the labels are never filled. The gesture and selection
 * listener methods are all empty.
 */
package com.renvevel.aiproforremote.activity;

import android.view.Menu;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;

/**
 * 表格显示界面
 */
public class ChartDisplayAct extends BaseActivity implements OnChartGestureListener, OnChartValueSelectedListener,TopFunctionBarInterface {

    TopFunctionBar topFunctionBar;
    private LineChart mChart;
    TextView tv_Name,tv_MaxSpeed,tv_AverageSpeed,tv_DrivingTime,tv_Distance;
    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    public void findWidget() {
        topFunctionBar= (TopFunctionBar)findViewById(R.id.act_codescan_topfunctionbar);
        mChart = (LineChart) findViewById(R.id.act_chart_display_linechart);
        tv_Name= (TextView) findViewById(R.id.act_chart_display_name);
        tv_DrivingTime= (TextView) findViewById(R.id.act_chart_display_drivingtime);
        tv_Distance= (TextView) findViewById(R.id.act_chart_display_distance);
        tv_MaxSpeed= (TextView) findViewById(R.id.act_chart_display_maxspeed);
        tv_AverageSpeed= (TextView) findViewById(R.id.act_chart_display_averagespeed);
    }

    @Override
    public void initWidget() {
        topFunctionBar.setResponse(this);
    }

    @Override
    protected void initOther() {
        // Chart setup runs before initData, which closes the screen. The base initOther still runs
        // afterwards, because finish only schedules the close and does not stop the current
        // method.
        initChart();
        initData();
        super.initOther();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_chart_display;
    }

    public void initChart() {
        // mChart is looked up again here, so initChart does not depend on findWidget having run.
        mChart = (LineChart) findViewById(R.id.act_chart_display_linechart);
        // enable touch gestures
        mChart.setOnChartGestureListener(this);

        mChart.setOnChartValueSelectedListener(this);

        // enable scaling and dragging
        mChart.setNoDataTextDescription("You need to provide data for the chart.");
        // Touch, drag and scaling on both axes are enabled, and pinch zoom scales both axes
        // together; highlighting of values is on, but its indicator lines are hidden.
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setHighlightIndicatorEnabled(false);
        // Starts a 1000 ms animation along the x axis.
        mChart.animateX(1000);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Keeps the first and last x labels inside the chart instead of letting them be cut at the
        // edges.
        xAxis.setAvoidFirstLastClipping(true);

    }
    public void initData(){
        // 没有速度数据，提示后关闭界面
        ArrayList<Float> deviceGPSDataList = null;
        Logd("150325 -- initData -- deviceGPSDataList.size() = " + (deviceGPSDataList == null ? 0 : deviceGPSDataList.size()));
        Application.showToast(R.string.speed_not_data);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added.
        return true;
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onClickBack() {
        // Back closes the screen; the other top bar callbacks are empty.
        finish();
    }

    @Override
    public void onClickChooseBtn() {

    }

    @Override
    public void onClickFunctionBtn() {

    }

    @Override
    public void onClickMore(boolean isMore) {

    }
}

/*
 * Shows the DVR memory card's used and free space as a two-slice pie chart. On init it first stops
 * recording when the app status is "Recording", then asks the device for total space over HTTP.
 * Only after that answer parses does it ask for free space, and the second callback builds the
 * chart from the total and freeDVR fields. Sizes are read as the text after "=" with the "G"
 * suffix removed, and are shown in GB.
 */
package com.renvevel.aiproforremote.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;

import tw.com.a_i_t.IPCamViewer.CameraCommand;

public class SDStatus extends BaseActivity implements TopFunctionBarInterface
{
	private PieChart mChart;
	
	long			free;
	/**
	 * Free space in GB, parsed from the second response.
	 */
	float 			freeDVR;
	/**
	 * Bytes per GB (1073741824), used by getPieData to turn byte counts into GB labels.
	 */
	long 			divider=1024*1024*1024;
	String 			Unit="GB";
	TopFunctionBar	TopFunctionBar;
	TextView			tv_totalSpace;
	/**
	 * Total space in GB from the first response. It must be set before the free space callback
	 * builds the chart.
	 */
	float				total;

	PieData					mPieData			= null;				//圆饼图数据
	/**
	 * Two decimal places, so 29.7 becomes "29.70".
	 */
	DecimalFormat			decimalFormat		= new DecimalFormat("0.00");		//格式化小数

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mChart = (PieChart) findViewById(R.id.spread_pie_chart);
		TopFunctionBar = (TopFunctionBar)findViewById(R.id.act_sdStatus_topfunctionbar);
		TopFunctionBar.setResponse(this);
		tv_totalSpace=(TextView)findViewById(R.id.tv_totalSpace);
	}

	/**
	 * If the status is "Recording", sends the record command and then blocks the calling thread
	 * for 1500 ms. If no command URL is available, it neither sends nor waits.
	 */
	private void setStandby()
	{
		if (Application.mRecordStatus.equals("Recording"))
		{
			URL url = CameraCommand.commandCameraRecordUrl();
			if (url != null)
			{
				CameraCommand.SendRequest sendRequest = new CameraCommand.SendRequest(false);
				sendRequest.execute(url);
				try
				{
					Thread.sleep(1500);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void initOther()
	{
		// Recording is stopped first (setStandby), then the card's space is loaded.
		setStandby();
		getStatus();
		super.initOther();
	}
	
	private void getStatus()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		// Each query gives up after 6000 ms.
		client.setTimeout(6000);
		
		String url_temp = "http://" + Application.DVR_IP + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.SDTotalSpace";
		try
		{
			client.get(url_temp, new TextHttpResponseHandler()
			{

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable)
				{
					Logd("------- onFailure!----------" + responseString);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString)
				{
					Logd("------- onSuccess!----------" + responseString);
					try
					{
						// Everything after the first "=" is kept and the "G" is removed. For
						// example, "SDTotalSpace=29.7G" becomes 29.7.
						String strTotalSpace = responseString.substring(responseString.indexOf("=") + 1);
						total = Float.valueOf(strTotalSpace.replace("G", ""));
					} catch (Exception e)
					{
						e.printStackTrace();
						// If the total can't be parsed, free space is never requested and the
						// chart stays empty.
						return;
					}
					
					// Nested inside the first callback so that the free space query starts only
					// once total is known.
					AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(6000);
					
						
					String url_temp = "http://" + Application.DVR_IP + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.SDFreeSpace";
					try
					{
						client.get(url_temp, new TextHttpResponseHandler()
						{
							@Override
							public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable)
							{
								Logd("------- onFailure!----------");
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,String responseString)
							{
								Logd("------- onSuccess!----------" + responseString);
								// Parsed the same way as the total, so "=12.2G" becomes 12.2.
								String strFreeSpace = responseString.substring(responseString.indexOf("=") + 1);
								freeDVR = Float.valueOf(strFreeSpace.replace("G", ""));
								tv_totalSpace.setText("总容量：" + decimalFormat.format(total) + Unit);
								try{
									mPieData = getPieDataByDvr();
									showChart(mChart, mPieData);
								}catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e2)
		{
			e2.printStackTrace();
		}
		
	}
	
	/**
	 * Draws a donut chart: a 60% inner hole and a 64% translucent ring, slices as percentages with
	 * no slice labels, and the legend in the center. It animates over 1000 ms on each axis.
	 */
	private void showChart(PieChart pieChart,PieData pieData)
	{
		pieChart.setHoleColorTransparent(false);

		pieChart.setHoleRadius(60f);					//半径
		pieChart.setTransparentCircleRadius(64f);		//半透明圈
		pieChart.setDescription("");					//饼状图描述
		mChart.setDrawSliceText(false);
		pieChart.setDrawCenterText(true);  				//饼状图中间可以添加文字
		pieChart.setRotationAngle(90); 					// 初始旋转角度
		pieChart.setRotationEnabled(true); 				// 可以手动旋转
		pieChart.setUsePercentValues(true); 			//显示成百分比
		pieChart.setCenterText("");  					//饼状图中间的文字

		pieChart.setData(pieData);

		Legend mLegend = pieChart.getLegend();  		//设置比例图
		mLegend.setPosition(Legend.LegendPosition.PIECHART_CENTER);
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);

		//设置显示动画
		pieChart.animateXY(1000, 1000);
	}
	
	/**
	 * Slice 0 is used space and slice 1 is free space, coloured gray and blue in that order. For
	 * example, total 29.7 and free 12.2 give a used value of 17.5, labelled "17.50GB" and
	 * "12.20GB".
	 */
	private PieData getPieDataByDvr() throws Exception
	{
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		
		float used=total-freeDVR;
		yValues.add(new Entry(used, 0));
		yValues.add(new Entry(freeDVR, 1));
        
		xValues.add("已使用:"+decimalFormat.format(used)+Unit);
		xValues.add("剩余:"+decimalFormat.format(freeDVR)+Unit);
		
		PieDataSet pieDataSet = new PieDataSet(yValues, "");

		pieDataSet.setSliceSpace(1f); 	//设置个饼状图之间的距离
		
		ArrayList<Integer> colors = new ArrayList<Integer>();

		colors.add(Color.rgb(205, 205, 205));
        colors.add(Color.rgb(114, 188, 223));
		pieDataSet.setColors(colors);

		pieDataSet.setDrawValues(false);
		// A 5 dp selection shift converted to pixels by densityDpi/160. At 480 dpi this gives 15
		// pixels.
		pieDataSet.setSelectionShift(5 * (getResources().getDisplayMetrics().densityDpi / 160f));
		
		PieData pieData = new PieData(xValues, pieDataSet);
		
		return pieData;
	}
	
	/**
	 * Splits phone storage into four slices: .mp4 files in the emer folder, .mp4 and .jpg files
	 * under the Aipro folder, and the free field. The byte sizes are divided by divider for the GB
	 * labels.
	 */
	private PieData getPieData() throws Exception
	{
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		File m_EmergencyVideoFile =new File(FileUtils.getInstance().getSDPATH()+"Aipro/");
		File m_EmergencyVideoFile2 =new File(FileUtils.getInstance().getSDPATH()+"Aipro/emer/");
		float emergency= FileUtils.getInstance().getFileSizesTraverse(m_EmergencyVideoFile2, ".mp4");
		float video= FileUtils.getInstance().getFileSizesTraverse(m_EmergencyVideoFile, ".mp4");
		float photo= FileUtils.getInstance().getFileSizesTraverse(m_EmergencyVideoFile, ".jpg");
		float gps= FileUtils.getInstance().getFileSizesTraverse(m_EmergencyVideoFile, ".gps");
        
		yValues.add(new Entry(emergency, 0));
		yValues.add(new Entry(video, 1));
		yValues.add(new Entry(photo, 2));
		yValues.add(new Entry(free, 3));
		xValues.add("紧急录制:"+decimalFormat.format(emergency/divider)+Unit);
		xValues.add("视频:"+decimalFormat.format(video/divider)+Unit);
		xValues.add("照片:"+decimalFormat.format(photo/divider)+Unit);
		xValues.add("剩余:"+decimalFormat.format((float) free/divider)+Unit);
		
		PieDataSet pieDataSet = new PieDataSet(yValues, "");

		pieDataSet.setSliceSpace(1f); 	//设置个饼状图之间的距离
		
		ArrayList<Integer> colors = new ArrayList<Integer>();

		colors.add(Color.rgb(205, 205, 205));
        colors.add(Color.rgb(114, 188, 223));
        colors.add(Color.rgb(255, 123, 124));
        colors.add(Color.rgb(205, 135, 200));
		pieDataSet.setColors(colors);

		pieDataSet.setDrawValues(false);
		pieDataSet.setSelectionShift(5 * (getResources().getDisplayMetrics().densityDpi / 160f));
		
		PieData pieData = new PieData(xValues, pieDataSet);
		
		return pieData;
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_sdstatus;
	}

	/**
	 * The top bar's back button closes the screen.
	 */
	@Override
	public void onClickBack()
	{
		finish();
	}

	@Override
	public void onClickChooseBtn()
	{

	}

	@Override
	public void onClickFunctionBtn()
	{

	}

	@Override
	public void onClickMore(boolean isShow)
	{

	}

	@Override
	public Object getClassInstance()
	{
		return this;
	}
}

/*
 * Builds an AChartEngine line chart of one series of readings and returns it as a view. A
 * constructor stores the values, axis titles, x-axis labels and a type string. lineView then
 * places each value at x = 1, 2, 3 and so on, and attaches the text labels at the same x
 * positions. It picks the top of the y axis from the type and styles one green series with its
 * values printed at each point.
 */
package com.bratezo.yilingdoctor.healthy.mobilemedical;

import android.content.Context;
import android.graphics.Color;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;

public class AChartEngine {
	private XYSeriesRenderer seriesRenderer;
	private XYSeries series;
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;
	private GraphicalView graView;
	/**
	 * Default top of the y range; lineView replaces it with 15 or 50 for two type strings and
	 * never resets it.
	 */
	private double y = 200;
	private String type;
	private Context context;
	private double[] Ypoints;// y轴数值点
	private String[] xLable;// x轴标签点
	private String xTitle;// x轴名称
	private String yTitle;// y轴名称
	private String chartTitle;// 标题名称
	public AChartEngine(Context context, double[] ypoints) {
		this.context = context;
		Ypoints = ypoints;

	}

	/**
	 * lineView needs the values this constructor sets: it loops over xLable and calls equals on
	 * type, so both must be non-null.
	 */
	public AChartEngine(Context context, double[] ypoints, String xTitle,
		String yTitle, String chartTitle, String[] xLable,String type) {
		this.context = context;
		this.Ypoints = ypoints;
		this.type = type;
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		this.chartTitle = chartTitle;
		this.xLable = xLable;
	}

	public GraphicalView lineView() {

		mDataset = new XYMultipleSeriesDataset();
		series = new XYSeries("");
		// Example: Ypoints {5.2, 6.1, 7.0} becomes the points (1, 5.2), (2, 6.1) and (3, 7.0).
		for (int i = 0; i < Ypoints.length; i++) {
			series.add(i + 1, Ypoints[i]);
		}
		// 添加点线
		mDataset.addSeries(series);
		mRenderer = new XYMultipleSeriesRenderer();
		// 设置是否能够缩放和点击
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setClickEnabled(true);
		mRenderer.setFitLegend(true);
		mRenderer.setOrientation(Orientation.HORIZONTAL);
		mRenderer.setXTitle(xTitle);
		mRenderer.setYTitle(yTitle);
		mRenderer.setAxisTitleTextSize(20);
		mRenderer.setChartTitle(chartTitle);
		mRenderer.setChartTitleTextSize(30);
		mRenderer.setLabelsTextSize(18);
		mRenderer.setLegendTextSize(20);
		mRenderer.setPointSize(10);
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setAxesColor(Color.BLACK);// 坐标轴颜色
		mRenderer.setLabelsColor(Color.BLACK);// 字体颜色
		mRenderer.setYLabelsColor(0, Color.BLACK);
		mRenderer.setXLabelsColor(Color.BLACK);
		// setRange further down replaces these y bounds, so the final y span comes from there.
		mRenderer.setYAxisMin(0);
		mRenderer.setYAxisMax(10);
		mRenderer.setYLabels(5);
		mRenderer.setShowGridX(true);// 网格

		for (int j = 0; j < xLable.length; j++) {
			mRenderer // x坐标位置，X坐标值
					.addXTextLabel(j + 1, xLable[j]);
		}
		if(type.equals("血糖")){
			y=15;
		}
		if(type.equals("体温")){
			y=50;
		}
		//x轴最小、最大，y轴最小、最大范围
		mRenderer.setRange(new double[] { 0, 11, 0, y });
		// Zero numeric x labels, so only the text labels added above appear on the x axis.
		mRenderer.setXLabels(0);
		mRenderer.setShowGrid(true);
		// 单个点轨迹
		seriesRenderer = new XYSeriesRenderer();
		seriesRenderer.setColor(Color.GREEN);
		seriesRenderer.setDisplayChartValuesDistance(30);
		seriesRenderer.setPointStyle(PointStyle.CIRCLE);
		seriesRenderer.setFillPoints(true);
		seriesRenderer.setDisplayChartValues(true);
		seriesRenderer.setChartValuesSpacing(20);
		seriesRenderer.setChartValuesTextSize(25);
		// 点轨迹的宽
		seriesRenderer.setLineWidth(5);
		// 添加点轨迹的渲染器
		mRenderer.addSeriesRenderer(seriesRenderer);
		graView = ChartFactory.getLineChartView(context, mDataset, mRenderer);
		graView.setBackgroundColor(Color.WHITE);
		return graView;

	}

}

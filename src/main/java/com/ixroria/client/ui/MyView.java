/*
 * Draws a line chart on a white canvas, with axes, a grey grid carrying the X and Y labels, and a
 * polyline through the points added so far. Data and labels come from the constructor or setters,
 * and init derives the origin and the pixel step per label from the view size at each full redraw.
 * Points are added one at a time: refresh turns Data[pointIndex] into pixel coordinates, stores
 * them in mListPoint and invalidates. drawData then draws the whole polyline and advances
 * pointIndex. iscontinueRefresh reports whether Data has entries left and switches onDraw into
 * redraw mode; the first draw shows only the axes.
 */
package com.ixroria.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DrawAllocation")
public class MyView extends View {

	/**
	 * Gap in pixels around the plot area, also used as the text size for labels and as the
	 * arrowhead size.
	 */
	private int Margin = 20;

	// 用来保存X坐标系的数据
	private String Xlabel[] = new String[30];

	// 用来保存Y坐标系的数据
	private String Ylabel[] = {"0","5","10","15","20","25","30","35","40","45","50" };

	// 用来保存图表栏目对应的数据，与X坐标是一一对应的
	private float Data[] = new float[30];

	// 图表标题
	private String Title;

	// 确定X，Y坐标原点的位置，最终的位置需要根据屏幕大小重新计算
	private int Xpoint ;

	private int Ypoint ;

	// 确定坐标刻度的位置
	private int Xscale = 20;
	private int Yscale = 20 ;

	// 判断是否是刚启动
	private boolean firstrun = true;
	
	private final String xkey = "Xpos";
	private final String ykey = "Ypos";
	/**
	 * Each map holds the pixel x and y of one plotted point under xkey and ykey, in the order the
	 * points were added.
	 */
	private List<Map<String, Float>> mListPoint = new ArrayList<Map<String, Float>>();  //保存待绘制点的容器
	/**
	 * 其他参数
	 * 
	 */

	// 画笔，绘制图表用的
	Paint paint = new Paint();
	int mwidth = 0;
	
	//判断是否是从invalidate调用的Ondraw？
	boolean kaiguanfrominvalidate = false;
	//标识首次画总的,背景
	boolean firstruntotal = true;
	//标识当前需要绘制的数据点序号
	int pointIndex = 0;
	public MyView(Context context) {
		super(context);
	}
	public MyView(Context context, AttributeSet atts) {
		super(context,atts);
	}
	public MyView(Context context, AttributeSet atts, int defstyle) {
		super(context,atts,defstyle);
	}
	
	public MyView(Context context, String[] Xlabel, String[] Ylabel,String Title, float[] Data) {
		super(context);

		// 初始化各坐标系数据，这些数据需要从调用页面接收
		this.Xlabel = Xlabel;
		this.Ylabel = Ylabel;
		this.Title = Title;
		this.Data = Data;

	} // MyView

	public void setXlabel(String[] xlabel) {
		Xlabel = xlabel;
	}

	public void setData(float[] data) {
		Data = data;
	}
	/**
	 * Returns the stored x pixel positions as strings, one for each plotted point, in order.
	 */
	public List<String> getmlistPoint(){
		List<String> checkList = new ArrayList<String>();
		for (int i = 0; i < mListPoint.size(); i++) {
			checkList.add(String.valueOf(mListPoint.get(i).get("Xpos")));
		}
		return checkList;
	}

	/**
	 * 函数：init() 为画布作些初始化准备操作，具体的绘图操作放在OnDraw中
	 * 参数：无 start
	 */

	public void init() {
		
		Xpoint = Margin;
		Ypoint = getHeight() - Margin;
		// The plot width is split evenly between labels with integer division, e.g. width 620,
		// Margin 20 and 30 labels give 580 / 29 = 20 pixels per column.
		Xscale = (getWidth() - 2 * Margin) / (Xlabel.length - 1);
		// With height 420, Margin 20 and the eleven default labels, Ypoint is 400 and Yscale is
		// 380 / 10 = 38.
		Yscale = (getHeight() - 2 * Margin) / (Ylabel.length - 1);

		Log.i("zhexiantu", "Xpoint =" + Xpoint);
		Log.i("zhexiantu", "Ypoint =" + Ypoint);
		Log.i("zhexiantu", "Xscale =" + Xscale);
		Log.i("zhexiantu", "Yscale =" + Yscale);

		// 初始化画笔等操作
		paint.setAntiAlias(true);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		paint.setTextSize(Margin);
	}

	// init ,end

	/**
	 * 函数：getMargin()，获取坐标画布的边界 参数：无 start
	 */
	public int getMargin() {
		return Margin;
	}

	// getMargin ,end

	/**
	 * 函数：setMargin(int t_margin)，设置坐标画布的边界 start
	 */
	public void setMargin(int t_margin) {
		this.Margin = t_margin;
	}
	public int getI() {
		return pointIndex ;
	}

	/*
	 * 函数：OnDraw(Canvas),主要用来绘制坐标系以及内容的函数 参数：无 start
	 */

	@Override
	protected void onDraw(Canvas canvas) {
		
		// After the first pass, drawing happens only once iscontinueRefresh has set
		// kaiguanfrominvalidate; until then later onDraw calls do nothing.
		if(firstruntotal|| kaiguanfrominvalidate){
			firstruntotal = false;
			// 调用父类函数
			super.onDraw(canvas);

			// 设置背景,设置整个画布背景色
			canvas.drawColor(Color.WHITE);

			// 画坐标系
			Paint p1 = new Paint();
			p1.setStyle(Paint.Style.STROKE);

			// 设置抗锯齿
			p1.setAntiAlias(true);
			p1.setColor(Color.BLUE);
			p1.setStrokeWidth(2);

			// 追加内容初始设置
			init();

			// 绘制X轴
			drawXLine(canvas, p1);

			// 绘制Y轴
			drawYLine(canvas, p1);

			// 首次绘制只画坐标轴
			if (!firstrun) {
				// 绘制当前坐标背景表格数据
				drawTable(canvas);

				// 数据图表绘制
				drawData(canvas);
			}
			// From here on, each full redraw adds the grid and the polyline to the axes.
			firstrun = false;
		}		
		

	}

	// OnDraw ,end

	/*
	 * 函数：drawTable(Canvas canvas),主要用来绘制坐标系背景表格的
	 * start
	 */
	private void drawTable(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		Path path = new Path();
		Log.i("consumption", "画表格");
		mwidth = this.getWidth();
		// 竖向网格线按X标签数绘制
		for (int i = 1; i < Xlabel.length; i++) {
			int x = Xpoint + Xscale * i;
			int startY = Ypoint;
			// Vertical grid lines reach the top label, Ylabel.length - 1 steps above the origin.
			int stopY = Ypoint - (Ylabel.length - 1) * Yscale;
			path.moveTo(x, startY);
			path.lineTo(x, stopY);
			canvas.drawPath(path, paint);
			paint.setTextSize(Margin);
		}

		for (int i = 1; i < Xlabel.length; i++) {
			int x = Xpoint + Xscale * i;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.GREEN);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(15);

			if (Xlabel[i] != null) {
				// Labels sit on the bottom edge of the view, shifted left by a quarter of Margin;
				// null entries are skipped.
				canvas.drawText(Xlabel[i], x - Margin / 4, this.getHeight(), paint);
			}
		}

		// 绘制横向网格线及Y轴刻度
		for (int i = 1; (Ypoint - i * Yscale) >= Margin; i++)
		{
			// The loop stops once a line would rise above the top margin; with Ypoint 400, Yscale
			// 38 and Margin 20 it runs i = 1 to 10, since 400 - 10 * 38 = 20, and each step needs
			// a Ylabel[i] entry.
			paint.setStyle(Paint.Style.STROKE);
			int startX = Xpoint;
			int y = Ypoint - i * Yscale;
			int stopX = Xpoint + (Xlabel.length - 1) * Xscale;
			path.moveTo(startX, y);
			path.lineTo(stopX, y);
			paint.setColor(Color.DKGRAY);
			canvas.drawPath(path, paint);

			paint.setColor(Color.DKGRAY);
			paint.setTextSize(15);
			canvas.drawText(Ylabel[i], 0, y + Margin / 4, paint);
		}

	}

	// drawTable end

	/*
	 * 函数：drawXLine(Canvas canvas, Paint p),主要用来绘制X坐标系的 start
	 */
	private void drawXLine(Canvas canvas, Paint p) {
		// With Xpoint equal to Margin, this draws the vertical axis from the origin up to (Margin,
		// Margin), with the arrowhead at its top.
		Log.i("consumption", "画横轴");
		// 画横轴
		canvas.drawLine(Xpoint, Ypoint, Margin, Margin, p);
		// 画箭头
		canvas.drawLine(Xpoint, Margin, Xpoint - Xpoint / 3, Margin + Margin
				/ 3, p);
		canvas.drawLine(Xpoint, Margin, Xpoint + Xpoint / 3, Margin + Margin
				/ 3, p);

	}

	// drawXLine end

	/*
	 * 函数：drawYLine(Canvas canvas, Paint p),主要用来绘制Y坐标系的 start
	 */
	private void drawYLine(Canvas canvas, Paint p) {
		// Draws the horizontal axis along Ypoint out to getWidth() - Margin, with its arrowhead at
		// the right end.
		Log.i("consumption", "画纵轴");
		// 画纵轴
		canvas.drawLine(Xpoint, Ypoint, this.getWidth() - Margin, Ypoint, p);
		// 画箭头
		canvas.drawLine(this.getWidth() - Margin, Ypoint, this.getWidth()
				- Margin - Margin / 3, Ypoint - Margin / 3, p);
		canvas.drawLine(this.getWidth() - Margin, Ypoint, this.getWidth()
				- Margin - Margin / 3, Ypoint + Margin / 3, p);

	}

	// drawYLine end

	/*
	 * 函数：drawData(Canvas canvas),主要用来绘制内容的 start 从第一个点开始绘制
	 */
	private void drawData(Canvas canvas) {
		Log.i("consumption", "描绘----");
		
		// Joins each stored point to the one before it, so n points give n - 1 segments drawn with
		// the green 4-pixel paint set in init.
		for(int i = 0; i<mListPoint.size(); i++){
			if(i>0){
				canvas.drawLine(mListPoint.get(i-1).get(xkey), mListPoint.get(i-1).get(ykey), mListPoint.get(i).get(xkey), mListPoint.get(i).get(ykey), paint);
			}
		}
		
		
		// 画点上的文字,Data
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.GRAY);
		p.setTextSize(Margin);
		
		for(int i = 0; i<mListPoint.size(); i++){
			Log.i("consumption", ""+String.valueOf(mListPoint.get(i)));
			int x= Xpoint+this.pointIndex*Xscale;
		}
		Log.i("consumption", "drawdata");
		// Advancing here, after a full redraw, moves the next refresh on to the next entry of
		// Data.
		this.pointIndex++;
	}

	// drawData end

	/**
	 * 函数：iscontinueRefresh(),判断是否需要继续绘制数据
	 * 
	 */
	public boolean iscontinueRefresh() {
		// Nothing clears this flag, so from the first call on, every onDraw redraws the whole
		// chart.
		kaiguanfrominvalidate = true;
		//先检测是否需要描绘数据
		Log.i("consumption", "先检测是否需要描绘数据");
		Log.i("consumption", "i = " + this.pointIndex + " xcale =" + this.Xscale + " this.getWidth() = " + mwidth
				+ " this.Margin = " + this.Margin + " this.getWidth() - this.Margin = " + (this.getWidth() - this.Margin));
		// False once every Data entry has been plotted; refresh must not be called after that,
		// since it reads Data[pointIndex].
		if(this.pointIndex>=this.Data.length){
			Log.i("consumption", "return false");
			return false;
		}
		else{
			return true;
		}
		
	}

	/**
	 * 函数：refresh()，添加当前数据点并刷新
	 */

	

	public void refresh() {
		// Uses Xpoint, Xscale, Ypoint and Yscale from the last init, so the view must have drawn
		// once first, before which they hold 0, 20, 0 and 20.
		Map<String,Float> temp = new HashMap<String,Float>();
		// x lies pointIndex steps right of the origin, e.g. Xpoint 20, Xscale 20 and pointIndex 3
		// give 80.
		temp.put(xkey, Xpoint + (float) pointIndex*Xscale);
		temp.put(ykey, calY(Data[pointIndex]));
		mListPoint.add(temp);
		this.invalidate();// 刷新
	}

	private float calY(float data) {
		try{
			// One step spans Ylabel[1] - Ylabel[0]; with the defaults 0 and 5, data 10 rises 10 *
			// 38 / 5 = 76 pixels, giving y = 400 - 76 = 324.
			float y_min = Integer.parseInt(Ylabel[0]), y_max = Integer
					.parseInt(Ylabel[1]), y = data - y_min;
			float y_true = y * Yscale / (y_max - y_min);
			return Ypoint - y_true;
		}catch(Exception e){
			return 0;
		}
	}

}

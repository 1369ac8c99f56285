/*
 * Circular progress view with two drawing modes chosen by the style attribute. Style 0 paints a
 * full ring plus two opposite 50-degree arcs placed at progressAngle, which beginProgressAnimation
 * advances on the main looper until stopProgressAnimation. Style 0 also shows the progress/max
 * percentage in the centre. Style 1 paints a filled sector proportional to progress/max and
 * ignores progressAngle. Progress setters are synchronized and use postInvalidate so they can be
 * called off the UI thread, while the colour and size setters only store values that the next draw
 * picks up.
 */
package com.aliyun.aliyunface.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.aliyun.aliyunface.R;

public class RoundLoadingBar extends View{

	public int getRadius() {
		return radius;
	}

	private Context context;
	/**
	 * 画笔对象
	 */
	protected Paint paint = new Paint();
	
	/**
	 * 圆环颜色
	 */
	protected int roundColor;
	private int backgroundColor;
	
	/**
	 * 圆环进度颜色
	 */
	protected int circleProgressColor;

	private int secondaryColor;
	
	/**
	 * 中间进度百分比字符串的颜色
	 */
	private int textColor;
	
	
	/**
	 * 中间进度百分比字符串的字体
	 */
	private float textSize;
	
	/**
	 * 圆环的宽度
	 */
	private float roundWidth;
	
	/**
	 * 最大进度
	 */
	private int max;
	
	/**
	 * 当前进度
	 */
	private int progress;
	
	/**
	 * 是否显示中间的进度
	 */
	private boolean showText;

	private int style = 0;

	/**
	 * Null unless useShader is set and shaderSize is positive. When set, the ring and spinner arcs
	 * take their colours from the bitmap instead of the paint colour.
	 */
	public BitmapShader shader;
	private int shaderSizePx;
	private float shaderSize;
	private Matrix shaderMatrix;


    private boolean useShader;

	protected int startAngle;

	private int sweepAngle;

	/**
	 * Written by onDraw, so getRadius returns 0 until the first draw.
	 */
	private int radius = 0;

	public RoundLoadingBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundLoadingBar);
		
		//获取自定义属性和默认值
		roundColor = mTypedArray.getColor(R.styleable.RoundLoadingBar_roundColor, Color.RED);
		circleProgressColor = mTypedArray.getColor(R.styleable.RoundLoadingBar_roundProgressColor, Color.GREEN);
		secondaryColor = mTypedArray.getColor(R.styleable.RoundLoadingBar_roundProgressColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundLoadingBar_textColor, Color.GREEN);
		textSize = mTypedArray.getDimension(R.styleable.RoundLoadingBar_textSize, 15);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundLoadingBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundLoadingBar_max, 100);
		showText = mTypedArray.getBoolean(R.styleable.RoundLoadingBar_showText, true);
		style = mTypedArray.getInt(R.styleable.RoundLoadingBar_style, 0);
		useShader = mTypedArray.getBoolean(R.styleable.RoundLoadingBar_useShader, false);
		shaderSize = mTypedArray.getDimension(R.styleable.RoundLoadingBar_shaderSize, 0);
		startAngle = mTypedArray.getInt(R.styleable.RoundLoadingBar_startAngle, 0);
		sweepAngle = mTypedArray.getInt(R.styleable.RoundLoadingBar_sweepAngle, 360);
		backgroundColor = mTypedArray.getColor(R.styleable.RoundLoadingBar_backgroundColor, Color.WHITE);
		if(shaderSize > 0 && useShader){
			shaderMatrix = new Matrix();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bitmap_round1);
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shaderSizePx = ( int ) shaderSize;
			// Scales the bitmap so its shorter side equals shaderSizePx; for example, shaderSize
			// 120 and a 240x300 bitmap give 0.5. CLAMP repeats the edge pixels beyond the scaled
			// image.
			float scale = shaderSizePx * 1.0f / Math.min(bitmap.getWidth(), bitmap.getHeight());
			shaderMatrix.setScale(scale, scale);
			shader.setLocalMatrix(shaderMatrix);
		}
		mTypedArray.recycle();
	}

	/**
	 * Delegation ends in the three-argument constructor with defStyleAttr 0; the context field is
	 * set only by these two shorter constructors.
	 */
	public RoundLoadingBar(Context context) {
		this(context, null);
		this.context = context;
	}

	public RoundLoadingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	/**
	 * Restarts from angle 0. Each call posts another chain of the runnable, so two calls without a
	 * stop leave two chains advancing the angle. removeCallbacks drops every pending post of it,
	 * so one stop ends both.
	 */
	public void beginProgressAnimation(){
		progressAngle = 0;
		handler.post(progressRunnable);
	}
	public void stopProgressAnimation(){
		handler.removeCallbacks(progressRunnable);
	}

	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// Adds 5 degrees every 80 ms, a full turn in 72 steps or 5.76 s; 355 + 5 wraps to 0.
			progressAngle += 5;
			progressAngle = progressAngle % 360;
			setProgressAngle(progressAngle);
			handler.postDelayed(this, 80);
		}
	};

	int progressAngle = 0;
	/**
	 * Main looper, so the runnable runs on the UI thread whichever thread starts it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only the width is read. A 200-wide view with roundWidth 10 gives centre 100 and radius
		// 95, so the stroke spans 90 to 100 from the centre and stays inside. A height smaller
		// than the width would clip it.
		int centre = getWidth()/2; //获取圆心的x坐标
		radius = ( int ) (centre - roundWidth / 2); //圆环的半径
		paint.setColor(roundColor); //设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); //设置空心
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度
		paint.setAntiAlias(true);  //消除锯齿
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(backgroundColor);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
		// Truncates toward zero: progress 33 of max 200 gives 16.5 and shows 16. With max 0,
		// progress is clamped to 0, and 0/0 gives NaN, which casts to 0, so no text is drawn.
		int percent = ( int )(((float)progress / (float)max) * 100);  //百分比
		float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

		paint.setShader(null);
		if(showText && percent != 0 && style == 0){
			// Centred horizontally by the measured width; adding half the text size to the
			// baseline roughly centres it vertically.
			canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize/2, paint); //画出进度百分比
		}
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

		paint.setColor(roundColor); //设置圆环的颜色
		switch (style) {
		case 0:
			drawRing(canvas, oval);
			break;
		case 1:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);   //设置实心
			if (progress != 0){
                // Angle 90 is six o'clock in Android's clockwise degrees, so the sector grows
                // clockwise from the bottom, shifted by startAngle. The sweep uses integer
                // arithmetic: defaults 0 and 360 with progress 25 of 100 give 360 * 25 / 100 = 90
                // degrees, and progress 1 of 3 gives 120.
                canvas.drawArc(oval, startAngle + 90, (sweepAngle - startAngle) * progress / max, true, paint);  //根据进度画圆弧
            }
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Draws a full ring in roundColor, then two 50-degree arcs starting at progressAngle and 180
	 * degrees past it, for example 200 and 20, so the spinner shows two opposite segments. When a
	 * shader is present it stays on for all three arcs and is cleared at the end.
	 */
	private void drawRing(Canvas canvas, RectF oval) {
		paint.setStyle(Paint.Style.STROKE);
		if(shader != null){
			paint.setShader(shader);
		}
		paint.setColor(roundColor);
		canvas.drawArc(oval, 0, 360, false, paint);  //画完整圆环


		paint.setColor(circleProgressColor);
		canvas.drawArc(oval, progressAngle, 50, false, paint);  //根据进度画圆弧
		canvas.drawArc(oval, (progressAngle + 180) % 360, 50, false, paint);  //根据进度画圆弧

		paint.setShader(null);
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		postInvalidate();
	}

	public void setRoundColor(int color) {
		roundColor = color;
		postInvalidate();
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Zero is accepted, and the current progress is not re-clamped to the new max.
		if(max < 0){
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 * @return
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped rather than rejected.
		if(progress > max){
			progress = max;
		}
		if(progress <= max){
			this.progress = progress;
			postInvalidate();
		}
		
	}

	/**
	 * Called from the runnable on the main thread; postInvalidate also allows calls from other
	 * threads.
	 */
	public synchronized void setProgressAngle(int progressAngle) {
		this.progressAngle = progressAngle;
		postInvalidate();
	}

	
	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * This and the setters below store the value without invalidating, so the change shows on the
	 * next redraw.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}
	
	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	
	public void setRoundProgressColor(int color){
		circleProgressColor = color;
	}
	
}

/*
 * Draws one or more data sets as an animated chart, either as vertical bars (step mode) or as
 * connected points and range rectangles (heart-rate mode), with Y-axis labels, grid lines, X-axis
 * labels, an optional dashed target line and floating value labels for the selected or touched
 * column. Callers hand in data with setStepHrChartDataSet(s), then call readyAnim and animData;
 * onDraw calls renderChart, which sizes the left margin, makes sure pointListList has a point list
 * per set, and calls drawDataSet for each set from last to first. drawDataSet scales values into
 * pixel points through initPointList and draws the axes and the chart body. Floating labels are
 * gathered into textPoints only while no animation runs, then spread apart vertically by
 * drawSelectText. Touches are copied and posted to a main-looper Handler, which turns X into a
 * column index with the drawWidthOffset, offsetMove and leftOffset values left by the last draw,
 * updates touchIndex and notifies OnTouchChartListener.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.view.dataset.DefaultFormatter;
import cn.zalvelio.www.ezonrunning.view.dataset.IXAxisTextFormatter;
import cn.zalvelio.www.ezonrunning.view.dataset.IYAxisTextFormatter;
import cn.zalvelio.www.ezonrunning.view.dataset.StepHrChartDataEntity;
import cn.zalvelio.www.ezonrunning.view.dataset.StepHrChartDataSet;

import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.ResourceUtil;
import com.yxy.lib.base.utils.TypeFaceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description: 运动记录图
 */

public class StepHrChartView extends View {

    //是否需要绘制Y轴线
    private boolean needYAxisLine = true;
    //给定默认值进行绘制
    private boolean initDrawData = true;
    //是否给x轴上的点进行绘制
    private boolean xAxisPointData = false;
    //是否绘制背景柱状图
    private boolean drawBgChart = false;
    //添加Y轴的值
    private List<Float> valueList = new ArrayList<>();
    //整体Y轴的单位
    private String yUnitText = "";
    //整体X轴的单位
    private String xUnitText = "";
    //对Y轴的进行赋值
    private List<String> yAxisList = new ArrayList<>();
    //所有的点数据
    private List<List<PointF>> pointListList = new ArrayList<>();
    //线路包括目标线
    private Path linePath = new Path();
    /**
     * Holds the dashed horizontal target line; it is reset and rebuilt on every draw that shows a
     * target.
     */
    private Path targetPath = new Path();
    //文字绘制内容
    private List<TextPoint> textPoints = new ArrayList<>();
    //图表的集合
    private List<StepHrChartDataSet> stepHrChartDataSets = new ArrayList<>();
    //老图表的集合
    private List<StepHrChartDataSet> oldStepHrChartDataSets = new ArrayList<>();
    //默认Y轴单位
    private String[] defaultYAxis = {"0", "2.5K", "5K"};
    //默认心率Y轴
    private String[] defaultHRYAxis = {"20", "120", "220"};
    //默认是step图表
    private boolean isStepChart = true;
    //绘画心率时是否绘画圈
    private boolean drawHrPoint = true;
    //是否绘画默认的背景
    private boolean drawDefaultBg = false;
    //Y轴上的值
    private boolean isDrawYAxis = true;
    //标记X轴数据不算
    private boolean markXAxisData = true;
    //当前点击的区域
    private int touchIndex = -1;
    //当前是否正在进行动画
    private boolean isAnimationing = false;
    //已经进行过动画效果
    private boolean isAnimed = false;
    //画笔
    private Paint stepChartPaint, pointStrokePaint, pathChartPaint, bgLinePaint, textFloatPaint,targetLinePaint,targetTextPaint;
    //边距、字号、半径等尺寸
    private int leftOffset, rightOffset, bottomOffset, topOffset,kmTextSize, textPadding, pointRadius, defualtPointRadius, lineStrokeWidth, pointStroke, yAxisSize;
    //X轴和Y轴的绘制 距离
    private float drawWidthOffset, drawHeightOffset;
    /**
     * Floor for the left margin: getMaxWidth never returns less than this, so Y labels keep room
     * even when no formatter measures any text.
     */
    private int dp40;
    //最大的点的数
    private int maxPointSize;
    // 文字的颜色
    private int textColor, lineColor, bgChartColor, hrPointColor,
            floatTextColor, pathColor, highLightPointColor,defaultPointColor, redPointColor,chartFillColor;
    // 绘制文字时的坐标偏移量
    private float offsetMove, progress;
    /**
     * Drives progress from 0 to 1; a running instance is ended before animData starts a new one.
     */
    private ObjectAnimator animator;
    // 点击事件的监听
    private OnTouchChartListener mListener;

    /**
     * Builds every paint, reads theme colours and dimension resources, then lets XML attributes
     * override colours. It also creates the Handler that turns touch events into column indexes,
     * so it must run before any touch arrives.
     */
    private void init(AttributeSet attrs) {
        // The system touch slop, the distance a drag must cover before onTouchEvent decides
        // whether it is horizontal or vertical.
        slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        stepChartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stepChartPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pointStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointStrokePaint.setStyle(Paint.Style.STROKE);
        pathChartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathChartPaint.setStyle(Paint.Style.STROKE);
        targetLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        targetLinePaint.setStyle(Paint.Style.STROKE);
        targetLinePaint.setColor(getResources().getColor(R.color.red_hr));
        // Dash pattern of 5 px drawn and 5 px skipped, with a phase of 5, used only for the target
        // line.
        targetLinePaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 5));
        targetLinePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp14));
        targetTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        targetTextPaint.setColor(getResources().getColor(R.color.red_hr));
        targetTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp14));



        // Defaults come from the current theme; the attribute block below can replace several of
        // them.
        textColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_text_gray);
        floatTextColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.sport_color_run);
        lineColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_bg_system_gray);
        pathColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_bg_system_gray);
        bgChartColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_text_gray);
        chartFillColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_text_gray);
        highLightPointColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.sport_color_run);
        redPointColor = getResources().getColor(R.color.red_hr);
        defaultPointColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_main_bg_color);
        kmTextSize = getResources().getDimensionPixelSize(R.dimen.dp10);
        yAxisSize = getResources().getDimensionPixelSize(R.dimen.dp12);
        bgLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgLinePaint.setColor(textColor);
        bgLinePaint.setTextSize(yAxisSize);
        textFloatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textFloatPaint.setStyle(Paint.Style.FILL);
        textFloatPaint.setColor(floatTextColor);
        textFloatPaint.setTextSize(yAxisSize);
        dp40 = getResources().getDimensionPixelSize(R.dimen.dp40);
        leftOffset = getResources().getDimensionPixelSize(R.dimen.dp40);
        rightOffset = getResources().getDimensionPixelSize(R.dimen.dp18);
        bottomOffset = getResources().getDimensionPixelSize(R.dimen.dp30);
        topOffset = getResources().getDimensionPixelSize(R.dimen.dp20);
        textPadding = getResources().getDimensionPixelSize(R.dimen.dp5);
        pointRadius = getResources().getDimensionPixelSize(R.dimen.dp5);
        defualtPointRadius = getResources().getDimensionPixelSize(R.dimen.dp5);
        pointStroke = getResources().getDimensionPixelSize(R.dimen.dp2);
        lineStrokeWidth = getResources().getDimensionPixelSize(R.dimen.dphalf);
        pathChartPaint.setStrokeWidth(pointStroke);
        stepChartPaint.setStrokeWidth(0);
        hrPointColor = getResources().getColor(R.color.bg_white);
        pointStrokePaint.setStrokeWidth(pointStroke);

        // attrs is null when the view is built from code, and the theme defaults above then stay
        // in force.
        if(attrs!=null){
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.StepHrChartView);
             textColor = array.getColor(R.styleable.StepHrChartView_scv_text_color, textColor);
            bgLinePaint.setColor(textColor);
            lineColor = array.getColor(R.styleable.StepHrChartView_scv_axis_line_color, lineColor);
            highLightPointColor = array.getColor(R.styleable.StepHrChartView_scv_high_light_chart_color, ResourceUtil.getColorFromAttr(getContext(), R.attr.sport_color_run));
            pathColor = array.getColor(R.styleable.StepHrChartView_scv_line_color, pathColor);
            pathChartPaint.setColor(pathColor);
            chartFillColor = array.getColor(R.styleable.StepHrChartView_scv_fill_color, chartFillColor);
            bgChartColor = array.getColor(R.styleable.StepHrChartView_scv_chart_bg_color, bgChartColor);
            hrPointColor = array.getColor(R.styleable.StepHrChartView_scv_hr_point_color, hrPointColor);
            pointStrokePaint.setColor(hrPointColor);
            // The TypedArray must be recycled once all values are read.
            array.recycle();
        }

        // Runs on the main looper. msg.obj is a MotionEvent copy made with MotionEvent.obtain, and
        // what 1 marks an up or cancel that may count as a click.
        mHandler = new Handler(getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                MotionEvent touchEvent = (MotionEvent) msg.obj;
                // Column index from the touch X. Example: leftOffset 120, offsetMove 10,
                // drawWidthOffset 50, x 245 gives (245-120-10)/50 = 2.3, truncated to 2. Results
                // between -1 and 0 also truncate to 0.
                int index = (int) ((touchEvent.getX() - leftOffset-offsetMove) / drawWidthOffset);
                // The copy is recycled right after its X is read, since nothing else holds it.
                touchEvent.recycle();
                // maxPointSize comes from the last initPointList call, which is for set 0. Touches
                // outside the columns return early, so they neither move the highlight nor report
                // a click.
                if(index>=0&&index<maxPointSize){
                    touchIndex=index;
                    postInvalidate();
                    if(mListener!=null){
                        mListener.onTouchChart(StepHrChartView.this,touchIndex);
                    }
                }else{
                    return;
                }

                // A click is reported only for an up or cancel that lands on a column within 500
                // ms of the last down.
                if(msg.what==1){
                    if(System.currentTimeMillis()-downTime<500){
                        if(mListener!=null){
                            mListener.onClickChart(StepHrChartView.this,touchIndex);
                        }
                    }

                }

            }
        };

    }

    public StepHrChartView(Context context) {
        super(context);
        init(null);
    }

    public StepHrChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StepHrChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Converts a data set into pixel points in pointListList at index, plus the upper or end
     * points at index+1 for range sets. drawHeightOffset, drawWidthOffset and offsetMove are
     * shared fields, so they hold the values of whichever set was processed last. Example:
     * lineWidth 600, 10 entries, maxChartWidth 40 gives a column width of min(40, 60) = 40 and
     * offsetMove (600-400)/2 = 100, which centres the columns.
     */
    private void initPointList(StepHrChartDataSet stepHrChartDataSet, float lineWidth, float lineHeight, int index, float maxValue) {
        List<StepHrChartDataEntity> dataEntities = stepHrChartDataSet.dataEntityList;
        List<StepHrChartDataEntity> fillDataEntities=stepHrChartDataSet.fillEntityList;
        drawHeightOffset = lineHeight / maxValue;
        int maxWith = stepHrChartDataSet.maxChartWidth;
        drawWidthOffset = maxWith == 0 ? lineWidth / dataEntities.size() : Math.min(maxWith, lineWidth / dataEntities.size());
        List<PointF> pointFList = pointListList.get(index);
        pointFList.clear();
        offsetMove = (lineWidth - drawWidthOffset * dataEntities.size()) / 2;
        // Range sets put the first point at the column's left edge and the fill point at its right
        // edge, so drawChart can span a rectangle. fillEntityList needs at least as many entries
        // as dataEntityList, and a list must exist at index+1.
        if(fillDataEntities!=null){
            List<PointF> fillPointFList = pointListList.get(index+1);
            fillPointFList.clear();
            for (int i = 0; i < dataEntities.size(); i++) {
                StepHrChartDataEntity entity = dataEntities.get(i);
                int x = (int) (i * drawWidthOffset + leftOffset+offsetMove);
                // scale is measured from the set's min, so min sits on the baseline. Example: min
                // 0, range 5000, value 2500, lineHeight 300, topOffset 40: progress 1 gives y = 40
                // + 0.5*300 = 190, and progress 0 gives 340, the baseline.
                float scale = (entity.value -stepHrChartDataSet.min) / maxValue;
                // 动画的效果
                int y = (int) (topOffset + (1 - scale * progress) * lineHeight);
                pointFList.add(new PointF(x, y));

                StepHrChartDataEntity fillEntity = fillDataEntities.get(i);
                int fillX = (int) (i * drawWidthOffset + drawWidthOffset + leftOffset+offsetMove);

                float fillScale = (fillEntity.value -stepHrChartDataSet.min) / maxValue;
                // 动画的效果
                int fillY = (int) (topOffset + (1 - fillScale * progress) * lineHeight);
                fillPointFList.add(new PointF(fillX, fillY));
            }


        }else{
            for (int i = 0; i < dataEntities.size(); i++) {
                StepHrChartDataEntity entity = dataEntities.get(i);
                // Without fill data each point is centred in its column.
                int x = (int) (i * drawWidthOffset +drawWidthOffset/2f+ leftOffset+offsetMove);
                float scale = (entity.value -stepHrChartDataSet.min) / maxValue;
                // 动画的效果
                int y = (int) (topOffset + (1 - scale * progress) * lineHeight);
                pointFList.add(new PointF(x, y));
            }
        }




        // Read by the touch handler to bound valid indexes.
        maxPointSize=pointFList.size();
    }

    /**
     * 画文字类型
     *
     * @param stepHrChartDataSet
     * @param canvas
     * @param index
     */
    private void drawChartText(StepHrChartDataSet stepHrChartDataSet, int index, Canvas canvas) {
        // Range sets get no floating value label.
        if(stepHrChartDataSet.fillEntityList!=null){
            return;
        }

        List<StepHrChartDataEntity> dataEntities = stepHrChartDataSet.dataEntityList;
        List<PointF> pointFList = pointListList.get(index);
        String text = "";
        float textX = 0, textY = 0;
        String xAxisText = "";
        // Only one label per set comes out: the loop keeps overwriting text, so the last
        // qualifying column wins. With nothing touched, qualifying means selected and positive;
        // otherwise it means the touched column with a positive value.
        if (isStepChart) {
            stepChartPaint.setStrokeWidth(drawWidthOffset * 3f / 4);
            for (int i = 0; i < pointFList.size(); i++) {
                PointF pointF = pointFList.get(i);
                StepHrChartDataEntity entity = dataEntities.get(i);
                if (touchIndex == -1) {
                    if (!entity.isSelect || !(entity.value > 0)) {
                        continue;
                    }
                } else {
                    if (i != touchIndex || !(entity.value > 0)) {
                        continue;
                    }
                }
                xAxisText = entity.xAxis;
                text = checkIfNeedFormat(stepHrChartDataSet, entity);
                textX = pointF.x - textFloatPaint.measureText(text) / 2f;
                // Step labels sit two text paddings above the bar top.
                textY = pointF.y - (textPadding * 2);
            }

        } else {

            for (int i = 0; i < dataEntities.size(); i++) {
                StepHrChartDataEntity entity = dataEntities.get(i);
                PointF pointF = pointFList.get(i);
                // Heart-rate mode ignores values below min or not positive, the same points
                // drawChart leaves out.
                if (entity.value < stepHrChartDataSet.min || entity.value <= 0) {
                    continue;
                }
                if (touchIndex == -1) {
                    if (!entity.isSelect) {
                        continue;
                    }
                } else if (i != touchIndex) {
                    continue;
                }
                xAxisText = entity.xAxis;
                text = checkIfNeedFormat(stepHrChartDataSet, entity);
                textX = pointF.x - textFloatPaint.measureText(text) / 2f;
                // Lifted above the point circle and its stroke so the text clears the dot.
                textY = pointF.y - (pointRadius + pointStroke * 2);
            }
        }
        // Empty text means no column qualified. The label colour falls back to floatTextColor when
        // the set's lineColor is 0.
        if (!TextUtils.isEmpty(text)) {
            textPoints.add(new TextPoint(text, xAxisText, textX, textY, stepHrChartDataSet.lineColor == 0 ? floatTextColor : stepHrChartDataSet.lineColor, stepHrChartDataSet.xAxisValueColor, stepHrChartDataSet.isDrawXAxisValue));
        }

    }

    /**
     * Uses the set's formatter when present; otherwise plain float concatenation, so 2500 shows as
     * "2500.0".
     */
    private String checkIfNeedFormat(StepHrChartDataSet stepHrChartDataSet, StepHrChartDataEntity entity) {
        String text = "";
        if (stepHrChartDataSet.dataFormatter != null) {
            text += stepHrChartDataSet.dataFormatter.format(entity.value);
        } else {
            text += entity.value;
        }
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the view has been measured, because every coordinate depends on
        // the height.
        if (getMeasuredHeight() == 0) {
            return;
        }

        renderChart(canvas);
    }

    /**
     * Drives one frame: lays out margins, prepares point lists, draws each set, the baseline dots
     * and, when no animation runs, the floating labels. With no data it can draw a placeholder
     * instead.
     */
    private void renderChart(Canvas canvas) {
        if (stepHrChartDataSets.size() > 0) {
            int lineWidth = getMeasuredWidth();
            // With Y labels shown, the left margin is the widest formatted value (at least dp40)
            // plus the point stroke; without them it mirrors the right margin.
            leftOffset = isDrawYAxis?Math.round(getMaxWidth(stepHrChartDataSets)) + pointStroke:rightOffset;
            int lineHeight = getMeasuredHeight() - topOffset - bottomOffset;
            int realLineWidth = lineWidth - leftOffset - rightOffset;

            //有多少套数据，多少套点数据
            if (pointListList.size() < stepHrChartDataSets.size()) {
                for (int i = 0; i < stepHrChartDataSets.size(); i++) {
                    if (i < pointListList.size()) {
                        pointListList.get(i).clear();
                    } else {
                        pointListList.add(new ArrayList<PointF>());
                        if(stepHrChartDataSets.get(i).fillEntityList!=null){
                            pointListList.add(new ArrayList<PointF>());
                        }
                    }
                }
            }
            // Guarantees a list at i+1 for every range set, even when the growth step above was
            // skipped because enough lists already existed.
            for (int i = 0; i < stepHrChartDataSets.size(); i++) {
                if (stepHrChartDataSets.get(i).fillEntityList != null) {
                    while (pointListList.size() < i + 2) {
                        pointListList.add(new ArrayList<PointF>());
                    }
                }
            }
            // 一套数据相对的Y周可能并不保持一致，需要按最大值的Y轴比例画会更加合理一些
            for (int i = stepHrChartDataSets.size() - 1; i >= 0; i--) {
                // The last set draws the Y axis and set 0 draws the X axis. Set 0 is processed
                // last, so the shared column width, offset and maxPointSize used by touch handling
                // come from it.
                drawDataSet(stepHrChartDataSets.get(i), i, realLineWidth, lineHeight, i==stepHrChartDataSets.size()-1, i == 0, canvas);

            }
            drawXAxisPoint(lineHeight, canvas);
            // Labels are skipped mid-animation because point positions are still moving;
            // textPoints is rebuilt from scratch each frame.
            if (!isAnimationing) {
                textPoints.clear();
                for (int i = 0; i < stepHrChartDataSets.size(); i++) {
                    drawChartText(stepHrChartDataSets.get(i), i, canvas);
                }
                drawSelectText(canvas);
            }
        } else if (initDrawData&&drawDefaultBg) {
            EZLog.d("drawDefaultChart............");
            drawDefaultChart(canvas);

        }
    }

    /**
     * Draws a dot on the baseline under each column of set 0; it does nothing unless
     * xAxisPointData is set.
     */
    private void drawXAxisPoint(int lineHeight, Canvas canvas) {
        if (pointListList.size() == 0) {
            return;
        }

        if (xAxisPointData) {
            List<PointF> pointFList = pointListList.get(0);
            valueList.clear();
            for(int i=0;i<pointFList.size();i++){
                float maxValue=0;
                // For each column, takes the largest value across all sets. Every set must
                // therefore have at least as many entries as set 0. With markXAxisData off,
                // maxValue stays 0 and every dot is small.
                if(markXAxisData){
                    for(int j=0;j<stepHrChartDataSets.size();j++){
                        maxValue=Math.max(stepHrChartDataSets.get(j).dataEntityList.get(i).value,maxValue);
                    }
                }
                valueList.add(maxValue);
            }

            for (int i = 0; i < pointFList.size(); i++) {
                float maxValue = valueList.get(i);
                PointF pointF = pointFList.get(i);
                if (maxValue > 0) {
                    if (markXAxisData) {
                        stepChartPaint.setColor(i == touchIndex ? highLightPointColor : defaultPointColor);
                    } else {
                        stepChartPaint.setColor(chartFillColor);
                    }

                } else {
                    stepChartPaint.setColor(chartFillColor);
                }
                // Columns with data get a full-radius dot, highlighted when touched; empty columns
                // get a half-radius dot in the fill colour.
                canvas.drawCircle(pointF.x, topOffset + lineHeight, maxValue > 0 && markXAxisData ? pointRadius : pointRadius / 2, stepChartPaint);
            }

        }
    }

    /**
     * Works out the axis maximum for one set, lays out its points, draws the axes if this set owns
     * them, then draws bars or lines and the target once animData has run.
     */
    private void drawDataSet(StepHrChartDataSet stepHrChartDataSet, int stepHrChartDataSetIndex, int lineWidth, int lineHeight, boolean isLeftData,boolean isLast, Canvas canvas) {
        float defaultMax = 5000;
        // Day data always uses 5000 as the axis step; other data may supply its own scaleValue.
        if (!stepHrChartDataSet.isDayData && stepHrChartDataSet.scaleValue != 0) {
            defaultMax = stepHrChartDataSet.scaleValue;
        }
        List<StepHrChartDataEntity> dataEntities = stepHrChartDataSet.dataEntityList;
        // Rounds max up to the next multiple of defaultMax unless it already is one. Example: max
        // 12300 with step 5000 gives (int)2.46 + 1 = 3, so 15000, while max 10000 stays 10000. At
        // or below the step, step mode uses the step itself and heart-rate mode uses the data max.
        float maxValue = stepHrChartDataSet.max > defaultMax ? ((stepHrChartDataSet.max % defaultMax == 0) ? stepHrChartDataSet.max : defaultMax * ((int) (stepHrChartDataSet.max / defaultMax) + 1)) : (isStepChart ? defaultMax : stepHrChartDataSet.max);
        float valueRange = maxValue - stepHrChartDataSet.min;
        // Stored on the set so getOldValuePercent can later relate old values to the range that
        // was drawn.
        stepHrChartDataSet.drawMaxValue = maxValue;
        initPointList(stepHrChartDataSet, lineWidth, lineHeight, stepHrChartDataSetIndex, valueRange);
        if (isLeftData) {

            // 每格Y轴有多少距离
            drawYAxisAndBgLine(stepHrChartDataSet, lineHeight, canvas, maxValue);
        }

        if(drawBgChart){
            drawBgChart(canvas);
        }
        // Shrinks the dot radius to fit narrow columns. Example: width 300 with 30 entries gives
        // (int)(10*0.8) = 8; if the default radius is 10 px, 8 < 20, so the radius becomes 4.
        int maxWidth = (int) ((lineWidth / (dataEntities.size())) * 0.8f);
        pointRadius = maxWidth < defualtPointRadius * 2 ? maxWidth / 2 : defualtPointRadius;
        if(isLast){
            drawXAxis(lineHeight, canvas, dataEntities, stepHrChartDataSet);
        }
        // Until animData sets isAnimed, only axes and backgrounds are drawn and the data stays
        // hidden.
        if (!isAnimed) {
            return;
        }
        drawChart(stepHrChartDataSet, stepHrChartDataSetIndex, canvas);
        // A target line appears only in step mode, for non-day data with a positive target no
        // higher than the larger of the data max and the axis max.
        if (isStepChart&&!stepHrChartDataSet.isDayData && stepHrChartDataSet.target > 0) {
            if (stepHrChartDataSet.target <= Math.max(stepHrChartDataSet.max, maxValue)) {
                //画目标
                darwTarget(stepHrChartDataSet,maxValue,canvas,stepHrChartDataSet.target);
            }
        }


    }

    /**
     * Draws the dashed target line across the plot with its formatted value to the left, at the
     * same place as the Y labels.
     */
    private void darwTarget(StepHrChartDataSet stepHrChartDataSet, float maxValue, Canvas canvas,int target) {
        IYAxisTextFormatter textFormatter = stepHrChartDataSet.format;
        if (textFormatter == null) {
            textFormatter = new DefaultFormatter();
        }

        targetPath.reset();
        // Measured down from the top of the axis maximum. Example: lineHeight 300, range 0..10000,
        // target 8000 gives 0.03 px per unit, so y = topOffset + 60.
        int targetY = (int) (topOffset + drawHeightOffset * (maxValue - target));
        targetPath.moveTo(leftOffset, targetY);
        targetPath.lineTo(getMeasuredWidth()-rightOffset, targetY);
        canvas.drawPath(targetPath,targetLinePaint);
        String yAxisValue = textFormatter.format(target);
        canvas.drawText(yAxisValue, leftOffset - bgLinePaint.measureText(yAxisValue) - (textPadding*2), targetY + TypeFaceUtils.getFontHeight(bgLinePaint) / 3, targetTextPaint);


    }

    /**
     * Draws X labels under the columns of set 0, colouring and bolding the selected or touched
     * one.
     */
    private void drawXAxis(int lineHeight, Canvas canvas, List<StepHrChartDataEntity> dataEntities, StepHrChartDataSet stepHrChartDataSet) {
        if (pointListList.size() == 0) {
            return;
        }
        List<PointF> pointFList = pointListList.get(0);
        for (int i = 0; i < dataEntities.size(); i++) {
            StepHrChartDataEntity dataEntity = dataEntities.get(i);
            PointF pointF = pointFList.get(i);

            if (touchIndex == -1) {
                bgLinePaint.setColor(dataEntity.isSelect ? floatTextColor : textColor);
                bgLinePaint.setFakeBoldText(dataEntity.isSelect);
            } else {
                bgLinePaint.setColor(i == touchIndex ? floatTextColor : textColor);
                bgLinePaint.setFakeBoldText(i == touchIndex);
            }
            // Labels move down by half a padding when baseline dots are drawn, so they do not
            // overlap.
            int textDown = xAxisPointData ? (textPadding / 2) : 0;
            if (stepHrChartDataSet.needMonthDetail) {
                IXAxisTextFormatter textFormatter = stepHrChartDataSet.xAxisFormatter;
                String xAxisValue = dataEntity.xAxis;
                if (textFormatter != null) {
                    xAxisValue = textFormatter.format(i, xAxisValue);
                    // A formatter can return an empty string to skip the label for that column.
                    if (TextUtils.isEmpty(xAxisValue)) {
                        continue;
                    }
                }
                canvas.drawText(xAxisValue, pointF.x - bgLinePaint.measureText(xAxisValue) / 2f, topOffset + lineHeight + TypeFaceUtils.getFontHeight(bgLinePaint) + textDown, bgLinePaint);
            } else {
                // Without month detail, only 1-based column numbers 1, 5, 10, 15 and so on are
                // drawn: i 0 gives "1" and i 4 gives "5".
                if ((i + 1) % 5 == 0 || i == 0) {
                    canvas.drawText((i + 1) + "", pointF.x - bgLinePaint.measureText(dataEntity.xAxis) / 2f, topOffset + lineHeight + TypeFaceUtils.getFontHeight(bgLinePaint) + textDown, bgLinePaint);
                }
            }

        }

    }


    /**
     * Draws the data of one set: bars in step mode, rectangles for range sets, or a polyline with
     * dots for heart-rate sets.
     */
    private void drawChart(StepHrChartDataSet stepHrChartDataSet, int index, Canvas canvas) {
        // 画出步行的柱形图
        List<StepHrChartDataEntity> dataEntities = stepHrChartDataSet.dataEntityList;
        List<PointF> pointFList = pointListList.get(index);
        if (isStepChart) {
            // A bar is a vertical line three quarters of a column wide, running from the point
            // down to the plot bottom.
            stepChartPaint.setStrokeWidth(drawWidthOffset * 3f / 4);
            for (int i = 0; i < pointFList.size(); i++) {
                PointF pointF = pointFList.get(i);
                StepHrChartDataEntity entity = dataEntities.get(i);

                // Colour priority is: everything highlighted, then selected entries when nothing
                // is touched, then only the touched column.
                if (allChartHighLight) {
                    stepChartPaint.setColor(highLightPointColor);
                } else if (touchIndex == -1) {
                    stepChartPaint.setColor(entity.isSelect ? highLightPointColor : chartFillColor);
                } else {
                    stepChartPaint.setColor(i == touchIndex ? highLightPointColor : chartFillColor);
                }
                canvas.drawLine(pointF.x, pointF.y, pointF.x, getMeasuredHeight() - bottomOffset, stepChartPaint);

            }
        } else {
            //单独只画心率的点
            if(stepHrChartDataSet.fillEntityList!=null){
                List<PointF> fillPointFList = pointListList.get(index + 1);
                linePath.reset();
                pathChartPaint.setStyle(Paint.Style.FILL);
                pathChartPaint.setColor(stepHrChartDataSet.lineColor == 0 ? pathColor : stepHrChartDataSet.lineColor);
                pathChartPaint.setAlpha(255);
                pathChartPaint.setStrokeWidth(0);
                for (int i = 0; i < dataEntities.size(); i++) {
                    StepHrChartDataEntity entity = dataEntities.get(i);
                    PointF pointF = pointFList.get(i);
                    PointF fillPointF = fillPointFList.get(i);

                    if (entity.value < stepHrChartDataSet.min || entity.value <= 0) {
                        continue;
                    }
                    // min and max of the two y values let either the lower or the upper series be
                    // on top.
                    canvas.drawRect(pointF.x,Math.min(pointF.y,fillPointF.y),fillPointF.x,Math.max(pointF.y,fillPointF.y),pathChartPaint);
                }
                // Range sets end here, with no line or dots.
                return;
            }

            linePath.reset();
            boolean hasAddPoint = false;
            int realPointSize=0;
            for (int i = 0; i < dataEntities.size(); i++) {
                StepHrChartDataEntity entity = dataEntities.get(i);
                PointF pointF = pointFList.get(i);

                // Invalid points are left out, so the path joins the remaining points directly
                // across the gap.
                if (entity.value < stepHrChartDataSet.min || entity.value <= 0) {
                    continue;
                }
                // Counts the drawn points; a lone point still gets a dot because a one-point path
                // shows nothing.
                realPointSize++;
                if (!hasAddPoint) {
                    hasAddPoint = true;
                    linePath.moveTo(pointF.x, pointF.y);
                } else {
                    linePath.lineTo(pointF.x, pointF.y);
                }

            }
            pathChartPaint.setStrokeWidth(pointStroke);
            pathChartPaint.setAlpha(255);
            pathChartPaint.setStyle(Paint.Style.STROKE);
            pathChartPaint.setColor(stepHrChartDataSet.lineColor == 0 ? pathColor : stepHrChartDataSet.lineColor);
            canvas.drawPath(linePath, pathChartPaint);
            stepChartPaint.setStrokeWidth(0);
            // Dots use the set's line colour, or the red heart-rate colour when it is 0.
            int fillPointColor=stepHrChartDataSet.lineColor==0?redPointColor:stepHrChartDataSet.lineColor;
            for (int i = 0; i < dataEntities.size(); i++) {
                StepHrChartDataEntity entity = dataEntities.get(i);
                PointF pointF = pointFList.get(i);

                if (entity.value < stepHrChartDataSet.min || entity.value <= 0) {
                    continue;
                }
                if (touchIndex == -1) {
                    stepChartPaint.setColor(entity.isSelect ? fillPointColor : chartFillColor);
                } else {
                    stepChartPaint.setColor(i == touchIndex ? fillPointColor : chartFillColor);
                }
                // A dot is drawn when dots are on, or when the point is touched, the only one, or
                // selected and positive.
                if(drawHrPoint||i==touchIndex||realPointSize==1||(entity.isSelect&&entity.value>0)){
                    // When the shrunk radius is thinner than the line stroke, half the default
                    // radius is used so the dot stays visible.
                    canvas.drawCircle(pointF.x, pointF.y, pointRadius<pathChartPaint.getStrokeWidth()?defualtPointRadius/2:pointRadius, stepChartPaint);
                    if (drawHrPoint) {
                        // The outline ring in pointStrokePaint is drawn only when dots are on.
                        canvas.drawCircle(pointF.x, pointF.y, pointRadius, pointStrokePaint);
                    }
                }



            }


        }


    }


    /**
     * Placeholder chart with three grid lines at the bottom, middle and top, labelled with fixed
     * step or heart-rate values. Here lineHeight is half the plot height, so i runs 0..2 from the
     * bottom to the top.
     */
    private void drawDefaultChart(Canvas canvas) {

        int lineWidth = getMeasuredWidth();
        float lineHeight = (getMeasuredHeight() - topOffset - bottomOffset) / 2f;
        // 每格Y轴有多少距离

        for (int i = 0; i < 3; i++) {

            float y = topOffset + (2 - i) * lineHeight;
            bgLinePaint.setColor(lineColor);
            bgLinePaint.setStrokeWidth(0);
            if(needYAxisLine){
                canvas.drawLine(leftOffset, y, lineWidth - rightOffset, y, bgLinePaint);
            }


            String yAxisValue = isStepChart ? defaultYAxis[i] : defaultHRYAxis[i];
            bgLinePaint.setColor(textColor);
            bgLinePaint.setStrokeWidth(0);
            canvas.drawText(yAxisValue, leftOffset - bgLinePaint.measureText(yAxisValue) - textPadding, y + TypeFaceUtils.getFontHeight(bgLinePaint) / 3, bgLinePaint);


        }
    }

    /**
     * Draws lineNum horizontal grid lines, their value labels, optional ticks and axis, and the
     * unit captions. lineNum is expected to be at least 2 so the step between lines is finite.
     */
    private void drawYAxisAndBgLine(StepHrChartDataSet stepHrChartDataSet, float lineHeight, Canvas canvas, float maxValue) {
        yAxisList.clear();
        bgLinePaint.setFakeBoldText(false);
        IYAxisTextFormatter textFormatter = stepHrChartDataSet.format;
        if (textFormatter == null) {
            textFormatter = new DefaultFormatter();
        }
        // Spaces lineNum-1 labels evenly from min, then adds the exact max. Example: min 0, max
        // 15000, lineNum 4 gives a step of 5000 and labels 0, 5000, 10000, 15000.
        float average=(maxValue-stepHrChartDataSet.min)/(stepHrChartDataSet.lineNum - 1);
        for (int n = 0; n < stepHrChartDataSet.lineNum - 1; n++) {//得到-1个值
            yAxisList.add(textFormatter.format(n*average+stepHrChartDataSet.min));
        }
        yAxisList.add(textFormatter.format(maxValue));

        float singleHeightOffset = lineHeight / (stepHrChartDataSet.lineNum - 1);

        int lineWidth = getMeasuredWidth();
        for (int i = 0; i < yAxisList.size(); i++) {
            String yAxisValue = yAxisList.get(i);
            // Index 0 is placed at the bottom and the last label at topOffset.
            float y = topOffset + singleHeightOffset * (yAxisList.size() - 1 - i);
            bgLinePaint.setStrokeWidth(lineStrokeWidth);
            bgLinePaint.setColor(lineColor);
            // The baseline is always drawn; the other grid lines only when needYAxisLine is set.
            if (needYAxisLine||i==0) {
                bgLinePaint.setStrokeWidth(2);
                canvas.drawLine(leftOffset, y, lineWidth - rightOffset, y, bgLinePaint);
            }
            bgLinePaint.setStrokeWidth(0);
            bgLinePaint.setColor(textColor);
            if (isDrawYAxis){
                //这里存在一个最小值不为零的问题，因此max不能为负数
                canvas.drawText(yAxisValue, Math.max(leftOffset - bgLinePaint.measureText(yAxisValue) - (textPadding*2),0), TypeFaceUtils.getFontHeight(bgLinePaint) / 3 + y, bgLinePaint);
            }
            // Without grid lines, short ticks mark each label except the baseline one.
            if(needYAxisLine==false&&isDrawYAxis&&i!=0){
                canvas.drawLine(leftOffset-textPadding, y, leftOffset, y, bgLinePaint);
            }

        }
        //只有首尾的点
        if(needYAxisLine==false&&isDrawYAxis){
            bgLinePaint.setStrokeWidth(1);
            canvas.drawLine(leftOffset, getMeasuredHeight() - bottomOffset, leftOffset, topOffset, bgLinePaint);
        }

        if(!TextUtils.isEmpty(yUnitText)&&isDrawYAxis){
            // Units use the smaller text size, which is restored afterwards because bgLinePaint is
            // shared with the axis labels.
            bgLinePaint.setTextSize(kmTextSize);
            canvas.drawText(yUnitText, leftOffset - bgLinePaint.measureText(yUnitText)/2f, topOffset-TypeFaceUtils.getFontHeight(bgLinePaint)/3f*2, bgLinePaint);
            bgLinePaint.setTextSize(yAxisSize);
        }
        if(!TextUtils.isEmpty(xUnitText)){
            bgLinePaint.setTextSize(kmTextSize);
            // The X unit is centred on the right edge of the plot, near the bottom of the view.
            canvas.drawText(xUnitText, getMeasuredWidth() - rightOffset - bgLinePaint.measureText(xUnitText)/2f, getMeasuredHeight()-TypeFaceUtils.getFontHeight(bgLinePaint)/3f, bgLinePaint);
            bgLinePaint.setTextSize(yAxisSize);
        }


    }

    /**
     * Widest formatted value across all entries of all sets; sets without a formatter add nothing.
     */
    private float getMaxWidth(List<StepHrChartDataSet> stepHrChartDataSets) {
        float maxWidth = 0;
        for (int i = 0; i < stepHrChartDataSets.size(); i++) {
            StepHrChartDataSet stepHrChartDataSet = stepHrChartDataSets.get(i);
            List<StepHrChartDataEntity> dataEntities = stepHrChartDataSet.dataEntityList;
            for (int k = 0; k < dataEntities.size(); k++) {
                StepHrChartDataEntity dataEntity = dataEntities.get(k);
                float length = stepHrChartDataSet.format != null ? bgLinePaint.measureText(stepHrChartDataSet.format.format(dataEntity.value)) : 0;
                if (length > maxWidth) {
                    maxWidth = length;
                }
            }
        }
//        长度相同时,说不显示,给0的话左边会溢出了
        return Math.max(maxWidth, dp40);
    }


    /**
     * Puts progress back to 0 and hides the data so a later animData can grow it from the
     * baseline.
     */
    public void readyAnim() {
        isAnimed = false;
        setObjectAnimatorProgress(0);
        postInvalidate();
    }

    /**
     * Starts a one-second 0 to 1 growth of the data. A running animator is ended first, which
     * jumps it to its final value and fires its end listener.
     */
    public void animData() {
        if (animator != null && animator.isRunning()) {
            animator.end();
            animator = null;
        }
        isAnimed = true;
        // The property name is resolved by reflection to setObjectAnimatorProgress.
        animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorProgress", 0, 1.0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag lets the next frame draw the floating labels.
                isAnimationing = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimationing = true;
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Replaces the data with a single set and keeps the previous sets in oldStepHrChartDataSets.
     * isAnimed is reset, so the data stays hidden until animData; no redraw is requested here.
     */
    public void setStepHrChartDataSet(StepHrChartDataSet stepHrChartDataSet) {
        oldStepHrChartDataSets.clear();
        oldStepHrChartDataSets.addAll(stepHrChartDataSets);
        stepHrChartDataSets.clear();
        stepHrChartDataSets.add(stepHrChartDataSet);
        isAnimed = false;
        initDrawData = true;

    }

    /**
     * Same as the single-set form; only the list's elements are copied, so later changes to the
     * caller's list do not reach the view.
     */
    public void setStepHrChartDataSets(List<StepHrChartDataSet> stepHrChartDataSets) {
        oldStepHrChartDataSets.clear();
        oldStepHrChartDataSets.addAll(this.stepHrChartDataSets);
        this.stepHrChartDataSets.clear();
        this.stepHrChartDataSets.addAll(stepHrChartDataSets);
        isAnimed = false;
        initDrawData = true;
    }

    /**
     * Called on each animation frame; the new progress takes effect in initPointList on the next
     * draw.
     */
    public void setObjectAnimatorProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * When true, every step bar uses the highlight colour regardless of selection or touch.
     */
    private boolean allChartHighLight = false;

    public void setAllChartHighLight(boolean allChartHighLight) {
        this.allChartHighLight = allChartHighLight;
    }

    //渐变的范围占整体的百分比
    private float getOldValuePercent(int index, int pos) {
        if (index >= oldStepHrChartDataSets.size()) {
            return 0;
        } else {
            StepHrChartDataSet oldDataSet = oldStepHrChartDataSets.get(index);
            if (pos >= oldDataSet.dataEntityList.size()) {
                return 0;
            }
            float maxChange = oldDataSet.max - oldDataSet.min;
            if (maxChange == 0) {
                return 0;
            }
            if (oldDataSet.drawMaxValue != oldDataSet.min) {
                return Math.max(0, (oldDataSet.dataEntityList.get(pos).value - oldDataSet.min) / (oldDataSet.drawMaxValue - oldDataSet.min));

            }
            return 0;
        }
    }

    /*
画图所需要的线和填充的区域
 */
    private void drawBgChart(Canvas canvas) {
        if(isStepChart){
            if(pointListList.size()>0){
                List<PointF> stepPoint = pointListList.get(0);
                for(int i=0;i<stepPoint.size();i++){
                    stepChartPaint.setStrokeWidth(drawWidthOffset*3f/4);
                    stepChartPaint.setColor(bgChartColor);
                    canvas.drawLine(stepPoint.get(i).x, topOffset, stepPoint.get(i).x, getMeasuredHeight()- bottomOffset, stepChartPaint);

                }
            }
        }
    }

    /**
     * Turns the heart-rate dots and their outline rings on or off.
     */
    public void setDownHrPoint(boolean drawHrPoint) {
        this.drawHrPoint = drawHrPoint;
    }

    /**
     * When false, horizontal drags no longer ask the parent to stop intercepting.
     */
    public void setCanInterceptTouch(boolean canInterceptTouch) {
        this.canInterceptTouch = canInterceptTouch;
    }

    /**
     * Moves floating labels apart so they neither overlap nor run off the top, then draws each one
     * with its optional X text.
     */
    private void drawSelectText(Canvas canvas) {
        // Sorts by y, largest first, so index 0 is the label lowest on screen.
        Collections.sort(textPoints, new Comparator<TextPoint>() {
            @Override
            public int compare(TextPoint o1, TextPoint o2) {
                if (o1.y - o2.y < 0) {
                    return 1;
                } else if (o1.y - o2.y > 0) {
                    return -1;
                }
                return 0;
            }
        });

        // Two thirds of the font height, used as the minimum vertical gap. Example: font height 30
        // gives 20; with pointStroke 4, labels at y 110 and 100 are too close, so the upper one
        // moves to 110 - 24 = 86.
        float bottomDrawY = TypeFaceUtils.getFontHeight(textFloatPaint) * 2 / 3;
        // The backward pass keeps upper labels below the top edge and pushes a lower neighbour
        // down when the two crowd.
        for (int i = textPoints.size() - 1; i > 0; i--) {
            TextPoint textPoint = textPoints.get(i);
            if (textPoint.y - bottomDrawY <= pointStroke) {
                textPoint.y = bottomDrawY + pointStroke;
            }

            if (i > 0) {
                TextPoint nextTextPoint = textPoints.get(i - 1);
                if (nextTextPoint.y - bottomDrawY <= textPoint.y + pointStroke) {
                    nextTextPoint.y = textPoint.y + bottomDrawY + pointStroke;
                }


            }
        }
        // The forward pass lifts each label above the one drawn before it.
        for (int i = 0; i < textPoints.size(); i++) {
            TextPoint textPoint = textPoints.get(i);
            textFloatPaint.setColor(textPoint.color);
            if (i > 0) {
                TextPoint preTextPoint = textPoints.get(i - 1);
                if (preTextPoint.y - bottomDrawY - pointStroke <= textPoint.y) {
                    textPoint.y = preTextPoint.y - bottomDrawY - pointStroke;
                }
            }
            canvas.drawText(textPoint.text, textPoint.x, textPoint.y, textFloatPaint);
            if (textPoint.drawXAxisValue) {
                textFloatPaint.setColor(textPoint.xAxisColor);
                // The X text is centred under the value text, two gaps lower.
                canvas.drawText(textPoint.xAxisText, textPoint.x + textFloatPaint.measureText(textPoint.text) / 2f - textFloatPaint.measureText(textPoint.xAxisText) / 2f, textPoint.y + bottomDrawY * 2, textFloatPaint);
            }
        }
    }

    public void setDrawBgChart(boolean drawBgChart) {
        this.drawBgChart = drawBgChart;
    }

    /*
    待绘制的浮动文字
     */
    private class TextPoint {

        /**
         * One floating label: its value text, optional X text, baseline position and two colours.
         */
        public TextPoint(String text, String xAxisText, float x, float y, int color, int xAxisColor, boolean drawXAxisValue) {
            this.text = text;
            this.xAxisText = xAxisText;
            this.x = x;
            this.y = y;
            this.color = color;
            this.xAxisColor = xAxisColor;
            this.drawXAxisValue = drawXAxisValue;
        }

        String text;

        String xAxisText;

        float x;

        float y;

        int color;

        int xAxisColor;

        boolean drawXAxisValue;
    }

    /**
     * onTouchChart fires on every down or move that lands on a column; onClickChart fires for a
     * quick up, or through clickTouchIndex.
     */
    public interface OnTouchChartListener {
        void onTouchChart(StepHrChartView stepHrChartView, int index);
        void onClickChart(StepHrChartView stepHrChartView, int index);
    }

    /**
     * -1 clears the touch, and highlighting then falls back to each entry's isSelect.
     */
    public void setTouchIndex(int touchIndex) {
        this.touchIndex = touchIndex;
        postInvalidate();
    }

    private float slop;
    private float scrollX, scrollY;

    private MotionEvent lastEvent;
    private final int DEFAULT_LINE=3;
    private boolean canTouch = false;
    private Handler mHandler;
    private boolean onlyXAxisTouch = false;
    private boolean canInterceptTouch = true;
    // 记录下Y轴和X轴的移动追踪
    private int readyItercept = 0;
    /**
     * Time of the last down, compared against the up to detect a click.
     */
    private long downTime;
    /**
     * True while this view owns the current gesture and returns true for its events.
     */
    private boolean userEvent=false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch handling is off by default; setCanTouch enables it.
        if (!canTouch) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime=System.currentTimeMillis();
                // Handler messages carry a copy of the event; what 0 only moves the touched column.
                mHandler.obtainMessage(0, MotionEvent.obtain(event)).sendToTarget();
                readyItercept=0;
                scrollX=0;
                // X轴文字所在的底部区域
                RectF rectF = new RectF(leftOffset, getHeight() - bottomOffset * 2, getWidth() - rightOffset, getHeight());
                // In X-axis-only mode, only gestures starting in the bottom band (twice
                // bottomOffset high) are taken, and the parent is blocked from intercepting them
                // at once.
                if (onlyXAxisTouch) {

                    userEvent = rectF.contains(event.getX(), event.getY());
                    if (userEvent) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    userEvent = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Accumulates travel since the previous event; the direction locks once either
                // total passes slop, with X checked first.
                if (lastEvent != null) {
                    // 都移动计算一次
                    scrollX += Math.abs(lastEvent.getX() - event.getX());
                    scrollY += Math.abs(lastEvent.getY() - event.getY());
                    if (readyItercept == 0) {
                        if (scrollX >= slop) {
                            readyItercept = 1;
                        } else if (scrollY >= slop) {
                            readyItercept = 2;
                        }
                    }
                }
                // 左右滑动时才请求不拦截
                if(canInterceptTouch){
                    if (readyItercept == 1) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                mHandler.obtainMessage(0, MotionEvent.obtain(event)).sendToTarget();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // what 1 lets the handler report a click if the up is quick enough.
                mHandler.obtainMessage(1, MotionEvent.obtain(event)).sendToTarget();
                readyItercept=0;
                scrollX=0;
                scrollY=0;
                break;

        }
        // Kept so the next move can compute its delta.
        lastEvent = MotionEvent.obtain(event);
        // Returning true keeps the rest of the gesture coming to this view; the flag clears on up.
        if (userEvent) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_UP) {
                userEvent = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Enables the baseline dots drawn by drawXAxisPoint.
     */
    public void setXAxisPointData(boolean xAxisPointData) {
        this.xAxisPointData = xAxisPointData;
    }

    public void setOnlyXAxisTouch(boolean onlyXAxisTouch) {
        this.onlyXAxisTouch = onlyXAxisTouch;
    }

    public void setYAxisUnitText(String yUnitText) {
        this.yUnitText = yUnitText;
    }
    public void setXAxisUnitText(String xUnitText) {
        this.xUnitText = xUnitText;
    }

    /**
     * When off, baseline dots are all small and ignore data values.
     */
    public void setMarkXAxisData(boolean markXAxisData) {
        this.markXAxisData = markXAxisData;
    }

    /**
     * Also decides whether the left margin is sized from label widths or mirrors the right margin.
     */
    public void setDrawYAxis(boolean drawYAxis) {
        isDrawYAxis = drawYAxis;
    }

    /**
     * Reports the current touchIndex, which may be -1 when nothing is touched.
     */
    public void clickTouchIndex() {
        if(mListener!=null){
            mListener.onClickChart(StepHrChartView.this,touchIndex);
        }
    }

    public void setOnTouchChartListener(OnTouchChartListener listener) {
        mListener=listener;
    }

    public void setDrawDefaultBg(boolean drawDefaultBg) {
        this.drawDefaultBg = drawDefaultBg;
    }

    /**
     * Together with drawDefaultBg, controls the placeholder chart shown when there is no data.
     */
    public void setInitDrawData(boolean initDrawData) {
        this.initDrawData = initDrawData;
    }

    public void setCanTouch(boolean canTouch){
        this.canTouch=canTouch;
    }
    public void setNeedYAxisLine(boolean needYAxisLine){
        this.needYAxisLine=needYAxisLine;
    }
    /**
     * Takes effect on the next redraw; no invalidate is requested here.
     */
    public void setHighLightPointColor(int color){
        this.highLightPointColor=color;
    }

    /**
     * Switches between bars and heart-rate lines; it also changes the axis rounding and the
     * placeholder labels.
     */
    public void setStepChart(boolean stepChart) {
        isStepChart = stepChart;
    }
}

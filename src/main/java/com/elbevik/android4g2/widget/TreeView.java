/*
 * Custom view that draws a tree whose look depends on the integer score in current: at or below
 * 1000 it shows a sapling, and above that a full tree. Points beyond 1000 buy up to ten leaves,
 * then flowers that take over the leaf slots, then apples that take over the flower slots, with
 * butterflies in the flower and early apple stages when isDrawButter is set. The base bitmaps load
 * in init, and the ornament bitmaps and tree rectangle wait for the first layout pass; onDraw
 * draws nothing until that pass sets isInit. Ornament positions are computed inside onDraw and
 * cached until setCurrent clears isCountCoord. The glow overlay and the butterflies step one
 * shared alpha counter each frame and call postInvalidate, so the view keeps redrawing itself as a
 * breathing animation.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elbevik.android4g2.R;

import java.util.ArrayList;
import java.util.List;

public class TreeView extends View {

	/**
	 * Ten bitmaps each, filled once after the first layout; index i of each list pairs with index
	 * i of the matching point array.
	 */
	private List<Bitmap> appleList;
	private List<Bitmap> leafList;
	private List<Bitmap> flowerList;
	/**
	 * Four bitmaps, indexed in step with butterflyPoints.
	 */
	private List<Bitmap> butterflyList;
	Paint paint;

	/**
	 * Measured view size and the big tree's left, top, width and height, all set in the layout
	 * callback: treeX centers the tree and treeY puts its bottom on the view's bottom edge.
	 */
	private int width;
	private int height;
	private int treeX;
	private int treeY;
	private int treeWidth;
	private int treeHeight;

	/**
	 * bitmapBg is the glow overlay drawn last in each frame, bitmapSm is the sapling, and bitmap
	 * below is the full tree.
	 */
	private Bitmap bitmapBg = null;
	private Bitmap bitmapSm = null;
	private Bitmap bitmap;

	/**
	 * Set once the first layout has loaded the ornament bitmaps; onDraw skips all drawing while
	 * false.
	 */
	private boolean isInit = false;
	/** 当前功绩点 */
	private int current = 250;
	/** 最大长出树叶数量所需功绩点 */
	private int maxLeaf = 100;
	/** 最大长出花朵数量所需功绩点 */
	private int maxFlower = 150;
	/** 最大长出苹果数量所需功绩点 */
	private int maxApple = 200;
	/** 坐标系统计 */
	private boolean isCountCoord = false;

	/**
	 * Score the tree stage starts above. Because it exceeds maxApple, getBitWidth and getBitHeight
	 * pick apple sizes whenever they are called from onDraw.
	 */
	private final int TREE_START = 1000;

	int stage;
	/** 是否可以绘制蝴蝶 */
	private boolean isDrawButter = false;
	/**
	 * Last slot index used by the downward leaf and flower loops, matching the ten bitmaps per
	 * list.
	 */
	private final int MAX_DRAW = 10;

	/** 循环所使用的参数 */
	private int alpha = 0;
	/** 遮罩呼吸动画 true 变亮，false 变暗。 */
	private boolean isUpdate = true;

	/**
	 * 苹果，树叶，花朵，最多只能画10个
	 */
	private int drawSum = 10;

	/**
	 * Cached top-left positions filled by the init*Point methods; an entry stays null until its
	 * method has run.
	 */
	private PointF[] applePoints = new PointF[10];
	private PointF[] flowPoints = new PointF[10];
	private PointF[] leafPoints = new PointF[10];
	private PointF[] butterflyPoints = new PointF[4];

	/**
	 * Time of the last butterfly reposition; starting at 0 makes the first initButterflyPoint call
	 * always place them.
	 */
	private long lastTime = 0;

	public TreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public int getCurrent() {
		return current;
	}

	/**
	 * Clearing isCountCoord makes the next onDraw recompute the ornament positions for the new
	 * score, and postInvalidate may be called from any thread.
	 */
	public void setCurrent(int current) {
		this.current = current;
		this.isCountCoord = false;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInit) {
			
			// Resets the shared paint, which drawBg left at the glow's alpha in the previous
			// frame.
			paint.setAlpha(255);

			if (current > TREE_START) {
				drawTreeMain(canvas);

				// Converts points above 1000 into an ornament count with a growing cost of 1500
				// for the first, then 2000, 2500 and so on. Example: current 4500 gives pointsLeft
				// 3500; minus 1500 leaves 2000 (count 1), minus 2000 leaves 0 (count 2), and minus
				// 2500 goes negative, so drawSum is 2.
				int threshold = 1500;
				boolean isLoop = true;
				int pointsLeft = current - TREE_START;
				// Local count that shadows the drawSum field. Ten steps cost 37500 in total, so
				// drawSum stays below 10 while current is under 38500, and it reaches 21 at
				// 137500.
				int drawSum = 0;
				while (isLoop) {
					pointsLeft -= threshold;
					if (pointsLeft >= 0) {// 还要继续往下减
						threshold = threshold + 500;
						drawSum++;
					} else {// 差不多就在这一段区域内
						break;
					}
				}
				
				// Leaf stage: draws leaves 0 to drawSum-1, using positions computed once per
				// setCurrent.
				if(drawSum < 10){
					if(!isCountCoord){
						isCountCoord = true;
						initLeafPoint();
					}
					drawLeaf(canvas, drawSum);
					
				}else if(drawSum <= 20){
					// Flower stage: realDrawNum runs from 0 to 10, and drawLeafDown keeps leaves
					// realDrawNum to 9, so flowers take over the leaf slots in index order. At 0
					// all ten leaves remain, and at 10 none do.
					int realDrawNum = drawSum - 10;
					if(!isCountCoord){
						isCountCoord = true;
						initFlowerPoint();
						initLeafPoint();
					}
					drawLeafDown(canvas, 10 - realDrawNum);
					drawFlower(canvas,realDrawNum);
					// Draws realDrawNum/2 butterflies, capped at four inside drawButterFly; their
					// positions refresh at most every two seconds.
					if (isDrawButter) {
						initButterflyPoint();
						drawButterFly(canvas, realDrawNum/2);
					}
				}else{
					// Apple stage: apples fill slots 0 to realDrawNum-1 and drawFlowerDown keeps
					// flowers in the rest; the cap holds every drawSum of 30 or more at ten
					// apples.
					int realDrawNum = drawSum - 20;
					if(realDrawNum > 10){
						realDrawNum = 10;
					}
					if(!isCountCoord){
						isCountCoord = true;
						initFlowerPoint();
						initApplePoint();
					}
					drawApple(canvas,realDrawNum);
					drawFlowerDown(canvas,10 - realDrawNum);
					// Butterflies thin out as apples arrive: 4 - realDrawNum/3 gives four at 0 to
					// 2 apples and one at 9, with none at ten.
					if(realDrawNum < 10){
						if (isDrawButter) {
							initButterflyPoint();
							drawButterFly(canvas, 4 - realDrawNum/3);
						}
					}
				}
				

			} else {// 幼苗阶段
				// Reached for any score of 1000 or less, including the default 250.
				drawSmallSapling(canvas);
			}

			// Drawn after everything else so the glow sits on top; this call also keeps the frame
			// loop running.
			drawBg(canvas);
		}
	}

	/**
	 * Loads the tree, sapling and glow bitmaps at once; size-dependent setup waits for layout
	 * because measured sizes are zero before the view is measured.
	 */
	public void init() {
		paint = new Paint();
		bitmap = ((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.records_center_big_tree)).getBitmap();
		bitmapSm = ((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.records_center_sapling)).getBitmap();
		bitmapBg = ((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.records_center_shine)).getBitmap();

		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The tree rectangle is computed on this first callback only, since the
						// listener removes itself below.
						width = getMeasuredWidth();
						height = getMeasuredHeight();

						treeX = (width - bitmap.getWidth()) / 2;
						treeY = height - bitmap.getHeight();

						treeWidth = bitmap.getWidth();
						treeHeight = bitmap.getHeight();

						// Guards the one-time bitmap loading; invalidate triggers the first real
						// draw now that isInit is true.
						if (!isInit) {
							initAppleBitmap();
							initFlowerBitmap();
							initLeafBitmap();
							initButterfly();
							isInit = true;
							invalidate();
						}

						// Once removed, later layouts neither reload bitmaps nor move the tree.
						getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

	}

	private void drawSmallSapling(Canvas canvas) {
		paint.setAlpha(255);
		// The left edge uses the glow's width, so the sapling shares the overlay's x position; its
		// bottom sits on the view's bottom edge.
		canvas.drawBitmap(bitmapSm, (width - bitmapBg.getWidth()) / 2, height
				- bitmapSm.getHeight(), paint);
	}

	private void drawBg(Canvas canvas) {

		// Bounces alpha between 30 and 255 in steps of 2: at a bound it clamps and reverses, so
		// one rise from 30 takes 113 frames.
		if (alpha > 255) {
			alpha = 255;
			isUpdate = false;
		} else if (alpha < 30) {
			alpha = 30;
			isUpdate = true;
		}

		paint.setAlpha(alpha);
		// The glow's top sits at the sapling's top edge in both stages.
		canvas.drawBitmap(bitmapBg, (width - bitmapBg.getWidth()) / 2, height
				- bitmapSm.getHeight(), paint);

		if (isUpdate) {
			alpha += 2;
		} else {
			alpha -= 2;
		}

		// Requesting a new frame from inside onDraw makes onDraw run again, so the animation never
		// stops on its own.
		postInvalidate();
	}

	/**
	 * 绘制大树主干
	 * 
	 * @param canvas
	 */
	private void drawTreeMain(Canvas canvas) {

		canvas.drawBitmap(bitmap, treeX, treeY, paint);

	}

	/**
	 * Draws apples 0 to number-1 at their cached points; number must be at most 10, and
	 * initApplePoint must have run.
	 */
	private void drawApple(Canvas canvas, int number) {
		for (int i = 0; i < number; i++) {
			canvas.drawBitmap(appleList.get(i), applePoints[i].x,
					applePoints[i].y, paint);
		}
	}

	private void drawFlower(Canvas canvas, int number) {
		for (int i = 0; i < number; i++) {
			canvas.drawBitmap(flowerList.get(i), flowPoints[i].x, flowPoints[i].y,
					paint);
		}
	}
	
	/**
	 * Draws flowers from index 9 down to 10-number, which is the last number slots; a number of 0
	 * draws nothing.
	 */
	private void drawFlowerDown(Canvas canvas, int number){
		for(int i = MAX_DRAW - 1; i >= 10 - number; i--){//开始画花
			canvas.drawBitmap(flowerList.get(i), flowPoints[i].x, flowPoints[i].y,
					paint);
		}
		
	}

	/**
	 * Steps the same alpha counter as drawBg but with a floor of 100, so in frames with
	 * butterflies alpha moves by 4 and turns upward near 100 instead of 30.
	 */
	private void drawButterFly(Canvas canvas, int drawnum) {

		if (alpha > 255) {
			alpha = 255;
			isUpdate = false;
		} else if (alpha < 100) {
			alpha = 100;
			isUpdate = true;
		}

		paint.setAlpha(alpha);

		if (isUpdate) {
			alpha += 2;
		} else {
			alpha -= 2;
		}

		// Only four butterfly bitmaps and points exist, so larger counts are capped.
		if(drawnum > 4)
			drawnum = 4;
		
		for (int i = 0; i < drawnum; i++) {
			canvas.drawBitmap(butterflyList.get(i), butterflyPoints[i].x,
					butterflyPoints[i].y, paint);
		}

		postInvalidate();
	}

	/**
	 * Draws the first drawnum leaves. drawnum must not exceed the 10 loaded bitmaps, and
	 * leafPoints must already be set.
	 */
	private void drawLeaf(Canvas canvas, int drawnum) {
		for(int i = 0; i < drawnum; i++){
			canvas.drawBitmap(leafList.get(i), leafPoints[i].x, leafPoints[i].y, paint);
		}
	}
	
	/**
	 * Like drawFlowerDown for leaves: it keeps the last drawnum slots, so the flower stage hides
	 * leaves from index 0 upward.
	 */
	private void drawLeafDown(Canvas canvas, int drawnum){
		for(int i = MAX_DRAW - 1; i >= 10 - drawnum; i--){//开始画树叶
			canvas.drawBitmap(leafList.get(i), leafPoints[i].x, leafPoints[i].y,
					paint);
		}
	}


	/**
	 * Reloads the tree drawable on each call and draws it at fixed canvas coordinates, without
	 * using treeX or treeY.
	 */
	public void Draw_second(Canvas canvas) {

		BitmapDrawable drawable = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_big_tree);
		Bitmap treeBitmap = drawable.getBitmap();
		canvas.drawBitmap(treeBitmap, 0, 0, paint);
		canvas.drawBitmap(treeBitmap, 2, 200, paint);
		canvas.drawBitmap(treeBitmap, 0, 0, paint);

	}

	/**
	 * Fills appleList in resource order 1 to 10, so index i is the bitmap for applePoints[i]; the
	 * cast throws ClassCastException if a resource is not a BitmapDrawable.
	 */
	public void initAppleBitmap() {
		appleList = new ArrayList<Bitmap>();
		BitmapDrawable apple1 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_apple_1);
		BitmapDrawable apple2 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_apple_2);
		BitmapDrawable apple3 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_apple_3);
		BitmapDrawable apple4 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_apple_4);
		BitmapDrawable apple5 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_apple_5);
		BitmapDrawable apple6 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_apple_6);
		BitmapDrawable apple7 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_apple_7);
		BitmapDrawable apple8 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_apple_8);
		BitmapDrawable apple9 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_apple_9);
		BitmapDrawable apple10 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_apple_10);
		appleList.add(apple1.getBitmap());
		appleList.add(apple2.getBitmap());
		appleList.add(apple3.getBitmap());
		appleList.add(apple4.getBitmap());
		appleList.add(apple5.getBitmap());
		appleList.add(apple6.getBitmap());
		appleList.add(apple7.getBitmap());
		appleList.add(apple8.getBitmap());
		appleList.add(apple9.getBitmap());
		appleList.add(apple10.getBitmap());

	}

	/**
	 * Same pattern for the ten flower bitmaps, indexed in step with flowPoints.
	 */
	public void initFlowerBitmap() {
		flowerList = new ArrayList<Bitmap>();
		BitmapDrawable flower1 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_flower1);
		BitmapDrawable flower2 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_flower2);
		BitmapDrawable flower3 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_flower3);
		BitmapDrawable flower4 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_flower4);
		BitmapDrawable flower5 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_flower5);
		BitmapDrawable flower6 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_flower6);
		BitmapDrawable flower7 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_flower7);
		BitmapDrawable flower8 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_flower8);
		BitmapDrawable flower9 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_flower9);
		BitmapDrawable flower10 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_flower10);
		flowerList.add(flower1.getBitmap());
		flowerList.add(flower2.getBitmap());
		flowerList.add(flower3.getBitmap());
		flowerList.add(flower4.getBitmap());
		flowerList.add(flower5.getBitmap());
		flowerList.add(flower6.getBitmap());
		flowerList.add(flower7.getBitmap());
		flowerList.add(flower8.getBitmap());
		flowerList.add(flower9.getBitmap());
		flowerList.add(flower10.getBitmap());

	}

	/**
	 * Same pattern for the ten leaf bitmaps, indexed in step with leafPoints.
	 */
	public void initLeafBitmap() {
		leafList = new ArrayList<Bitmap>();
		BitmapDrawable leaf1 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_leaf_1);
		BitmapDrawable leaf2 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_leaf_2);
		BitmapDrawable leaf3 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_leaf_3);
		BitmapDrawable leaf4 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_leaf_4);
		BitmapDrawable leaf5 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_leaf_5);
		BitmapDrawable leaf6 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_leaf_6);
		BitmapDrawable leaf7 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_leaf_7);
		BitmapDrawable leaf8 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_leaf_8);
		BitmapDrawable leaf9 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_leaf_9);
		BitmapDrawable leaf10 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_leaf_10);
		leafList.add(leaf1.getBitmap());
		leafList.add(leaf2.getBitmap());
		leafList.add(leaf3.getBitmap());
		leafList.add(leaf4.getBitmap());
		leafList.add(leaf5.getBitmap());
		leafList.add(leaf6.getBitmap());
		leafList.add(leaf7.getBitmap());
		leafList.add(leaf8.getBitmap());
		leafList.add(leaf9.getBitmap());
		leafList.add(leaf10.getBitmap());
	}

	/**
	 * Chooses the list by score: above 200 apple, above 150 flower, above 100 leaf, and 0
	 * otherwise. Every caller runs in onDraw's tree stage, where current exceeds 1000, so the
	 * apple bitmap's size sets every offset.
	 */
	private int getBitWidth(int i) {
		return current > maxApple ? appleList.get(i).getWidth()
				: current > maxFlower ? flowerList.get(i).getWidth()
						: current > maxLeaf ? leafList.get(i).getWidth() : 0;
	}

	private int getBitHeight(int i) {
		return current > maxApple ? appleList.get(i).getHeight()
				: current > maxFlower ? flowerList.get(i).getHeight()
						: current > maxLeaf ? leafList.get(i).getHeight() : 0;
	}

	/**
	 * Loads the four butterflies in the order drawButterFly uses them, so smaller counts show the
	 * first ones.
	 */
	private void initButterfly() {
		butterflyList = new ArrayList<Bitmap>();
		BitmapDrawable fly1 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_butterfly);
		BitmapDrawable fly2 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_butterfly_2);
		BitmapDrawable fly3 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_butterfly_3);
		BitmapDrawable fly4 = (BitmapDrawable) getContext().getResources()
				.getDrawable(R.drawable.records_center_butterfly_4);
		butterflyList.add(fly1.getBitmap());
		butterflyList.add(fly2.getBitmap());
		butterflyList.add(fly3.getBitmap());
		butterflyList.add(fly4.getBitmap());
	}

	/**
	 * Called every frame but repositions all four butterflies at most once per 2000 ms. x falls in
	 * [treeX, treeX+treeWidth) and y in [treeY/2, treeY/2+treeHeight), with treeY halved in
	 * integer arithmetic.
	 */
	private void initButterflyPoint() {
		long time = System.currentTimeMillis();
		if(time - lastTime > 2000){
			lastTime = time;
			butterflyPoints[0] = new PointF((float) (Math.random() * treeWidth
					+ treeX), (float) (Math.random() * treeHeight + treeY / 2));
			butterflyPoints[1] = new PointF((float) (Math.random() * treeWidth
					+ treeX), (float) (Math.random() * treeHeight + treeY / 2));
			butterflyPoints[2] = new PointF((float) (Math.random() * treeWidth
					+ treeX), (float) (Math.random() * treeHeight + treeY / 2));
			butterflyPoints[3] = new PointF((float) (Math.random() * treeWidth
					+ treeX), (float) (Math.random() * treeHeight + treeY / 2));
		}
	}

	private void initApplePoint() {

		// Each point is a fraction of the tree rectangle shifted by a fraction of the slot's
		// bitmap size, in integer arithmetic that multiplies before dividing. Example: treeX 50,
		// treeWidth 300 and apple width 40 give x = 50 + 150 - 8 = 192 and y = treeY + 4.
		applePoints[0] = new PointF(treeX + treeWidth / 2 - getBitWidth(0) / 5,
				treeY + getBitWidth(0) / 9);
		applePoints[1] = new PointF(treeX + treeWidth / 3 - getBitWidth(1)
				* 2 / 3, treeY - getBitWidth(1) / 4);
		applePoints[2] = new PointF(treeX + treeWidth * 2 / 3 - getBitWidth(2)
				* 4 / 16, treeY + treeHeight / 4 - getBitHeight(2) * 6 / 15);
		applePoints[3] = new PointF(treeX + treeWidth / 4 - getBitWidth(3) * 2
				/ 3, treeY + treeHeight / 4 + getBitHeight(3) / 3);
		applePoints[4] = new PointF(treeX + treeWidth / 4 + getBitWidth(4) / 3,
				treeY + treeHeight / 4 + getBitHeight(4) / 4);
		applePoints[5] = new PointF(treeX + treeWidth * 2 / 3 - getBitWidth(5)
				* 2 / 5, treeY + treeHeight / 2 - getBitHeight(5) / 4);
		applePoints[6] = new PointF(treeX + treeWidth / 2 - getBitWidth(6) / 5,
				treeY + treeHeight / 2 + getBitHeight(6) / 2);
		applePoints[7] = new PointF(treeX - getBitWidth(7) / 3, treeY
				+ treeHeight / 2 - getBitHeight(7) / 2);
		applePoints[8] = new PointF(treeX + treeWidth / 3 - getBitWidth(8) * 3
				/ 5, treeY + treeHeight / 2 + getBitHeight(8) / 5);
		applePoints[9] = new PointF(treeX + treeWidth - getBitWidth(9) * 2 / 5,
				treeY + treeHeight * 2 / 3);
	}

	/**
	 * Flower slots follow the same scheme with their own offsets; flower i disappears when apple i
	 * appears in the apple stage.
	 */
	private void initFlowerPoint() {
		flowPoints[0] = new PointF(treeX + treeWidth / 2 - getBitWidth(0) * 2 / 5, treeY
				- getBitWidth(0) * 9 / 10);
		flowPoints[1] = new PointF(treeX + treeWidth / 3 - getBitWidth(1) * 2 / 3,
				treeY - getBitWidth(1) * 3 / 4);
		flowPoints[2] = new PointF(treeX + treeWidth * 2 / 3 - getBitWidth(2) * 9 / 10,
				treeY + treeHeight / 4 - getBitHeight(2) * 4 / 3);
		flowPoints[3] = new PointF(treeX + treeWidth / 4 - getBitWidth(3) * 2 / 3,
				treeY + treeHeight / 4 + getBitHeight(3) / 3);
		flowPoints[4] = new PointF(treeX + treeWidth / 4 - getBitWidth(4) * 7 / 9,
				treeY + treeHeight / 4 - getBitHeight(4) * 2 / 3);
		flowPoints[5] = new PointF(treeX + treeWidth / 2 + getBitWidth(5) * 4 / 5,
				treeY + treeHeight / 2 - getBitHeight(5) * 3 / 2);
		flowPoints[6] = new PointF(treeX + treeWidth / 2 - getBitWidth(6) / 5,
				treeY + treeHeight / 2 + getBitHeight(6) / 3);
		flowPoints[7] = new PointF(treeX + getBitWidth(7) / 3, treeY + treeHeight / 2
				- getBitHeight(7) / 2);
		flowPoints[8] = new PointF(treeX + treeWidth / 3 - getBitWidth(8) * 3 / 5,
				treeY + treeHeight / 2 + getBitHeight(8) / 5);
		flowPoints[9] = new PointF(treeX + treeWidth - getBitWidth(9) * 8 / 15, treeY
				+ treeHeight * 2 / 3 - getBitHeight(9));
	}

	/**
	 * Leaf slots follow the same scheme; they are also computed in the flower stage so
	 * drawLeafDown has positions for the remaining leaves.
	 */
	private void initLeafPoint() {
		leafPoints[0] = new PointF(treeX + treeWidth / 2 - getBitWidth(0) * 2 / 5, treeY
				- getBitWidth(0) * 9 / 10);
		leafPoints[1] = new PointF(treeX + treeWidth / 3 - getBitWidth(1),
				treeY - getBitWidth(1) * 5 / 6);
		leafPoints[2] = new PointF(treeX + treeWidth * 2 / 3 - getBitWidth(2) * 9 / 10,
				treeY + treeHeight / 4 - getBitHeight(2) * 17 / 12);
		leafPoints[3] = new PointF(treeX + treeWidth / 4 - getBitWidth(3) / 3,
				treeY + treeHeight / 4 + getBitHeight(3) / 3);
		leafPoints[4] = new PointF(treeX + treeWidth / 4 - getBitWidth(4) / 8,
				treeY + treeHeight / 4 - getBitHeight(4) * 3 / 5);
		leafPoints[5] = new PointF(treeX + treeWidth / 2 + getBitWidth(5),
				treeY + treeHeight / 2 - getBitHeight(5) * 7 / 6);
		leafPoints[6] = new PointF(treeX + treeWidth / 2 - getBitWidth(6) / 5,
				treeY + treeHeight * 3 / 5 - getBitHeight(6) * 4 / 5);
		leafPoints[7] = new PointF(treeX + getBitWidth(7) / 3, treeY + treeHeight / 2
				- getBitHeight(7) / 4);
		leafPoints[8] = new PointF(treeX + treeWidth / 3 - getBitWidth(8) * 3 / 5,
				treeY + treeHeight / 2 + getBitHeight(8) * 5 / 10);
		leafPoints[9] = new PointF(treeX + treeWidth - getBitWidth(9) * 4 / 5, treeY
				+ treeHeight * 2 / 3 - getBitHeight(9) * 7 / 5);
	}


}

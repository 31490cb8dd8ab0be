/*
 * Shows one decoded image from a series, with pins for the point positions that belong to it, and
 * also works as a freehand sketch pad over that image. One Matrix places both the image and the
 * pins: srcPs holds the pins' source positions and dstPs their mapped screen positions. Touches
 * pass through getOperationType and setMatrix to pan, pinch-zoom, select a pin and open a detail
 * screen from the popup drawn above the selected pin. A seek bar or changeSequence switches the
 * image, and initData reloads the bitmap and pins, after which callers remap dstPs. When dragImg
 * is false, touches drive pen or eraser tools that paint into a foreground bitmap, and a bounded
 * undo/redo stack replays the strokes.
 */
package com.ralmetix.medicalimaging.wdiget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_PopupViewDetailActivity;
import com.ralmetix.medicalimaging.bean.Addtional;
import com.ralmetix.medicalimaging.bean.MapName;
import com.ralmetix.medicalimaging.bean.PointPosition;
import com.ralmetix.medicalimaging.bean.StructurePoint;
import com.ralmetix.medicalimaging.parse.AbstractFastJsonParse;
import com.ralmetix.medicalimaging.scrawl.BitmapUtil;
import com.ralmetix.medicalimaging.scrawl.ISketchPadCallback;
import com.ralmetix.medicalimaging.scrawl.ISketchPadTool;
import com.ralmetix.medicalimaging.scrawl.IUndoCommand;
import com.ralmetix.medicalimaging.scrawl.SketchPadEraser;
import com.ralmetix.medicalimaging.scrawl.SketchPadPen;
import com.ralmetix.medicalimaging.utils.FileToByte;
import com.ralmetix.medicalimaging.utils.PhotoEncrypt;
import com.ralmetix.medicalimaging.utils.SDCardUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own seek bar listener and undo target: setSeekBarListener registers it, and undo
 * and redo delegate to the inner SketchPadUndoStack.
 */
public class PaintView extends View implements MySeekBar.OnSeekBarChangeListener ,IUndoCommand
{
	/**
	 * pointPositions 当前所有的点的位置
	 * currentPPS_list 当前切片所包含的点
	 * */
	private List<PointPosition> pointPositions;
	/**
	 * Runs parallel to srcPs: entry i of this list owns srcPs[2i] and srcPs[2i+1], so a pin index
	 * from isOnCP selects both its name and its position.
	 */
	private List<PointPosition> currentPPS_list;
	private Canvas mCanvas;
	private float[] srcPs;// 当前切片上各点的原始坐标
	private float[] dstPs;// 当前切片上各点变换后的坐标
	private RectF srcRect, dstRect;// 源图片矩形、目标图片矩形

	private int mainBmpWidth, mainBmpHeight;// 主透视图的宽、高
	private int controlBmpWidth, controlBmpHeight;// 控制点图标的宽、高
	private Paint paint;
	private Paint paintRect;
	private Matrix matrix;
	/**
	 * Both start at the bitmap centre in initData; translate moves prePivot by the finger's
	 * movement and uses its difference from lastPivot as the pan step.
	 */
	private Point prePivot;
	private Point lastPivot;
	// 存放触点的上一点坐标
	private Point lastPoint;
	// 平移的偏移量
	private float deltaX = 0.0f;
	private float deltaY = 0.0f;
	private float scaleValue = 1.0f;
	/**
	 * Pivot of the pinch zoom, copied from the two-finger midpoint in scale; its initial (0,0)
	 * makes the constructor's first zoom scale about the top-left corner.
	 */
	private Point symmetricPoint = new Point();
	// 记录上一个操作类型
	public int lastOper = OPER_DEFAULT;
	// 操作类型
	public static final int OPER_DEFAULT = -1;
	public static final int OPER_TRANSLATE = 0;
	public static final int OPER_SCALE = 1;
	public static final int OPER_DOWN = 3;
	public static final int OPER_UP = 4;
	public static final int OPER_DOWN_2= 5;
	/**
	 * Set only by lightPointPosition; it makes the next OPER_UP in setMatrix pan the highlighted
	 * pin to the screen centre.
	 */
	public static final int OPER_CENTER= 6;

	// 控制点常量
	public static final int CTR_NONE = -1;
	public Bitmap normalClickedBmp;
	public Bitmap normalUnClickedBmp;

	public Bitmap mainBmp;
	// 当前控制点
	public int current_ctr = CTR_NONE;
	private int currentImgIndex = 0;
	private int lastImgIndex = 0;

	// 是否可以平移标志
	private boolean canTranslate = false;

	// 上一个控制点
	private int last_ctr = CTR_NONE;
	// 按下时的触点坐标
	private int down_x;
	private int down_y;
	/**
	 * Set when two fingers are down and the first has moved no more than the slop. Until the next
	 * release, a one-finger move then counts as OPER_DOWN rather than a pan, so lifting one finger
	 * of a pinch does not drag the image.
	 */
	private boolean scaleFinish = false;
	PointF mid = new PointF();
	/**
	 * Distance between the first two pointers when the second one went down; scale measures every
	 * later spread against it.
	 */
	float oldDis;
	// The factor already applied since the second finger went down.
	float pinchScale = 1;
	private boolean isControlPointShow = true;
	private boolean isAddtionalShow = false;
	private boolean isColorBlockShow = false;
	private boolean isPopShow = false;
	private Context context;
	private List<MapName> map_list;
	private String resourceName;
	private List<Addtional> addtionals;
	private List<StructurePoint> points;
	private PopUpView popUpView;
	/**
	 * Screen rectangle of the popup as last drawn by drawControlPoints; it is only read while
	 * isPopShow is true.
	 */
	private Rect popUpRect;
	private String atlas_id;// 图谱id
	private OnImageChangeListener listener;
	private int colorBlock_x;
	private int colorBlock_y;
	/**
	 * Screen position of the highlighted pin's anchor, refreshed on each draw and by
	 * lightPointPosition; setMatrix centres on it.
	 */
	private float h_light_x = 300.0f;
	private float h_light_y = 300.0f;
	/**
	 * Screen size in pixels from the display metrics, used as the full-width reference for zoom
	 * speed, centring and the colour-block quadrants.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * Fixed reference width: computeScale divides the screen width by it to fit the image to the
	 * screen.
	 */
	private int bitmapWidth1 = 768;
	private int bitmapHeight1 = 902;
	/**
	 * recordWidth tracks the displayed width after each zoom step, and baseWidth is the fitted
	 * width that zooming out cannot go below. recordScale keeps the first fit factor for snapshots
	 * and foreground copies.
	 */
	private float recordWidth;
	private float baseWidth;
	private float recordScale;
	/**
	 * The context must be an Activity, because it is cast to one here and when opening the detail
	 * screen. With a 1080 px wide screen computeScale gives 1.406, so recordWidth becomes
	 * 768*1.406, which equals baseWidth. That takes the middle branch of setMatrix: the matrix
	 * scales about (0,0), and a source point (x, y) lands at (1.406x, 1.406(y+70)).
	 */
	public PaintView(Context context, List<MapName> map_list,
			String resourceName, List<PointPosition> pointPositions,
			List<Addtional> addtionals, List<StructurePoint> points,
			String atlas_id, int currentImgIndex) {
		super(context);
		this.context = context;
		this.map_list = map_list;
		this.resourceName = resourceName;
		this.pointPositions = pointPositions;
		this.addtionals = addtionals;
		this.points = points;
		this.atlas_id = atlas_id;
		this.currentImgIndex = currentImgIndex;
		this.lastImgIndex = currentImgIndex;
		matrix = new Matrix();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		bitmapWidth=dm.widthPixels;
		bitmapHeight=dm.heightPixels;
		initData();
		matrix.postTranslate(0.0f, 70.0f);
		scaleValue=computeScale();
		recordScale = scaleValue;
		recordWidth = bitmapWidth1;
		baseWidth = recordWidth*scaleValue;
		setMatrix(OPER_SCALE);
		initialize();
	}

	/**
	 * Joins the hexadecimal code of each char without zero padding, so "Az" becomes "417a" and a
	 * char below 0x10 adds only one digit; initData and drawAddtionalView build file names this
	 * way.
	 */
	public static String toHexString(String s) {
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = (int) s.charAt(i);
			String s4 = Integer.toHexString(ch);
			str = str + s4;
		}
		return str;
	}

	/**
	 * Reads the current image file from the data folder on the SD card, runs the bytes through
	 * PhotoEncrypt.cbt_crypt and decodes them, then reloads the pin bitmaps and the current
	 * slice's points. It also resets dstPs to the unmapped srcPs and resets the pan pivots, so a
	 * caller that keeps the matrix must call matrix.mapPoints afterwards, or the pins draw at
	 * their source positions.
	 */
	private void initData() {
		byte[] res = FileToByte.getBytes(SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/data" + "/" + toHexString(resourceName) + "/"
				+ toHexString(map_list.get(currentImgIndex).getMap_img()));
		res = PhotoEncrypt.cbt_crypt(res, res.length);
		mainBmp = BitmapFactory.decodeByteArray(res, 0, res.length);
		System.err.println("数1字是："+currentImgIndex+",:"+SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/data" + "/" + toHexString(resourceName)
				+ "/"
				+ toHexString(map_list.get(currentImgIndex).getMap_img()));
		normalUnClickedBmp = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.redpin);
		normalClickedBmp = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.redpin_h);
		mainBmpWidth = mainBmp.getWidth();
		mainBmpHeight = mainBmp.getHeight();
		controlBmpWidth = normalUnClickedBmp.getWidth();
		controlBmpHeight = normalUnClickedBmp.getHeight();
		/** 获取点的坐标 */
		srcPs = getCurrentPPs();
		// A copy, so mapPoints can overwrite dstPs while srcPs keeps the source positions.
		dstPs = srcPs.clone();
		srcRect = new RectF(0, 0, mainBmpWidth, mainBmpHeight);
		dstRect = new RectF();

		prePivot = new Point(mainBmpWidth / 2, mainBmpHeight / 2);
		lastPivot = new Point(mainBmpWidth / 2, mainBmpHeight / 2);
		lastPoint = new Point(0, 0);
		paint = new Paint();
		paintRect = new Paint();
		paintRect.setColor(Color.BLACK);
		paintRect.setAlpha(100);
		paintRect.setAntiAlias(true);
	}

	/** 获取当前切片下的所有点的坐标值 */
	private float[] getCurrentPPs() {
		// Keeps only the positions whose map_id equals the current image's, in list order, and
		// flattens them as x0, y0, x1, y1 and so on. With no match, both the list and the array
		// are empty, so no pins draw and isOnCP returns CTR_NONE.
		currentPPS_list = null;
		currentPPS_list = new ArrayList<PointPosition>();
		int map_id = map_list.get(currentImgIndex).getMap_id();
		List<Float> corr = new ArrayList<Float>();
		for (int i = 0; i < pointPositions.size(); i++) {
			PointPosition pointPosition = pointPositions.get(i);
			if (map_id == pointPosition.getMap_id()) {
				currentPPS_list.add(pointPosition);
				corr.add(Float.valueOf(pointPosition.getCoord_x()));
				corr.add(Float.valueOf(pointPosition.getCoord_y()));
			}
		}
		float res[] = new float[corr.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = corr.get(i);
		}
		return res;
	}

	public List<PointPosition> getCurrentPointPosition() {
		return currentPPS_list;
	}

	/**
	 * 计算变换后各个点的坐标
	 * 
	 * @param operationType
	 *            表示操作类型
	 */
	private void setMatrix(int operationType) {
		// Applies one step to the matrix and then remaps every pin; any other operation type only
		// does the remap.
		System.err.println("operationType="+operationType);
		switch (operationType) {
		case OPER_TRANSLATE:
			System.err.println("上一个操作是="+lastOper);
			matrix.postTranslate(deltaX, deltaY);
			break;
		case OPER_SCALE:
			// recordWidth grows by this step's factor before the limits are checked. Below
			// baseWidth, the view snaps back to the fitted state built as in the constructor and
			// panning is turned off. At twice baseWidth or more, the width is clamped and the step
			// is skipped; otherwise the step scales about the pinch midpoint. With baseWidth 1080,
			// a step that brings recordWidth to 2300 is dropped and recordWidth becomes 2160.
			recordWidth = scaleValue*recordWidth;
			System.err.println("recordWidth="+recordWidth+",baseWidth="+baseWidth);
			if(recordWidth<baseWidth){
				matrix = new Matrix();
				recordWidth = bitmapWidth1;
				scaleValue=computeScale();
				baseWidth = recordWidth*scaleValue;
				canTranslate = false;
				// Reloads the image and pins; the remap at the end of this method then places the
				// pins under the reset matrix.
				initData();
				matrix.postTranslate(0.0f, 70.0f);
				matrix.postScale(scaleValue, scaleValue, 0, 0);
				recordWidth = scaleValue*recordWidth;
			}else if(recordWidth>=baseWidth*2){
				recordWidth = baseWidth*2;
			}else{
				matrix.postScale(scaleValue, scaleValue, symmetricPoint.x,
						symmetricPoint.y);
			}
			break;
		case OPER_UP:
			System.err.println("lastOperlastOperlastOper="+lastOper);
			// Runs only after lightPointPosition has marked OPER_CENTER with a pin selected, and
			// pans the highlighted pin to the screen centre. On a 1080 by 1920 screen, a pin at
			// (300, 500) shifts by (240, 460).
			if(lastOper==OPER_CENTER&&current_ctr!=CTR_NONE){
				float di_x = bitmapWidth/2-h_light_x;
				float di_y = bitmapHeight/2-h_light_y;
				System.err.println("平移水平距离："+di_x+",垂直距离："+di_y);
				matrix.postTranslate(di_x, di_y);
			}
			break;
		}
		matrix.mapPoints(dstPs, srcPs);
	}

	/** 判断是否在图片内 */
	private boolean isOnPic(int x, int y) {
		// Maps the whole bitmap bounds through the matrix, so the test uses the image's current
		// on-screen rectangle.
		matrix.mapRect(dstRect, srcRect);
		return dstRect.contains(x, y);
	}

	// 获取当前操作类型
	private int getOperationType(MotionEvent event) {
		// Turns a raw touch event into one of the OPER_ values and updates the pin selection.
		// Events it does not handle, and moves within 15 px of the down point, return lastOper
		// unchanged.
		int pointerCount = event.getPointerCount();
		int evX = (int) event.getX();
		int evY = (int) event.getY();
		int curOper = lastOper;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current_ctr = isOnCP(evX, evY);
			Log.i("img", "current_ctr is " + current_ctr);
			down_x = evX;
			down_y = evY;
			// A press off every pin and off the image keeps the previous pin selected, and opens
			// the detail screen only if it hits the popup. A press on the image or on a pin opens
			// the detail screen if it hits the popup; otherwise it selects whatever pin lies under
			// it, possibly none.
			if (current_ctr == CTR_NONE && !isOnPic(evX, evY)) {
				curOper = OPER_DOWN_2;
				current_ctr = last_ctr;
				if(isPopShow){
					if (popUpRect.contains(evX, evY)) {
						System.err.println("点击部位包含2");
						openPopupViewDetailActivity();
					}
				}
			} else {
				if (isPopShow) {
					if (popUpRect.contains(evX, evY)) {
						// 滑动时将current_ctr置为-1，然而popUpView是存在的，如果我这时候点击popUpView，则可以弹出部位的对话框
						curOper = OPER_DOWN_2;
						System.err.println("点击部位包含1");
						openPopupViewDetailActivity();
					} else {
						curOper = OPER_DOWN;
						current_ctr = isOnCP(evX, evY);
						last_ctr = current_ctr;
					}
				} else {
					curOper = OPER_DOWN;
					current_ctr = isOnCP(evX, evY);
					last_ctr = current_ctr;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			scaleFinish = false;
			// A release after a press, pinch, pan or centring restores the pin chosen at the last
			// press. A release straight after a press off the image, or on the popup, clears the
			// selection.
			if (lastOper == OPER_DOWN || lastOper == OPER_SCALE|| lastOper == OPER_TRANSLATE||lastOper==OPER_CENTER) {
				current_ctr = last_ctr;
			} else if (lastOper == OPER_DOWN_2) {
				current_ctr = CTR_NONE;
				last_ctr = CTR_NONE;
			}
			curOper = OPER_UP;
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance is measured from the first finger's down point, so with two fingers only
			// pointer 0 counts. A move of at most 15 px in both axes changes nothing.
			int dis_x = Math.abs(evX - down_x);
			int dis_y = Math.abs(evY - down_y);
			if (pointerCount > 1) {
				if (dis_x <= 15 && dis_y <= 15) {
					scaleFinish = true;
					break;
				} else {
					curOper = OPER_SCALE;
				}
			} else if (pointerCount == 1) {
				if (scaleFinish == false) {
					if (dis_x <= 15 && dis_y <= 15) {
						break;
					} else {
						curOper = OPER_TRANSLATE;
					}

				} else {
					curOper = OPER_DOWN;
				}
			}
			break;
		// 多点触屏
		case MotionEvent.ACTION_POINTER_2_DOWN:
			oldDis = getDistanceOfTwoPoints(event.getX(0), event.getY(0),
					event.getX(1), event.getY(1));
			pinchScale = 1;
			midPoint(mid, event);
			break;
		}
		Log.d("img", "curOper is " + curOper);
		return curOper;
	}

	/**
	 * 点击弹出框时打开当前部位的详情页
	 * */
	private void openPopupViewDetailActivity() {
		// Uses current_ctr as an index into currentPPS_list, so a pin must be selected. Each
		// StructurePoint whose ch_name equals the pin's is serialised and sent, with the atlas and
		// point ids, to the detail activity, so duplicate names start one activity each. A
		// serialisation failure is printed and that point is skipped.
		PointPosition pointPosition = currentPPS_list.get(current_ctr);
		String ch_name = pointPosition.getCh_name();
		int point_id = pointPosition.getPoint_position_id();
		for (int i = 0; i < points.size(); i++) {
			StructurePoint point = points.get(i);
			if (point.getCh_name().equals(ch_name)) {
				try {
					String jsonString = AbstractFastJsonParse
							.createPoint(point);
					Intent intent = new Intent(context,A0_PopupViewDetailActivity.class);
					intent.putExtra("point", jsonString);// 将当前的结构点传过去
					intent.putExtra("atlas_id", atlas_id);
					intent.putExtra("point_id", point_id);
					context.startActivity(intent);
					System.out.println("出去一次");
					((Activity) context).overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 判断触点是否在控制点上
	 * 
	 * @param evx 触点x坐标
	 * @param evy 触点y坐标
	 * @return 返回第几个控制点
	 */
	private int isOnCP(int evx, int evy) {
		// The hit box spans one pin width centred on the touch and one pin height below it,
		// because a pin is drawn with its anchor at bottom centre, so touching the pin body puts
		// the anchor below the finger. With a 40 by 60 pin, a touch at (200, 300) matches an
		// anchor with x from 180 to 219 and y from 300 to 359. The first pin in list order wins.
		int res = 0;
		Rect rect = new Rect(evx - controlBmpWidth / 2, evy, evx
				+ controlBmpWidth / 2, evy + controlBmpHeight);
		for (int i = 0; i < dstPs.length; i += 2) {
			if (rect.contains((int) dstPs[i], (int) dstPs[i + 1])) {
				return res;
			}
			res++;
		}
		return CTR_NONE;
	}
	private int isOnCP1(int evx, int evy) {
		// Finds a pin by its exact source coordinates, truncated to int, rather than by screen
		// position; the first match wins, otherwise it returns CTR_NONE.
		int res = 0;
		for (int i = 0; i < srcPs.length; i += 2) {
			if ((int) srcPs[i]==evx&& (int) srcPs[i + 1]==evy) {
				return res;
			}
			res++;
		}
		return CTR_NONE;
	}
	
	/**
	 * Handles every touch itself without calling super, so no OnTouchListener or onTouchEvent
	 * runs, and it always consumes the event. In drag mode, events move the image; otherwise they
	 * go to the sketch callback and the current tool.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int evX = (int) event.getX();
		int evY = (int) event.getY();
		if(dragImg)
		{
			int operType = getOperationType(event);
			System.err.println("操作状态："+operType);
			switch (operType) {
			case OPER_TRANSLATE:
				// Panning only works after a pinch, and the reset in setMatrix turns it off again
				// when the image is zoomed out below the fitted width.
				if (canTranslate) {
					translate(evX, evY);
					invalidate();
				}
				break;
			case OPER_SCALE:
				canTranslate = true;
				scale(event);
				invalidate();
				break;
			case OPER_UP:
				// A release that ends a drag or pinch changes nothing here. A tap while the
				// overlay shows toggles the colour block and places it at the tap, and a tap
				// without the overlay hides it.
				if(lastOper== OPER_TRANSLATE || lastOper==OPER_SCALE){
				}else{
					if(isAddtionalShow){
						if(isColorBlockShow){
							isColorBlockShow = false;
						}else{
							isColorBlockShow = true;
							colorBlock_x=evX;
							colorBlock_y=evY;
						}
					}else{
						isColorBlockShow = false;
					}
				}
				System.err.println("被点击:"+current_ctr);
				// Reloading resets dstPs, so the pins are remapped with the current matrix before
				// the redraw.
				initData();
				matrix.mapPoints(dstPs, srcPs);
				invalidate();
				break;

			}
			// Saved after every event, the press included, so the first pan step is measured from
			// the press point.
			lastPoint.x = evX;
			lastPoint.y = evY;
			lastOper = operType;
		}
		else
		{
			// The callback hears only presses and releases, and it hears them even when stroke
			// drawing is disabled.
			if ( null != m_callback )
			{
				final int action = event.getAction();
				if ( MotionEvent.ACTION_DOWN == action )
				{
					m_callback.onTouchDown(this, event );
				}
				else if ( MotionEvent.ACTION_UP == action )
				{
					m_callback.onTouchUp(this, event );
				}
			}


			if ( m_isEnableDraw )
			{
				m_isTouchUp = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Builds a fresh tool for each stroke from the current size and colour.
					setStrokeType(m_strokeType);
					m_curTool.touchDown(event.getX(), event.getY());		
					invalidate();
					break;

				case MotionEvent.ACTION_UP:
					m_isTouchUp = true;
					// Only a stroke with content goes on the undo stack. The finished stroke is
					// then drawn into the foreground bitmap so that it stays after the live
					// preview ends.
					if ( m_curTool.hasDraw() )
					{
						m_undoStack.push(m_curTool);
					}
					m_curTool.touchUp(event.getX(), event.getY());
					m_curTool.draw(m_canvas);
					invalidate();
					// Any stroke marks the pad as modified and allows clearAllStrokes again.
					m_isDirty = true;
					m_canClear = true;
					break;

				case MotionEvent.ACTION_MOVE:					
					m_curTool.touchMove( event.getX(), event.getY() );
					// The eraser writes into the foreground bitmap on every move so erasing shows
					// at once; the pen stays a live preview that onDraw paints until release.
					if (STROKE_ERASER == m_strokeType) // for eraser support
					{
						m_curTool.draw(m_canvas);
					}
					invalidate();
					m_isDirty = true;
					m_canClear = true;
					break;
				}
			}
		}
		return true;
	}

	/**
	 * 平移图片,更新各点变换后的坐标
	 * 
	 * @param evx
	 * @param evy
	 */
	private void translate(int evx, int evy) {
		// prePivot and lastPivot are equal between calls, so deltaX and deltaY equal the finger's
		// movement since the previous event: moving from (100, 100) to (130, 90) pans the matrix
		// by (30, -10).
		prePivot.x += (evx - lastPoint.x);
		prePivot.y += (evy - lastPoint.y);
		deltaX = prePivot.x - lastPivot.x;
		deltaY = prePivot.y - lastPivot.y;
		lastPivot.x = prePivot.x;
		lastPivot.y = prePivot.y;
		setMatrix(OPER_TRANSLATE);
	}

	/** 以两指中点为中心缩放 */
	private void scale(MotionEvent event) {
		float oppositeX = mid.x;
		float oppositeY = mid.y;
		float newDis = getDistanceOfTwoPoints(event.getX(0), event.getY(0),
				event.getX(1), event.getY(1));
		System.err.println("新距离是："+newDis);
		// The midpoint is the one recorded when the second finger landed, so the zoom centre stays
		// fixed for the whole pinch.
		symmetricPoint.x = (int) oppositeX;
		symmetricPoint.y = (int) oppositeY;
		// oldDis is set only when the second finger lands, so each MOVE multiplies the matrix
		// only by the part of the factor measured from the start of the pinch that pinchScale
		// does not hold yet. Spreading from 200 to 632 px on a 1080-wide screen gives
		// 432/2160 + 1 = 1.2.
		scaleValue = (newDis - oldDis) / (bitmapWidth * 2) + 1;
		scaleValue /= pinchScale;
		pinchScale *= scaleValue;
		Log.i("img", "scaleValue is " + scaleValue);
		setMatrix(OPER_SCALE);
	}

	private void midPoint(PointF point, MotionEvent event) {
		// Midpoint of pointers 0 and 1; the event must carry at least two pointers.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private float getDistanceOfTwoPoints(Point p1, Point p2) {
		return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x)
				+ (p1.y - p2.y) * (p1.y - p2.y));
	}

	private float getDistanceOfTwoPoints(float x1, float y1, float x2, float y2) {
		return (float) Math
				.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/**
	 * When true, touches pan and zoom the image; when false, they draw strokes and onDraw adds the
	 * sketch layer.
	 */
	private boolean dragImg = true;

	@Override
	public void onDraw(Canvas canvas) {
		// Layer order: a translucent black rectangle over the image bounds, the image, the pins
		// and popup, and the overlay. In sketch mode it then draws the stroke bitmap at the view
		// origin, which the matrix does not move, and the live pen stroke.
		mCanvas = canvas;	
		drawBackground(canvas);
		canvas.drawBitmap(mainBmp, matrix, paint);
		System.err.println("bitmap的尺寸：宽："+mainBmp.getWidth()+",高："+mainBmp.getHeight());
		if(isControlPointShow){
			drawControlPoints(mCanvas);
		}
		if(isAddtionalShow){
			drawAddtionalView(canvas);
		}
		
		if(false == this.dragImg)
		{
			if ( null != m_foreBitmap )
			{
				canvas.drawBitmap(m_foreBitmap, 0, 0, m_bitmapPaint);
			}
			// The eraser is skipped because it already draws into the stroke bitmap on each move.
			if ( null != m_curTool && STROKE_ERASER != m_strokeType )
			{	
				if ( !m_isTouchUp )
				{
					m_curTool.draw(canvas);
				}
			}
		}
	}

	public void setAddtionalShow(boolean isShow){
		isAddtionalShow = isShow;
		// Pins are hidden while the overlay shows, so only the branch that shows them again remaps
		// dstPs after the reload.
		if(isAddtionalShow){
			isControlPointShow = false;
			initData();
			invalidate();
		}else{
			isControlPointShow = true;
			initData();
			matrix.mapPoints(dstPs, srcPs);
			invalidate();
		}
	}
	private void drawBackground(Canvas canvas) {
		// The rectangle follows the image's mapped bounds, so the dark backdrop covers only where
		// the image lies.
		matrix.mapRect(dstRect, srcRect);
		canvas.drawRect(dstRect, paintRect);
	}
	public void lightPointPosition(int coord_x,int coord_y){
		// Selects the pin at the given source coordinates and, when zoomed in with pins visible,
		// pans it to the screen centre through the OPER_CENTER path of setMatrix. With no matching
		// pin, index_x is -2, the loop finds nothing, and the pan does nothing because current_ctr
		// is CTR_NONE.
		current_ctr = isOnCP1(coord_x, coord_y);
		last_ctr = current_ctr;
		System.err.println("被点击:"+current_ctr);
		initData();
		matrix.mapPoints(dstPs, srcPs);
		if(canTranslate&&isControlPointShow){
			for(int i = 0;i<dstPs.length;i++){
				int index_x = current_ctr*2;
				if(index_x==i){
					h_light_x = dstPs[i];
					h_light_y = dstPs[i+1];
				}
			}
			lastOper = OPER_CENTER;
			setMatrix(OPER_UP);
		}
		invalidate();
	}
	private void drawAddtionalView(Canvas canvas){
		// Draws only when addtionals has an entry for the current index. Both the overlay image
		// and the colour-block image are read and decoded, in the same way as in initData, on
		// every draw.
		if(addtionals.size()>currentImgIndex){
			System.err.println("当前的指针是："+currentImgIndex);
			byte[] res = FileToByte.getBytes(SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/data" + "/" + toHexString(resourceName)
					+ "/" + toHexString(addtionals.get(currentImgIndex).getAddtional_img()));
			res = PhotoEncrypt.cbt_crypt(res, res.length);
			Bitmap addtionalBmp = BitmapFactory
					.decodeByteArray(res, 0, res.length);
			canvas.drawBitmap(addtionalBmp, matrix, paint);
			if(isColorBlockShow){
				byte[] res1 = FileToByte.getBytes(SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/data" + "/" + toHexString(resourceName)
						+ "/" + toHexString(addtionals.get(currentImgIndex).getCh_addtional_ref_img()));
				res1 = PhotoEncrypt.cbt_crypt(res1, res1.length);
				Bitmap colorBlockBmp = BitmapFactory
						.decodeByteArray(res1, 0, res1.length);
				int bit_w = colorBlockBmp.getWidth();
				int bit_h = colorBlockBmp.getHeight();
				// 根据触点所在的屏幕象限决定色块的绘制位置
				if(colorBlock_y<bitmapHeight/2&&colorBlock_x<bitmapWidth/2){
					canvas.drawBitmap(colorBlockBmp, colorBlock_x, colorBlock_y, paint);
				}else if(colorBlock_y>bitmapHeight/2&&colorBlock_x<bitmapWidth/2){
					canvas.drawBitmap(colorBlockBmp, colorBlock_x, colorBlock_y-bit_h, paint);
				}else if(colorBlock_y>bitmapHeight/2&&colorBlock_x>bitmapWidth/2){
					canvas.drawBitmap(colorBlockBmp, colorBlock_x-bit_w, colorBlock_y-bit_h, paint);
				}else if(colorBlock_y<bitmapHeight/2&&colorBlock_x>bitmapWidth/2){
					canvas.drawBitmap(colorBlockBmp, colorBlock_x-bit_w, colorBlock_y, paint);
				}else{
					canvas.drawBitmap(colorBlockBmp, colorBlock_x-bit_w/2, colorBlock_y-bit_h, paint);
				}
			}
		}
		
	}
	/** 此方法在取点之后调用，所以无需使用initData */
	private void drawControlPoints(Canvas canvas) {
		// Pins draw with their anchor at bottom centre. index_x points at the selected pin's x in
		// dstPs, and that pin's anchor is kept in h_light_x and h_light_y for centring.
		int index_x = current_ctr * 2;
		for (int i = 0; i < dstPs.length; i += 2) {
			if (current_ctr == CTR_NONE) {
				canvas.drawBitmap(normalUnClickedBmp, dstPs[i]
						- controlBmpWidth / 2, dstPs[i + 1] - controlBmpHeight,
						paint);
			} else {
				if (i == index_x) { // 设置控制点高亮
					canvas.drawBitmap(normalClickedBmp, dstPs[i]
							- controlBmpWidth / 2,
							dstPs[i + 1] - controlBmpHeight, paint);
					h_light_x = dstPs[i];
					h_light_y = dstPs[i + 1];
					System.err.println("亮点横坐标："+h_light_x+",亮点纵坐标："+h_light_y);
				} else {
					canvas.drawBitmap(normalUnClickedBmp, dstPs[i]
							- controlBmpWidth / 2, dstPs[i + 1]
							- controlBmpHeight, paint);
				}
			}
		}
		if (current_ctr != CTR_NONE) {
			System.err.println("current_ctr="+current_ctr);
			// The popup is rebuilt and rendered on each draw, centred above the selected pin's
			// icon, and its rectangle is saved for the hit test in getOperationType. If
			// current_ctr lies past the list, isPopShow keeps its previous value.
			if(current_ctr<currentPPS_list.size()){
				System.err.println("名字是："+currentPPS_list.get(current_ctr).getCh_name());
				popUpView = new PopUpView(context,
						currentPPS_list.get(current_ctr));
					View view = popUpView.getView();
					Bitmap popUpBmp = convertViewToBitmap(view);
					System.err.println("pop宽度："+popUpBmp.getWidth());
					int popUpBmpWidth = popUpBmp.getWidth();
					int popUpBmpHeight = popUpBmp.getHeight();
					canvas.drawBitmap(
							popUpBmp,
							dstPs[index_x]
									- popUpBmpWidth / 2,
							dstPs[index_x + 1] - controlBmpHeight- popUpBmpHeight,paint);
					System.err.println("popupview:纵坐标："+ dstPs[index_x + 1]);
					popUpRect = isOnCP2(
							(int) (dstPs[index_x] - popUpBmpWidth / 2),
							(int) (dstPs[index_x + 1] - controlBmpHeight- popUpBmpHeight),
							popUpBmpWidth, popUpBmpHeight);
					System.err.println("矩形坐标：左：" + popUpRect.left + "," + "上："
							+ popUpRect.top + "," + "右：" + popUpRect.right + ","
							+ "下：" + popUpRect.bottom);
					isPopShow = true;
			}
		} else {
			isPopShow = false;
		}
	}

	private Rect isOnCP2(int left, int top, int popUpBmpWidth, int popUpBmpHeight) {
		Rect rect = new Rect(left, top, left + popUpBmpWidth, top + popUpBmpHeight);
		return rect;
	}
	private static Bitmap convertViewToBitmap(View view){
		// Measures with no size limits, lays the view out at its natural size and returns its
		// drawing cache.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}
	public void showPointPosition() {
		isControlPointShow = true;
		// The reload puts the pins back at source positions, so they are mapped again before the
		// redraw.
		initData();
		matrix.mapPoints(dstPs, srcPs);
		invalidate();
	}
	public void hidePointPosition() {
		isControlPointShow = false;
		initData();// 将清除点清除
		invalidate();
	}
	/**计算比例*/
	private float computeScale() {
		// Rounds the screen width divided by 768 to four significant digits: 1080 px gives
		// 1.40625, kept as 1.406, and 720 px gives exactly 0.9375.
		MathContext mc = new MathContext(4, RoundingMode.HALF_DOWN); // 4 位有效数字
		String num1 = ""+bitmapWidth;
		String num2 = ""+bitmapWidth1;
		BigDecimal number1 = new BigDecimal(num1);
		BigDecimal number2 = new BigDecimal(num2);
		BigDecimal  number3 = BigDecimal.valueOf(0);
		number3 = number1.divide(number2, mc);
		String data = number3.toString();
		float scale = Float.parseFloat(data);
		return scale;
	}
	public void setSeekBarListener(MySeekBar mSeekBar) {
		mSeekBar.setOnSeekBarChangeListener(this);
	}
	public void setDragImage(boolean dragImg) {
		this.dragImg = dragImg;
	}
	public void setImageChangeListener(OnImageChangeListener listener) {
		this.listener = listener;
	}
	// //////////////////MySeekBar的监听事件
	@Override
	public void onProgressChanged(MySeekBar seekBar, int progress,
			boolean fromUser, int dis_x) {
		/**
		 * 当切换切片的时候会有很多点瞬间击中图片，所以要将控制点置为空！
		 * */
		System.err.println("progress:"+progress);
		// Maps progress from 0 to 100 onto an image index: with 10 images, 55 gives 10*55/100 = 5,
		// and 100 is handled apart as 9, since 10*100/100 would be past the end.
		if(progress==100){
			currentImgIndex = map_list.size()-1;
		}else{
			currentImgIndex = map_list.size()*progress/100;
		}
		// Acts only when the index changes. The listener is called without a null check, so
		// setImageChangeListener must be called first, and the selection is cleared because the
		// new image has different pins.
		if (currentImgIndex < map_list.size()&&currentImgIndex!=lastImgIndex) {
			isColorBlockShow = false;
			listener.onImageChange(currentImgIndex,dis_x);
			current_ctr = CTR_NONE;
			last_ctr = CTR_NONE;
			initData();
			matrix.mapPoints(dstPs, srcPs);
			invalidate();
			lastImgIndex = currentImgIndex;
		}
	}
	@Override
	public void onStartTrackingTouch(MySeekBar seekBar) {

	}
	@Override
	public void onStopTrackingTouch(MySeekBar seekBar) {

	}
	@Override
	public void onLongClickListener() {
		
	}
	/**
	 * 在初始化或者切换序列的时候需要清空图片。在此位置调用initData()
	 * @param mapNames2 map_list存放图片的位置信息
	 * @param addtionals2 addtionals:存放附加图的信息
	 * @param currentImageIndex 当前图片的位置
	 * */
	public void changeSequence(List<MapName> mapNames2,
			List<Addtional> addtionals2, int currentImageIndex) {
		// Swaps in new image and overlay lists and reloads at the given index; lastImgIndex is set
		// too, so a seek bar position that maps to the same index does not reload it.
		this.map_list = mapNames2;
		this.addtionals = addtionals2;
		current_ctr = CTR_NONE;
		this.currentImgIndex = currentImageIndex;
		this.lastImgIndex = currentImageIndex;
		System.err.println("当前的index是："+currentImgIndex);
		initData();
		matrix.mapPoints(dstPs, srcPs);
		invalidate();
	}
	public interface OnImageChangeListener{
		void onImageChange(int currentImgIndex,int dis_x);
	}
	
	
	
	/**
	 * m_curTool is replaced at each press by setStrokeType; m_callback is optional.
	 */
	private ISketchPadTool m_curTool = null;
	private ISketchPadCallback m_callback = null;

    public static final int         STROKE_NONE             = 0;
    public static final int         STROKE_PEN              = 1;                    // pen support
    public static final int			STROKE_ERASER			= 2;
	/**
	 * m_isEnableDraw gates stroke handling in sketch mode, and m_isTouchUp hides the live preview
	 * once a stroke ends.
	 */
	private boolean                 m_isEnableDraw          = true;                 // enable draw stroke on sketch pad
	private boolean                 m_isDirty               = false;                // canvas has modified
	private boolean                 m_isTouchUp             = false;
	private boolean					m_isSetForeBmp			= false;

	private int                     m_bkColor               = Color.WHITE;          // background color of SketchPad
    private int						m_strokeType			= STROKE_PEN;			// default stroke is PEN
    private int                     m_strokeColor           = Color.WHITE;

    private int                     m_penSize               = 10;                   // pen size
    private int                     m_eraserSize            = 10;                   // eraser size

    private int                     m_canvasWidth           = 100;                  // sketch pad width
    private int                     m_canvasHeight          = 100;                  // sketch pad height
    private boolean                 m_canClear              = true;                 // when we click "clear" button, we cannot clear all stroke action for more until we have new stroke action again

    private Paint                   m_bitmapPaint           = null;                 // paint on background bitmap
    /**
     * Transparent ARGB bitmap the size of the view that keeps all finished strokes; m_canvas draws
     * into it.
     */
    private Bitmap                  m_foreBitmap            = null;                 // sketch pad foreground bitmap
    private SketchPadUndoStack      m_undoStack             = null;                 // undo/redo stack
    private Bitmap                  m_tempForeBitmap        = null;                 // for undo recovery 

    private Canvas                  m_canvas                = null;

	public void setDrawStrokeEnable( boolean isEnable )
	{
		m_isEnableDraw = isEnable;
	}

	/**
	 * set background color of SketchPad
	 * @param color
	 */
	public void setBkColor( int color )
	{
		// Redraws only when the colour actually changes.
		if ( m_bkColor != color )
		{
		    m_bkColor = color;
		    invalidate();		    
		}
	}
	
	/**
	 * get the foreground bitmap
	 * @return
	 */
	public Bitmap getForeBitmap()
	{		
		return m_foreBitmap;
	}
	
	/**
	 * The pen and the eraser each create a new tool, one per stroke, since this runs on every
	 * press. Any other type keeps the current tool.
	 */
	public void setStrokeType( int type )
	{
		switch ( type )
		{
		case STROKE_PEN:         
			m_curTool = new SketchPadPen(m_penSize, m_strokeColor);
			break;
		case STROKE_ERASER:
			m_curTool = new SketchPadEraser(m_eraserSize);
			break;
		}
	    m_strokeType = type;
	}
	
	public void setPenColor( int color )
	{
		m_strokeColor = color;
	}
	/**
	 * Sets the size for the given tool type and ignores other types; a new size takes effect at
	 * the next press, when the tool is built.
	 */
	public void setStrokeSize( int size, int type )
	{
		switch (type)
		{
		case STROKE_PEN:
			m_penSize = size;
			break;
		case STROKE_ERASER:
			m_eraserSize = size;
			break;
		}	
	}
	public void setStrokeColor( int color )
	{
		m_strokeColor = color;
	}
	
	
	/**
	 * Returns the pen size only, never the eraser size.
	 */
	public int getStrokeSize()
	{
		return m_penSize;
	}
	public int getStrokeColor()
	{
		return m_strokeColor;
	}
	
    public void clearAllStrokes()
    {
        // Works once per stroke: after a clear, m_canClear stays false until the next stroke, so
        // repeated clears do nothing. It empties the undo, redo and removed lists and swaps in a
        // new blank stroke bitmap.
        if ( m_canClear )
        {
            m_undoStack.clearAll();
            if ( null != m_tempForeBitmap )
            {
                m_tempForeBitmap.recycle();
                m_tempForeBitmap = null;
            }
            
            createStrokeBitmap(m_canvasWidth, m_canvasHeight);
            invalidate();
            
            m_isDirty = true;
            m_canClear = false;
        }
    }
    

    public Bitmap getCanvasSnapshot()
    {
        // Captures the whole view as drawn, image and strokes, and stamps the logo on it with
        // BitmapUtil.watermark. The last argument follows the fit factor, for example
        // (int)(576*1.406) = 809 on a 1080 px screen; a null cache is only logged and then passed
        // on.
        setDrawingCacheEnabled(true);
        buildDrawingCache(true);
        Bitmap bmp = getDrawingCache(true);
        
        if( null == bmp )
        {
            Log.d("sketchpad", "getCanvasSnapshot getDrawingCache == null");
        }
        Bitmap mark = BitmapFactory.decodeResource(getResources(), R.drawable.ralmetix_imglogo);
        return BitmapUtil.watermark(bmp, mark, 100, (int)(576*recordScale));
    }    
    
	
	public void setCallback( ISketchPadCallback callback )
	{
		m_callback = callback;
	}
	public ISketchPadCallback getCallback()
	{
		return m_callback;
	}

	@Override
	public boolean isDirty()
	{			
		return m_isDirty;
	}
	
	@Override
    public void onDeleteFromRedoStack()
    {
        
    }

    @Override
    public void onDeleteFromUndoStack()
    {
        
    }

    @Override
    public void redo()
    {
        if ( null != m_undoStack )
        {
            m_undoStack.redo();
        }        
    }
    
    @Override
    public void undo()
    {
        if ( null != m_undoStack )
        {
            m_undoStack.undo();
        }        
    }

    @Override
    public boolean canUndo()
    {
        return ( null!= m_undoStack ? m_undoStack.canUndo() : false );
    }

    @Override
    public boolean canRedo()
    {
        return ( null != m_undoStack ? m_undoStack.canRedo() : false );
    }
    
    protected void setCanvasSize( int width, int height )
    {
        // Ignores non-positive sizes, and rebuilds the stroke bitmap, which drops the strokes
        // drawn on it, only when the size really changes.
        if ( width > 0 && height > 0 )
        {
            if ( m_canvasWidth != width || m_canvasHeight != height)
            {
                m_canvasWidth = width;
                m_canvasHeight = height;
                
                createStrokeBitmap(m_canvasWidth, m_canvasHeight);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Builds or resizes the stroke bitmap to the view size unless m_isSetForeBmp is set; the
        // stored size is updated either way, and the flag lasts for one size change.
        if ( !m_isSetForeBmp )
        {
            setCanvasSize(w, h);
        }

        m_canvasWidth = w;
        m_canvasHeight = h;        
        m_isSetForeBmp = false;
    }    
    
    protected void setTempForeBitmap( final Bitmap tempForeBitmap )
    {
        // Recycles the current stroke bitmap and installs a copy of the given one made by
        // BitmapUtil.duplicateBitmap with recordScale, rebinding m_canvas so that new strokes land
        // on the copy.
        if ( null != tempForeBitmap )
        {
            if ( null != m_foreBitmap )
            {
                m_foreBitmap.recycle();
            }
            
            m_foreBitmap = BitmapUtil.duplicateBitmap(tempForeBitmap, recordScale);
            if ( null != m_foreBitmap && null != m_canvas )
            {
                m_canvas.setBitmap(m_foreBitmap);
                invalidate();
            }
        }
    }
	
    
    
    /**
     * Bounded history of finished strokes. Undo and redo never erase pixels; they rebuild the
     * stroke bitmap from scratch and replay the strokes that remain.
     */
    public class SketchPadUndoStack
    {
        private int                                m_stackSize     = 0;
        private PaintView                          m_sketchPad    = null;        
        private ArrayList<ISketchPadTool>          m_undoStack     = new ArrayList<ISketchPadTool>();
        private ArrayList<ISketchPadTool>          m_redoStack     = new ArrayList<ISketchPadTool>();
        private ArrayList<ISketchPadTool>          m_removedStack  = new ArrayList<ISketchPadTool>();

        public SketchPadUndoStack( PaintView sketchPad, int stackSize )
        {
            m_sketchPad = sketchPad;
            m_stackSize = stackSize;
        }

        /**
         * Null tools are ignored. When the stack is full, the oldest stroke moves to
         * m_removedStack, where it is still drawn on every replay but can no longer be undone; a
         * size of 0 or less means no limit. With a limit of 20, the 21st push moves stroke 1 out.
         */
        public void push( ISketchPadTool sketchPadTool )
        {
            if ( null != sketchPadTool )
            {
                if ( m_undoStack.size() == m_stackSize  && m_stackSize > 0)
                {
                    ISketchPadTool removedTool = m_undoStack.get(0);

                    // Keep the oldest stroke so it can still be redrawn after it leaves the undo stack.
                    m_removedStack.add(removedTool);

                    m_undoStack.remove(0);
                }

                m_undoStack.add(sketchPadTool);
            }
        }

        public void clearAll()
        {
            m_redoStack.clear();
            m_undoStack.clear();
            m_removedStack.clear();
        }

        public void undo()
        {
            if ( canUndo() )
            {
                if ( null != m_sketchPad )
                {
                    // The newest stroke moves to the redo list, the base bitmap is rebuilt, and
                    // then the removed strokes and the remaining ones replay in their original
                    // order.
                    ISketchPadTool removedTool = m_undoStack.get( m_undoStack.size()-1 );
                    m_redoStack.add(removedTool);
                    m_undoStack.remove( m_undoStack.size()-1 );
                    if ( null != m_tempForeBitmap )
                    {
                        m_sketchPad.setTempForeBitmap(m_sketchPad.m_tempForeBitmap);
                    }
                    else
                    {
                        m_sketchPad.createStrokeBitmap(m_sketchPad.m_canvasWidth, m_sketchPad.m_canvasHeight);                                    
                    }

                    Canvas canvas = m_sketchPad.m_canvas;
                    
                    // Create pristine canvas where undo stack interfaces are removed.
                    for ( ISketchPadTool sketchPadTool : m_removedStack )
                    {
                        sketchPadTool.draw( canvas );
                    }
                    for ( ISketchPadTool sketchPadTool : m_undoStack )
                    {
                        sketchPadTool.draw( canvas );
                    }
                    m_sketchPad.invalidate();
                }
            }            
        }

        public void redo()
        {
            if ( canRedo() )
            {
                if ( null != m_sketchPad )
                {
                    // Mirrors undo: the last undone stroke returns to the top of the undo list,
                    // and the bitmap is rebuilt and replayed the same way.
                    ISketchPadTool removedTool = m_redoStack.get( m_redoStack.size()-1 );
                    m_undoStack.add(removedTool);
                    m_redoStack.remove( m_redoStack.size()-1 );
                    if ( null != m_tempForeBitmap )
                    {
                        m_sketchPad.setTempForeBitmap(m_sketchPad.m_tempForeBitmap);
                    }
                    else
                    {
                        m_sketchPad.createStrokeBitmap(m_sketchPad.m_canvasWidth, m_sketchPad.m_canvasHeight);                                    
                    }

                    Canvas canvas = m_sketchPad.m_canvas;
                    
                    // Create pristine canvas where undo stack interfaces are removed.
                    for ( ISketchPadTool sketchPadTool : m_removedStack )
                    {
                        sketchPadTool.draw( canvas );
                    }
                    for ( ISketchPadTool sketchPadTool : m_undoStack )
                    {
                        sketchPadTool.draw( canvas );
                    }
                    m_sketchPad.invalidate();                    
                }
            }            
        }
        
        public boolean canUndo()
        {
            return ( m_undoStack.size() > 0 );
        }

        public boolean canRedo()
        {
            return ( m_redoStack.size() > 0 );
        }
    }
    
    /**
     * Must run before any stroke bitmap is built, because createStrokeBitmap binds m_canvas; the
     * constructor calls it last, before the view gets its size, and it starts with a pen tool.
     */
    protected void initialize()
    {
        m_canvas = new Canvas();
        m_bitmapPaint  = new Paint( Paint.ANTI_ALIAS_FLAG );
        m_undoStack = new SketchPadUndoStack(this, UNDO_SIZE);
        setStrokeType( STROKE_PEN );
    }
    protected void createStrokeBitmap( int w, int h )
    {
        m_canvasWidth = w;
        m_canvasHeight = h;
        
        // A new bitmap starts fully transparent, so only strokes cover the image beneath; the old
        // bitmap is replaced, not copied.
        Bitmap bitmap = Bitmap.createBitmap( m_canvasWidth, m_canvasHeight, Bitmap.Config.ARGB_8888 );
        if ( null != bitmap )
        {
            m_foreBitmap = bitmap;
            m_canvas.setBitmap(m_foreBitmap);        
        }        
    }
    
    /**
     * Undo depth passed to SketchPadUndoStack.
     */
    public static final int UNDO_SIZE = 20;
}

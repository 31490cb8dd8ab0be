/*
 * An Android view that shows one decrypted image from a page sequence, lets the user pan and
 * pinch-zoom it through one Matrix, and draws positioned pins over it; in its other mode it
 * records freehand pen and eraser strokes onto a foreground bitmap with undo and redo. While
 * dragImg is true, dispatchTouchEvent turns each event into an operation code in getOperationType
 * and passes it to translate, scale or setMatrix; when it is false, the event drives the current
 * ISketchPadTool instead. Pin positions are kept as flat x,y pairs in srcPs (image space) and
 * dstPs (screen space), so each change to the matrix or the page is followed by matrix.mapPoints
 * to keep dstPs in step. initData reloads the page bitmap and resets srcPs, dstPs and the pivots,
 * and runs after page changes and touch releases. The seek bar callback picks the page, and the
 * inner undo stack rebuilds the stroke bitmap by redrawing the tools it keeps.
 */
package com.ralmetix.medicalimaging.widget;

import com.ralmetix.medicalimaging.wdiget.MySeekBar;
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
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoEncrypt;
import com.ralmetix.medicalimaging.utils.SDCardUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class PaintView extends View implements MySeekBar.OnSeekBarChangeListener,IUndoCommand {
	public static final int CTR_NONE = -1;
	/**
	 * Operation codes produced by getOperationType and used by dispatchTouchEvent and setMatrix;
	 * OPER_CENTER is only set by lightPointPosition, so the OPER_UP branch of setMatrix knows to
	 * center the highlighted pin.
	 */
	public static final int OPER_CENTER = 6;
	public static final int OPER_DEFAULT = -1;
	public static final int OPER_DOWN = 3;
	public static final int OPER_DOWN_2 = 5;
	public static final int OPER_SCALE = 1;
	public static final int OPER_TRANSLATE = 0;
	public static final int OPER_UP = 4;
	/**
	 * Stroke types for setStrokeType and setStrokeSize; STROKE_NONE creates no tool.
	 */
	public static final int STROKE_ERASER = 2;
	public static final int STROKE_NONE = 0;
	public static final int STROKE_PEN = 1;
	/**
	 * Same value as the capacity passed to SketchPadUndoStack in initialize.
	 */
	public static final int UNDO_SIZE = 20;
	private static final String TAG = PaintView.class.getName();

	/**
	 * Position of the last ACTION_DOWN; MOVE events compare against it using the OperTh threshold
	 * of 15 px to tell a tap from a pan or pinch.
	 */
	private int down_x;
	private int down_y;
	/**
	 * Image-space pin coordinates of the current page as x,y pairs built by getCurrentPPs; dstPs
	 * holds the same pairs mapped through matrix, so pin k sits at indexes 2k and 2k+1 of both.
	 */
	private float[] srcPs;
	private float[] dstPs;
	/**
	 * The single transform shared by the page image, the additional overlay and the pins.
	 */
	private Matrix matrix;
	private float deltaX = 0;
	private float deltaY = 0;
	/**
	 * Holds the fit-to-width scale after construction or a reset, and the per-move incremental
	 * factor during a pinch.
	 */
	private float scaleValue = 1;
	/**
	 * Pinch pivot, truncated to whole pixels from mid.
	 */
	private Point symmetricPoint = new Point();
	public Bitmap mainBmp, normalUnClickedBmp, normalClickedBmp;
	/**
	 * Operation code of the previous touch event; getOperationType starts from it, so a move below
	 * the threshold continues the previous operation.
	 */
	public int lastOper = -1;
	private Paint paint;
	private Paint paintRect;
	/**
	 * translate adds finger movement to prePivot and turns the change since lastPivot into
	 * deltaX/deltaY; lastPoint is the previous touch position.
	 */
	private Point lastPoint, prePivot, lastPivot;
	/**
	 * dstRect is what isOnPic tests against and what drawBackground fills.
	 */
	private RectF srcRect, dstRect;
	private int mainBmpWidth, mainBmpHeight, controlBmpWidth, controlBmpHeight;
	/**
	 * True: touches pan, zoom and pick pins. False: touches draw strokes and onDraw also paints
	 * the stroke layer.
	 */
	private boolean dragImg = true;
	/**
	 * Index of the selected pin in currentPPS_list and in the dstPs pairs, or -1 for none;
	 * last_ctr keeps the pin picked by the last DOWN so an UP can restore it.
	 */
	public int current_ctr = -1;
	/**
	 * Index into map_list of the shown page; lastImgIndex is the page already loaded, which
	 * onProgressChanged uses to skip repeat loads.
	 */
	public int currentImgIndex = 0;
	public int lastImgIndex = 0;
	/**
	 * Set by any pinch and cleared when the zoom falls back below the fit width, so panning only
	 * works on a zoomed image.
	 */
	private boolean canTranslate = false;
	private int last_ctr = -1;
	/**
	 * Set when a two-finger move stays inside the threshold; while set, one-finger moves report
	 * OPER_DOWN instead of panning, until the next UP.
	 */
	private boolean scaleFinish = false;
	/**
	 * Midpoint of the two fingers, captured when the second finger goes down.
	 */
	PointF mid = new PointF();
	private List<MapName> map_list;
	private String resourceName;
	private List<PointPosition> pointPositions; // 某张图片对应的所有坐标点
	private List<PointPosition> currentPPS_list; //当前图片上的所有坐标点
	private Canvas mCanvas;
	private List<Addtional> addtionals;
	private List<StructurePoint> points;
	private Context context;
	private PopUpView popUpView;
	private boolean isControlPointShow = true;// 是否显示光点
	private boolean isAddtionalShow = false; // 是否显示附加信息
	private boolean isColorBlockShow = false; // 是否显示色块
	private boolean isPopShow = false; // 是否显示悬浮框
	/**
	 * Screen bounds of the last popup drawn by drawControlPoints; getOperationType uses them to
	 * detect taps on it.
	 */
	private Rect popUpRect;
	/**
	 * Screen position of the highlighted pin, refreshed by drawControlPoints and
	 * lightPointPosition and used to center the view on it.
	 */
	private float h_light_x = 300;
	private float h_light_y = 300;
	private String atlas_id;
	/**
	 * Screen width and height in pixels, read from the display metrics in the constructor.
	 */
	private int bitmapWidth, bitmapHeight;
	/**
	 * Reference width that computeScale divides the screen width by.
	 */
	private int bitmapWidth1 = 768;
	private int bitmapHeight1 = 902;
	/**
	 * Tap position that anchors the color block; drawAddtionalView picks which corner of the block
	 * sits there by screen quadrant.
	 */
	private int colorBlock_x;
	private int colorBlock_y;
	private OnImageChangeListener listener;

	private boolean m_isEnableDraw = true;		// 是否允许画
	/**
	 * Set after any stroke move, stroke end or clear.
	 */
	private boolean m_isDirty = false;			// 是否被改写过
	/**
	 * True once a stroke has ended, so onDraw stops drawing the live pen preview that is now
	 * rendered into m_foreBitmap.
	 */
	private boolean m_isTouchUp = false;
	/**
	 * When true, onSizeChanged skips recreating the stroke layer once; it is reset after each size
	 * change.
	 */
	private boolean m_isSetForeBmp = false;
	private int m_canvasWidth = 100;
	private int m_canvasHeight = 100;
	/**
	 * Blocks repeated clears until a new stroke is drawn.
	 */
	private boolean m_canClear = true;
	private Paint m_bitmapPaint = null;
	/**
	 * Stroke layer drawn at 0,0 over the page in drawing mode; m_canvas draws into it.
	 */
	private Bitmap m_foreBitmap = null;
	private SketchPadUndoStack m_undoStack = null;
	/**
	 * When non-null, undo and redo rebuild from this bitmap instead of from a blank one.
	 */
	private Bitmap m_tempForeBitmap = null;
	private Canvas m_canvas = null;
	/**
	 * Tool for the stroke in progress; a fresh one is made at each ACTION_DOWN, so each pushed
	 * tool on the undo stack is a separate stroke.
	 */
	private ISketchPadTool m_curTool = null;
	
	/**
	 * Loads the current page: reads the file named by the hex-encoded folder and image names under
	 * the SD card path, passes the bytes through PhotoEncrypt.cbt_crypt and decodes them into
	 * mainBmp, then rebuilds srcPs, dstPs and the pivots. An empty map_list or an empty file
	 * returns early and leaves the previous state in place. matrix is not touched here.
	 */
	private void initData() {
		if (null == map_list || map_list.size() <= 0) {
			return;
		}
		byte[] buffer = FileToByte.getBytes(SDCardUtils.getSDCardPath()
				+ "QingYingYiXueSystem/data/" + toHexString(resourceName) + "/"+toHexString(map_list.get(currentImgIndex).getMap_img()));
		if (buffer == null || buffer.length == 0)
			return;
		byte[] buff = PhotoEncrypt
				.cbt_crypt(buffer, buffer.length);
		
		mainBmp = BitmapFactory.decodeByteArray(buff, 0,
				buff.length);
		// The pin images are decoded on every call; the size of the unclicked one also sets the
		// tap box in isOnCP.
		normalUnClickedBmp = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.redpin);
		normalClickedBmp = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.redpin_h);
		if (mainBmp != null) {
			mainBmpWidth = mainBmp.getWidth();
			mainBmpHeight = mainBmp.getHeight();
			controlBmpWidth = normalUnClickedBmp.getWidth();
			controlBmpHeight = normalUnClickedBmp.getHeight();

			srcPs = getCurrentPPs();

			// dstPs starts as an unmapped copy, so callers run matrix.mapPoints afterwards or the
			// pins would draw at image coordinates.
			dstPs = srcPs.clone();
			srcRect = new RectF(0, 0, mainBmpWidth, mainBmpHeight);
			dstRect = new RectF();

			// Both pivots start at the image center, so the first translate measures from an equal
			// pair.
			prePivot = new Point(mainBmpWidth / 2, mainBmpHeight / 2);
			lastPivot = new Point(mainBmpWidth / 2, mainBmpHeight / 2);
			lastPoint = new Point(0, 0);
			paint = new Paint();

			paintRect = new Paint();
			paintRect.setColor(0xff000000);
			paintRect.setAlpha(100);
			paintRect.setAntiAlias(true);
		}
	}

	public static String toHexString(String s) {
		// Concatenates Integer.toHexString of each UTF-16 char with no padding or separator; for
		// example "Ab" gives "41" and "62", so "4162".
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = s.charAt(i);
			String s4 = Integer.toHexString(ch);
			str = str + s4;
		}
		return str;
	}


	/**
	 * 构造器
	 * @param context
	 * @param map_list 对应页的所有map
	 * @param resourceName 文件夹名
	 * @param pointPositions 对应页的所有坐标点
	 * @param addtionals 对应页的所有附加信息
	 * @param points 对应页的所有点
	 * @param atlas_id 
	 * @param currentImgIndex 当前页数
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
		// The context must be an Activity, because it is cast to reach the window manager.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		bitmapWidth = dm.widthPixels;
		bitmapHeight = dm.heightPixels;
		initData();
		// This shift comes before the scale applied by setMatrix(1) below, so it is scaled too.
		matrix.postTranslate(0,70);
		scaleValue = computeScale();
		L.e(TAG+" scaleValue begin "+scaleValue);
		// recordScale keeps the fit scale for the snapshot watermark and stroke bitmap
		// duplication. recordWidth tracks the zoomed page width, and baseWidth is the fit width
		// that zooming out may not go below.
		recordScale = scaleValue;
		recordWidth = bitmapWidth1;
		baseWidth = recordWidth*scaleValue;
		// recordWidth now equals baseWidth, so this takes the plain postScale branch about
		// symmetricPoint, still (0,0); on a 1080 px screen the 768 px page fits at 1.406 and the
		// 70 px shift becomes about 98 px.
		setMatrix(1);
		initialize();
	}
	
	/**
	 * 计算当前页的坐标点数组
	 * @return
	 */
	private float[] getCurrentPPs() {
		// Keeps the entries whose map_id matches the current page, in the same order as their x,y
		// pairs in the returned array, so a pin index from isOnCP also indexes currentPPS_list.
		currentPPS_list = null;
		currentPPS_list = new ArrayList<PointPosition>();
		int map_id = map_list.get(currentImgIndex).getMap_id();// 当前图片的map_id，挂链到map_name的map_id
		List<Float> corr = new ArrayList<Float>();
		for (int i = 0; i < pointPositions.size(); i++) {
			PointPosition pointPosition = pointPositions.get(i);
			if (map_id == pointPosition.getMap_id()) {
				currentPPS_list.add(pointPosition);
				corr.add(Float.valueOf(pointPosition.getCoord_x()));
				corr.add(Float.valueOf(pointPosition.getCoord_y()));
			}
		}
		float[] res = new float[corr.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = corr.get(i);
		}
		return res;
	}

	 /**
	 * 根据图片index返回map_id
	 * @return
	 */
	public int getCurrentMapID() {
		int map_id = map_list.get(currentImgIndex).getMap_id();
		return map_id;
	}

	/**
	 * 获取当前页的方位信息点
	 * @return
	 */
	public List<PointPosition> getCurrentPointPosition(){
		 return currentPPS_list;
	}

	/**根据操作类型设置matrix，中心点设置，两点间距离/使用触摸点数设计
	 * 平移：记录上一点（x，y），本次点击（x，y），两式相减得出差值；连续平移设置，
	 * 记录预平移点和上一个平移点，传入前减去上一个，传入后改写上一个预平移点的值
	 * 放大：记录两点和中点，操作进行前记录初始距离，下次操作获得新距离，求出scale 传给matrix 
	 * @param operationType 当前操作类型
	 */
	private void setMatrix(int operationType) {
		System.err.println("operationType=" + operationType);
		switch (operationType) {
		case OPER_TRANSLATE:
			System.err.println("上一个操作是=" + lastOper);
			// deltaX and deltaY were set by translate just before this call.
			matrix.postTranslate(deltaX, deltaY);
			break;
		case OPER_SCALE:
			// Tracks the page width through each incremental factor; for example 1079.8 × 1.05
			// gives 1133.8.
			recordWidth = scaleValue * recordWidth;
			System.err.println("recordWidth=" + recordWidth + ",baseWidth="
					+ baseWidth);
			// Zooming below the fit width resets everything: a new matrix with the fit scale and a
			// 70 px shift applied after it, panning disabled and the page reloaded.
			if (recordWidth < baseWidth) {
				// 重新初始化matrix和加载对应页的bitmap，确定初始scale和是否可移动
				matrix = new Matrix();

				recordWidth = bitmapWidth1;
				scaleValue = computeScale();
				baseWidth = recordWidth*scaleValue;
				canTranslate = false;
				initData();
				matrix.postScale(scaleValue, scaleValue, 0, 0);
				matrix.postTranslate(0, 70);
				recordWidth = scaleValue*recordWidth;

			} else if (recordWidth >= baseWidth* 4) {
				recordWidth = baseWidth* 4;
			} else {
				// Scales about the midpoint captured when the second finger went down.
				matrix.postScale(scaleValue, scaleValue, symmetricPoint.x,symmetricPoint.y);
			}
			break;
		case OPER_UP:// 获取触摸点，判断是否在范围内并提取该点
			System.err.println("lastOperlastOperlastOper=" + lastOper);
			// Only a release that follows lightPointPosition's OPER_CENTER moves the highlighted
			// pin to the screen middle; a pin at (300,300) on a 1080×1920 screen gives a shift of
			// (240, 660).
			if (lastOper == OPER_CENTER) {
				if (current_ctr != -1) {
					 float di_x = bitmapWidth / 2- h_light_x;
					 float di_y = bitmapHeight / 2 - h_light_y;
					 System.err.println("平移水平距离："+ di_x+",垂直距离："+di_y);
					 matrix.postTranslate(di_x, di_y);
				}
			}
			break;
		}

		// Runs after every case so dstPs follows the new matrix; the arrays stay null while no
		// page bitmap has loaded.
		if (dstPs != null && srcPs != null)
			matrix.mapPoints(dstPs, srcPs);
	}

	/**限定可操作范围
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isOnPic(int x, int y) {
		if (dstRect != null && dstRect.contains(x, y))
			return true;
		return false;
	}

	/**操作离散为OPERATION类型，加入判断条件，限定操作有先后逻辑
	 * @param event
	 * @return
	 */
	private int getOperationType(MotionEvent event) {
		// Classifies the event into an operation code, starting from lastOper so that an unhandled
		// action or a small move continues the previous operation. It also sets current_ctr,
		// last_ctr, down_x/down_y, scaleFinish, oldDis and mid, and a DOWN on the popup opens the
		// detail activity at once.
		int pointerCount = event.getPointerCount();// 几个点
		int evX = (int) event.getX();
		int evY = (int) event.getY();
		int curOper = lastOper;
		int dis_x, dis_y;
		// getAction is compared unmasked, so only a second pointer going down at index 1 matches
		// ACTION_POINTER_2_DOWN; other pointer events reach default and keep lastOper.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current_ctr = isOnCP(evX, evY);
			down_x = evX;
			down_y = evY;
			// A tap on neither a pin nor the picture becomes OPER_DOWN_2 and keeps the previous
			// selection for now; if the popup is showing and contains the tap, details open.
			if (current_ctr == -1 && !isOnPic(evX, evY)) {
				curOper = OPER_DOWN_2;
				current_ctr = last_ctr;
				if (isPopShow&& popUpRect.contains(evX, evY)) {
					openPopupViewDetailActivity();
				} 
			} else {
				// On a pin or the picture, a tap inside the visible popup opens details and keeps
				// the selection; otherwise the pin under the finger, or -1, becomes both the
				// current and the last selection.
				if (isPopShow) {
					if (popUpRect.contains(evX, evY)) {
						curOper = OPER_DOWN_2;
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
			// After a tap, pinch, pan or centering, the last picked pin stays selected; after an
			// OPER_DOWN_2 the selection is cleared.
			if (lastOper == OPER_DOWN || lastOper == OPER_SCALE
					|| lastOper == OPER_TRANSLATE || lastOper == OPER_CENTER) {
				current_ctr = last_ctr;
			} else if (lastOper == OPER_DOWN_2) {
				current_ctr = -1;
				last_ctr = -1;
			}

			curOper = OPER_UP;
			break;
		case MotionEvent.ACTION_MOVE:
			dis_x = Math.abs(evX - down_x);
			dis_y = Math.abs(evY - down_y);
			// With two fingers, moving the first finger more than 15 px from its down point means
			// pinch; a smaller move sets scaleFinish instead.
			if (pointerCount > 1) {
				if (dis_x > OperTh || dis_y > OperTh) {
					curOper = OPER_SCALE;
				} else {
					scaleFinish = true;
				}
			} else if (pointerCount == 1) {
				// After a still two-finger touch, a remaining single finger counts as a tap rather
				// than a pan until release resets scaleFinish.
				if (scaleFinish) {
					curOper = OPER_DOWN;
				} else {
					if (dis_x > OperTh || dis_y > OperTh) {
						curOper = OPER_TRANSLATE;
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			// Baseline distance and midpoint for the pinch; pinchScale restarts at 1 so scale
			// begins from no zoom change.
			oldDis = getDistanceOfTwoPoints(event.getX(0), event.getY(0),
					event.getX(1), event.getY(1));
			pinchScale = 1;
			midPoint(mid, event);
			break;
		default:
			break;
		}

		Log.d("img", "curOper is " + curOper);
		return curOper;
	}

	/**
	 * 打开附加信息栏
	 */
	private void openPopupViewDetailActivity() {
		// A negative selection falls back to the first pin, so currentPPS_list must not be empty.
		if (current_ctr < 0) {
			current_ctr = 0;
		}
		PointPosition pointPosition = currentPPS_list.get(current_ctr);// 当前图片、触发点
		String ch_name = pointPosition.getCh_name();// 与当前pointposition实体绑定的point名
		int point_id = pointPosition.getPoint_position_id();// 当前触发点的点id
		// Each StructurePoint whose ch_name matches starts a detail activity with the point as
		// JSON plus the atlas id, folder name and position id; exceptions inside are printed and
		// the loop goes on.
		for (int i = 0; i < points.size(); i++) {
			StructurePoint point = points.get(i);
			if (point.getCh_name().equals(ch_name)) {
				try {
					String jsonString = AbstractFastJsonParse
							.createPoint(point);
					Intent intent = new Intent(context,
							A0_PopupViewDetailActivity.class);
					intent.putExtra("point", jsonString);// 字符串型的点
					intent.putExtra("atlas_id", atlas_id);
					intent.putExtra("atlas_name", resourceName);// 图谱名
					intent.putExtra("point_id", point_id);// 点id
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**判断当前坐标点是否在有效区域内，要有点的bitmap计算选点的触发热点范围
	 * @param evx
	 * @param evy
	 * @return
	 */
	private int isOnCP(int evx, int evy) {
		// Returns the index of the first pin whose screen point lies in a pin-sized box hanging
		// below the touch, or -1. Pins are drawn with the image above their point, so touching the
		// image puts the point below the finger. With a 40×60 pin image, a touch at (500,300) hits
		// x in [480,520) and y in [300,360).
		int res = 0;
		Rect rect = new Rect(evx - controlBmpWidth / 2, evy, evx
				+ controlBmpWidth / 2, evy + controlBmpHeight);
		if (dstPs != null) {
			for (int i = 0; i < dstPs.length; i += 2) { // 点个数查看
				if (rect.contains((int) dstPs[i], (int) dstPs[i + 1])) {
					return res;
				}
				res++;
			}
		} else {
			return -1;
		}
		return -1;
	}

	private int isOnCP1(int evx, int evy) {
		// Exact match of truncated image coordinates against srcPs, so lightPointPosition can find
		// a pin from stored coordinate values; -1 if none matches.
		int res = 0;
		if (srcPs != null) {
			for (int i = 0; i < srcPs.length; i += 2) { // 点个数
				if ((int) srcPs[i] == evx && (int) srcPs[i + 1] == evy) {
					return res;
				}
				res++;
			}
		} else {
			return -1;
		}
		return -1;
	}

	/**获取点击事件的原始坐标并将该点更新为最后一点及当前点
	 * 根据操作类型调用其他方法
	 * @param event
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returns true for every event without calling the superclass, so onTouchEvent never runs
		// for this view.
		int evX = (int) event.getX();
		int evY = (int) event.getY();
		int operType;
		L.e("PaintView "+dragImg);
		if(dragImg){
			operType = getOperationType(event);
			switch (operType) {
			case OPER_DOWN:
				break;
			case OPER_DOWN_2:
				break;
			case OPER_TRANSLATE:
				// Panning needs a prior pinch (canTranslate) and a loaded page (prePivot).
				if (canTranslate && prePivot != null) {
					translate(evX, evY);
					invalidate();
				}
				break;
			case OPER_SCALE:
				// Any pinch enables panning until the zoom resets below the fit width.
				canTranslate = true;
				if (event.getPointerCount() >= 2) {
					scale(event);
					invalidate();
				}

				break;
			case OPER_UP:
				// A plain tap, not the end of a pan or pinch, toggles the color block while
				// additional info is shown and anchors it at the tap.
				if (lastOper != OPER_TRANSLATE && lastOper != OPER_SCALE) {
					if (isAddtionalShow) {
						if (isColorBlockShow) {
							isColorBlockShow = false;
						} else {
							isColorBlockShow = true;
							colorBlock_x = evX;
							colorBlock_y = evY;
						}
					} else {
						isColorBlockShow = false;
					}
				}
				System.err.println("被点击:" + current_ctr);
				// initData puts dstPs back in image space, so it is remapped through the unchanged
				// matrix before the redraw.
				initData();
				if (dstPs != null && srcPs != null)
					matrix.mapPoints(dstPs, srcPs);
				invalidate();
				break;
			}

			// Updated after handling, so translate on the next move measures from this event's
			// position.
			if (lastPoint != null) {
				lastPoint.x = evX;
				lastPoint.y = evY;
			}
			lastOper = operType;
		}else{
			if (null != m_callback) {
				int action = event.getAction();
				if (MotionEvent.ACTION_DOWN == action) {
					m_callback.onTouchDown(this, event);
				} else if (MotionEvent.ACTION_UP == action) {
					m_callback.onTouchUp(this, event);
				}
			}
			if (m_isEnableDraw) {
				m_isTouchUp = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A new tool is made for each stroke with the current type, size and colour.
					setStrokeType(m_strokeType);
					m_curTool.touchDown(event.getX(), event.getY());
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					m_isTouchUp = true;
					// A tool that drew nothing is not pushed, so a plain tap leaves the undo
					// history as it is; the stroke is then rendered into m_foreBitmap through
					// m_canvas.
					if (m_curTool.hasDraw()) {
						m_undoStack.push(m_curTool);
					}
					m_curTool.touchUp(event.getX(), event.getY());
					m_curTool.draw(m_canvas);
					invalidate();
					m_isDirty = true;
					m_canClear = true;
					break;
				case MotionEvent.ACTION_MOVE:
					m_curTool.touchMove(event.getX(), event.getY());
					// The eraser writes into the stroke layer on every move, while the pen is only
					// previewed in onDraw until release.
					if (STROKE_ERASER == m_strokeType) {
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

	/**平移，重新定义prePivot，记录deltaX和deltaY送给matrix
	 * @param evx
	 * @param evy
	 */
	private void translate(int evx, int evy) {
		// With both pivots at (384,451) and the finger going from (100,100) to (130,90), prePivot
		// becomes (414,441) and the delta is (30,-10); lastPivot then catches up, so each call
		// yields only the latest step.
		prePivot.x += (evx - lastPoint.x);
		prePivot.y += (evy - lastPoint.y);

		deltaX = prePivot.x - lastPivot.x;
		deltaY = prePivot.y - lastPivot.y;

		lastPivot.x = prePivot.x;
		lastPivot.y = prePivot.y;

		setMatrix(OPER_TRANSLATE);
	}

	private float baseWidth;
	private float recordWidth;
	private float recordScale;
	private static final int OperTh = 15;

	private void scale(MotionEvent event) {
		float oppositeX = mid.x;
		float oppositeY = mid.y;
		float newDis = getDistanceOfTwoPoints(event.getX(0), event.getY(0),
				event.getX(1), event.getY(1));
		System.err.println("新距离是：" + newDis);
		// The pivot stays at the midpoint captured when the second finger went down; it does not
		// follow the fingers.
		symmetricPoint.x = (int) oppositeX;
		symmetricPoint.y = (int) oppositeY;
		// The factor grows with the change in finger distance since the second finger went down,
		// measured against eight screen widths and rounded to hundredths. Example: on a 1080 px
		// wide screen, spreading 432 px gives 432 / 8640 + 1 = 1.05. oldDis is only set at
		// ACTION_POINTER_2_DOWN, so each MOVE applies only the part of that factor that pinchScale
		// does not hold yet, and holding a spread keeps its zoom.
		scaleValue = (newDis - oldDis) / (bitmapWidth * 8) + 1;
		scaleValue = Math.round(scaleValue * 100) / 100f / pinchScale;
		pinchScale *= scaleValue;
		Log.i("img", "scaleValue is " + scaleValue);
		setMatrix(OPER_SCALE);
	}

	float oldDis;
	// The factor already applied since the second finger went down.
	float pinchScale = 1;

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private float getDistanceOfTwoPoints(Point p1, Point p2) {
		return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
				* (p1.y - p2.y));
	}

	private float getDistanceOfTwoPoints(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Paint order: background rectangle, page through matrix, pins with popup, additional
		// overlay, then in drawing mode the stroke layer at the screen origin and the live pen
		// stroke.
		mCanvas = canvas;
		drawBackground(canvas);
		if (mainBmp != null)
			canvas.drawBitmap(mainBmp, matrix, paint);
		if (isControlPointShow)
			drawControlPoints(mCanvas);
		if (isAddtionalShow)
			drawAddtionalView(canvas);
		
		if(!dragImg){
			if (null != m_foreBitmap) {
				canvas.drawBitmap(m_foreBitmap, 0, 0, m_bitmapPaint);
			}

			if (null != m_curTool) {
				// the pen stroke is drawn in real time; the eraser draws straight onto the stroke canvas
				if (STROKE_ERASER != m_strokeType) {
					// After release the stroke is already in m_foreBitmap, so it is not drawn a
					// second time.
					if (!m_isTouchUp) {
						m_curTool.draw(canvas);
					}
				}

			}
		}
	}

	/*
	 * 初始化设置某一页是否显示附加信息，更新内容
	 */
	public void setAddtionalShow(boolean isShow) {
		isAddtionalShow = isShow;
		// Showing additional info hides the pins; hiding it shows the pins again and remaps dstPs.
		if (isShow) {
			isControlPointShow = false;
			initData();
			invalidate();
		} else {
			isControlPointShow = true;
			initData();
			matrix.mapPoints(dstPs, srcPs);
			invalidate();
		}
	}

	/**判断canvas存在dstRect，画长方形，参数是Paint
	 * @param canvas
	 */
	private void drawBackground(Canvas canvas) {
		if (canvas != null && dstRect != null && paintRect != null) {
			canvas.drawRect(dstRect, paintRect);
		}
	}

	public void lightPointPosition(int coord_x, int coord_y) {
		// Selects the pin stored at image coordinates (coord_x, coord_y); when zoomed with pins
		// visible, it centers the view on that pin by setting lastOper to OPER_CENTER and running
		// the OPER_UP branch of setMatrix.
		current_ctr = isOnCP1(coord_x, coord_y);
		last_ctr = current_ctr;
		System.err.println("被点击:" + current_ctr);
		initData();
		if (dstPs != null && srcPs != null) {
			matrix.mapPoints(dstPs, srcPs);
			
			if (canTranslate && isControlPointShow) {
				// Only pair index current_ctr*2 matches; with current_ctr at -1 nothing matches
				// and the OPER_UP branch does nothing.
				for (int i = 0; i < dstPs.length; i++) {
					int index_x = current_ctr * 2;
					if (index_x == i) {
						h_light_x = dstPs[i];
						h_light_y = dstPs[i + 1];
					}
				}
				lastOper = OPER_CENTER;
				setMatrix(OPER_UP);
			}
		}
		invalidate();
	}

	private void drawAddtionalView(Canvas canvas) {
		// Reads, passes through PhotoEncrypt.cbt_crypt and decodes the overlay file on every draw,
		// only when addtionals has an entry for the page index; the overlay shares matrix with the
		// page.
		if (addtionals.size() > currentImgIndex) {
			byte[] buffer = FileToByte.getBytes(SDCardUtils.getSDCardPath()
					+ "QingYingYiXueSystem/data/" + toHexString(resourceName) + "/"+toHexString(addtionals.get(currentImgIndex).getAddtional_img()));
			
			if (buffer == null || buffer.length == 0)
				return;
			byte[] buff = PhotoEncrypt
					.cbt_crypt(buffer, buffer.length);
			 Bitmap addtionalBmp = BitmapFactory.decodeByteArray(buff, 0,
					buff.length);
			canvas.drawBitmap(addtionalBmp, matrix, paint); // 显示附加信息

			if (isColorBlockShow) {
				byte[] buffer1 = FileToByte
						.getBytes(SDCardUtils.getSDCardPath()
								+ "QingYingYiXueSystem/data/"
								+ toHexString(resourceName)
								+ "/"
								+ toHexString(addtionals.get(currentImgIndex)
										.getCh_addtional_ref_img()));
				if (buffer1 == null || buffer1.length == 0)
					return;
				byte[] buff1 = PhotoEncrypt.cbt_crypt(buffer1,
						buffer1.length);
				if (buff1 != null && buff1.length != 0) {
					Bitmap colorBlockBmp = BitmapFactory.decodeByteArray(buff1,
							0, buff1.length); // 显示色块
					int bit_w = colorBlockBmp.getWidth();
					int bit_h = colorBlockBmp.getHeight();
					// The block extends away from the nearest screen edges; on a 1080×1920 screen
					// a tap at (900,1500) is lower right, so the block's bottom-right corner sits
					// at the tap. A tap exactly on a midline reaches the last case and the block
					// is centered above it.
					if (colorBlock_y < bitmapHeight / 2
							&& colorBlock_x < bitmapWidth / 2) {
						canvas.drawBitmap(colorBlockBmp, colorBlock_x,
								colorBlock_y, paint);
					} else if (colorBlock_y > bitmapHeight / 2
							&& colorBlock_x < bitmapWidth / 2) {
						canvas.drawBitmap(colorBlockBmp, colorBlock_x,
								colorBlock_y - bit_h, paint);
					} else if (colorBlock_y > bitmapHeight / 2
							&& colorBlock_x > bitmapWidth / 2) {
						canvas.drawBitmap(colorBlockBmp, colorBlock_x - bit_w,
								colorBlock_y - bit_h, paint);
					} else if (colorBlock_y < bitmapHeight / 2
							&& colorBlock_x > bitmapWidth / 2) {
						canvas.drawBitmap(colorBlockBmp, colorBlock_x - bit_w,
								colorBlock_y, paint);
					} else {
						canvas.drawBitmap(colorBlockBmp, colorBlock_x - bit_w
								/ 2, colorBlock_y - bit_h, paint);
					}
				}
			}
		}
	}

	/**画光点，绘制点击后光点悬浮框
	 * 
	 * @param canvas
	 */
	private void drawControlPoints(Canvas canvas) { // 显示光点
		// Draws each pin with its bottom center on its screen point, the selected one with the
		// clicked image and its position stored in h_light_x/y. For a selection within range it
		// then renders a PopUpView to a bitmap, draws it right above the pin, records its bounds
		// in popUpRect and sets isPopShow.
		int index_x = current_ctr * 2;
		if (dstPs != null) {
			for (int i = 0; i < dstPs.length; i += 2) {
				if (current_ctr == -1) {
					canvas.drawBitmap(normalUnClickedBmp, dstPs[i]
							- controlBmpWidth / 2, dstPs[i + 1]
							- controlBmpHeight, paint);
				} else {
					if (i == index_x) {
						canvas.drawBitmap(normalClickedBmp, dstPs[i]
								- controlBmpWidth / 2, dstPs[i + 1]
								- controlBmpHeight, paint);
						h_light_x = dstPs[i];
						h_light_y = dstPs[i + 1];
						System.err.println("亮点横坐标：" + h_light_x + ",亮点纵坐标："
								+ h_light_y);
					} else {
						canvas.drawBitmap(normalUnClickedBmp, dstPs[i]
								- controlBmpWidth / 2, dstPs[i + 1]
								- controlBmpHeight, paint);
					}
				}
			}
		}

		// With no selection or no pins, popup taps are turned off.
		if (current_ctr == -1 || dstPs == null) {
			isPopShow = false;
			return;
		}
		System.err.println("current_ctr=" + current_ctr);
		// A selection past the end of currentPPS_list leaves isPopShow at its previous value.
		if (current_ctr < currentPPS_list.size()) {
			System.err
					.println("名字是：" + currentPPS_list.get(current_ctr).getCh_name());
			popUpView = new PopUpView(context,
					currentPPS_list.get(current_ctr));
			View view = popUpView.getView();
			Bitmap popUpBmp = convertViewToBitmap(view);
			System.err.println("pop宽度：" + popUpBmp.getWidth());
			int popUpBmpWidth = popUpBmp.getWidth();
			int popUpBmpHeight = popUpBmp.getHeight(); // 悬浮框高度
			canvas.drawBitmap(popUpBmp, dstPs[index_x] - popUpBmpWidth / 2,
					dstPs[index_x + 1] - controlBmpHeight - popUpBmpHeight,
					paint);
			System.err.println("popupview:纵坐标：" + dstPs[index_x + 1]);
			popUpRect = isOnCP2((int) (dstPs[index_x] - popUpBmpWidth / 2),
					(int) (dstPs[index_x + 1] - controlBmpHeight
							- (popUpBmpHeight)), popUpBmpWidth, popUpBmpHeight);
			System.err.println("矩形坐标：左：" + popUpRect.left + ",上：" + popUpRect.top
					+ ",右：" + popUpRect.right + ",下：" + popUpRect.bottom);
			isPopShow = true;
		}
	}

	private Rect isOnCP2(int left, int top, int popUpBmpWidth, int popUpBmpHeight) {
		// Turns a position and size into bounds; no hit test happens here.
		Rect rect = new Rect(left, top, left + popUpBmpWidth, top
				+ popUpBmpHeight);
		return rect;
	}

	private static Bitmap convertViewToBitmap(View view) {
		// Unspecified measure specs let the view take its content size; it is laid out at the
		// origin and its drawing cache is returned.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/*
	 * 开始进入没有定位点，点击左边定位栏，显示定位点
	 */
	public void showPointPosition() {
		isControlPointShow = true;
		initData();
		matrix.mapPoints(dstPs, srcPs);
		invalidate();
	}

	/*
	 * 点击附加信息或者清空图片，隐藏定位点
	 */
	public void hidePointPosition() {
		isControlPointShow = false;
		initData();
		invalidate();
	}

	/**虚假scale初始值有多机型适配考虑
	 * @return
	 */
	private float computeScale() {
		// Screen width over bitmapWidth1 to 4 significant digits, HALF_DOWN: 1080 / 768 = 1.40625
		// gives 1.406, and 720 / 768 gives 0.9375.
		MathContext mc = new MathContext(4, RoundingMode.HALF_DOWN); // 4 precision
		String num1 = bitmapWidth+"";
		String num2 = bitmapWidth1 +"";
		BigDecimal number1 = new BigDecimal(num1);
		BigDecimal number2 = new BigDecimal(num2);
		BigDecimal bd = BigDecimal.valueOf(0);
		String data = number1.divide(number2, mc).toString();
		return Float.parseFloat(data);
	}

	public void setSeekBarListener(MySeekBar mSeekBar) {
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	public void setDragImage(boolean dragImg) {
		this.dragImg = dragImg;
	}

	/**自定义Listener接口函数，实时回调对外暴露接口onImageChange，在自定义控件中被调用
	 * @param l
	 */
	public void setImageChangeListener(OnImageChangeListener l) {
		listener = l;
	}

	@Override
	public void onProgressChanged(MySeekBar VerticalSeekBar, int progress,
			boolean fromUser, int dis_x) {

		System.err.println("progress:" + progress);
		// Progress 0 to 99 maps to a page by integer division and 100 to the last page; with 10
		// pages, progress 37 gives 10*37/100 = 3.
		if (progress == 100) {
			currentImgIndex = map_list.size() - 1;
		} else {
			currentImgIndex = map_list.size() * progress / 100; // 第几张图片
		}

		// Staying on the same page returns early, so listener hears only real changes; it must be
		// set before the seek bar moves.
		if (currentImgIndex >= map_list.size()
				|| currentImgIndex == lastImgIndex)
			return;
		isColorBlockShow = false;
		listener.onImageChange(currentImgIndex, dis_x);

		// A page change clears the selection and reloads the page but keeps the current zoom
		// matrix.
		current_ctr = -1;
		initData();
		matrix.mapPoints(dstPs, srcPs);
		invalidate();

		lastImgIndex = currentImgIndex;
	}

	/**
	 * Swaps in new lists and page index, clears the selection and remaps pins. lastImgIndex
	 * follows the new page index.
	 */
	public void changeSequence(List<MapName> mapNames, List<Addtional> addtionals, int currentImageIndex) {
		this.map_list = mapNames;
		this.addtionals = addtionals;
		this.current_ctr = -1;
		this.currentImgIndex = currentImageIndex;
		this.lastImgIndex = currentImageIndex;
		initData();
		if(dstPs != null && srcPs != null){
			matrix.mapPoints(dstPs, srcPs);
		}
		invalidate();
	}

	@Override
	public void onStartTrackingTouch(MySeekBar VerticalSeekBar) {
	}

	@Override
	public void onStopTrackingTouch(MySeekBar VerticalSeekBar) {
	}

	@Override
	public void onLongClickListener() {
	}

	public interface OnImageChangeListener {
		public void onImageChange(int currentImageIndex, int dis_x);
	}
	
	@Override
	public boolean isDirty() {
		return m_isDirty;
	}
	
	public void setDrawStrokeEnable(boolean isEnable) {
		m_isEnableDraw = isEnable;
	}
	
	private int m_bkColor = Color.rgb(255, 255, 255);
	public void setBkColor(int color) {
		if (m_bkColor != color) {
			m_bkColor = color;
			invalidate();
		}
	}
	
	public Bitmap getForeBitmap() {
		return m_foreBitmap;
	}
	
	// stroke type: PEN, ERASER
	private int m_strokeType = STROKE_PEN;
	
	/**
	 * STROKE_PEN creates a new pen with the current pen size and colour, STROKE_ERASER a new
	 * eraser with the eraser size. Other types only change m_strokeType and keep the previous
	 * tool. It is called on every ACTION_DOWN, so changes apply from the next stroke.
	 */
	public void setStrokeType(int type) {
		
		switch (type) {
		case STROKE_PEN://1
			m_curTool = new SketchPadPen(m_penSize, m_strokeColor);
			break;

		case STROKE_ERASER://2
			m_curTool = new SketchPadEraser(m_eraserSize);
			break;

		default:
			break;
		}
		
		m_strokeType = type;
	}
	
	public void setPenColor(int color){
		m_strokeColor = color;
	}
	
	private int m_strokeColor = Color.WHITE;
	private int m_penSize = 10;
	private int m_eraserSize = 10;
	
	public void setStrokeSize(int size, int type) {
		switch (type) {
		case STROKE_ERASER:
			m_eraserSize = size;
			break;

		case STROKE_PEN:
			m_penSize = size;
			break;

		default:
			break;
		}
	}
	
	public void setStrokeColor(int color) {
		m_strokeColor = color;
	}
	
	public int getStrokeSize() {
		// Returns the pen size only, not the eraser size.
		return m_penSize;
	}
	
	public int getStrokeColor() {
		return m_strokeColor;
	}
	
	public void clearAllStrokes() {
		// Clears undo, redo and removed strokes, drops m_tempForeBitmap and swaps in a blank
		// stroke layer of the current size; m_canClear then blocks further clears until a new
		// stroke.
		if (m_canClear) {
			m_undoStack.clearAll();
			
			if (null != m_tempForeBitmap) {
				m_tempForeBitmap.recycle();
				m_tempForeBitmap = null;
			}
			
			createStrokeBitmap(m_canvasWidth, m_canvasHeight);
			invalidate();
			
			m_isDirty = true;
			m_canClear = false;
		}
	}


	public Bitmap getCanvasSnapshot() {
		// Captures the whole view, with page, pins and strokes, from its drawing cache and
		// watermarks it with the logo resource; the last argument scales with recordScale, for
		// example (int)(576 × 1.406) = 809. A null cache is only logged.
		setDrawingCacheEnabled(true);
		buildDrawingCache(true);
		Bitmap bmp = getDrawingCache(true);
		if (bmp == null) Log.d("snapshot", "getCanvasSnapshot getDrawingCache == null");
		Bitmap mark = BitmapFactory.decodeResource(getResources(), R.drawable.ralmetix_imglogo);
		return BitmapUtil.watermark(bmp, mark, 100, (int) (576*recordScale));
	}
	
	// callback
	private ISketchPadCallback m_callback = null;
	
	public void setCallback(ISketchPadCallback callback) {
		m_callback = callback;
	}
	
	public ISketchPadCallback getCallback() {
		return m_callback;
	}
	
	@Override
	public void onDeleteFromRedoStack() {
	}

	@Override
	public void onDeleteFromUndoStack() {
	}

	@Override
	public void redo() {
		if (null != m_undoStack) {
			m_undoStack.redo();
		}
		
	}

	@Override
	public void undo() {
		if (null != m_undoStack) {
			m_undoStack.undo();
		}
		
	}

	@Override
	public boolean canUndo() {
		return (null!=m_undoStack)?m_undoStack.canUndo():false;
	}

	@Override
	public boolean canRedo() {
		return (null!=m_undoStack)?m_undoStack.canRedo():false;
	}


	protected void setCanvasSize(int width, int height) {
		// Non-positive sizes are ignored; a changed size replaces the stroke layer with a blank
		// one, dropping existing strokes from it.
		if (width <= 0 || height <= 0) return;
		
		if (m_canvasWidth != width || m_canvasHeight != height) {
			m_canvasWidth = width;
			m_canvasHeight = height;
			
			createStrokeBitmap(m_canvasWidth, m_canvasHeight);
		}
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);


		// The first layout differs from the 100×100 default, so it creates the stroke layer; later
		// resizes replace it unless m_isSetForeBmp was set.
		if ( m_isSetForeBmp == false) {

			setCanvasSize(w, h);
		}

		m_canvasWidth = w;
		m_canvasHeight = h;
		m_isSetForeBmp = false;

	}
	
	
	protected void setTempForeBitmap(Bitmap tempForeBitmap) {
		// Recycles the old layer, installs the result of BitmapUtil.duplicateBitmap with
		// recordScale, and points m_canvas at it.
		if (null != tempForeBitmap) {
			if (null != m_foreBitmap) {
				m_foreBitmap.recycle();
			}
			m_foreBitmap = BitmapUtil.duplicateBitmap(tempForeBitmap, recordScale);
			if (null != m_foreBitmap && null != m_canvas) {
				m_canvas.setBitmap(m_foreBitmap);
				invalidate();
			}
		}
	}
	
	
	protected void initialize() {
		// Runs in the constructor; drawing mode needs m_canvas, the undo stack of 20 and the first
		// pen tool created here.
		m_canvas = new Canvas();
		m_bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// undo/redo
		m_undoStack = new SketchPadUndoStack(this, 20);

		setStrokeType(STROKE_PEN);
	}
	
	
	protected void createStrokeBitmap(int w, int h) {
		// Allocates a blank ARGB_8888 layer at the given size and points m_canvas at it, so
		// nothing drawn before remains on the layer.
		m_canvasWidth = w;
		m_canvasHeight = h;
		
		Bitmap bitmap = Bitmap.createBitmap(m_canvasWidth, m_canvasHeight, Bitmap.Config.ARGB_8888);
		if (null != bitmap) {
			m_foreBitmap = bitmap;
			
			m_canvas.setBitmap(m_foreBitmap);
		}
		
	}
	
	/**
	 * Undo history of whole strokes. Undo and redo never erase pixels: they rebuild the stroke
	 * layer from a blank or temp bitmap and redraw every tool in m_removedStack and then in
	 * m_undoStack.
	 */
	public class SketchPadUndoStack {
		
		private  int m_stackSize = 0;
		private PaintView m_sketchPad = null;
		private ArrayList<ISketchPadTool> m_undoStack = new ArrayList<ISketchPadTool>();
		private ArrayList<ISketchPadTool> m_redoStack = new ArrayList<ISketchPadTool>();
		/**
		 * Strokes pushed out of m_undoStack by the size limit; they are still replayed on every
		 * rebuild but can no longer be undone.
		 */
		private ArrayList<ISketchPadTool> m_removedStack = new ArrayList<ISketchPadTool>();
		
		public SketchPadUndoStack(PaintView sketchPad, int stackSize) {
			m_sketchPad = sketchPad;
			m_stackSize = stackSize;
		}
		
		public void push(ISketchPadTool sketchPadTool) {
			// Null is ignored; at capacity the oldest stroke moves to m_removedStack, so with size
			// 20 the 21st push moves stroke 1 there. A size of 0 or less means no limit.
			if (null != sketchPadTool) {
				if (m_undoStack.size() == m_stackSize && m_stackSize > 0) {
					ISketchPadTool removedTool = m_undoStack.get(0);
					m_removedStack.add(removedTool);
					
					m_undoStack.remove(0);
				}
				
				m_undoStack.add(sketchPadTool);
			}
		}
		
		public void clearAll() {
			m_redoStack.clear();
			m_undoStack.clear();
			m_removedStack.clear();
		}

		public void undo() {
			// Moves the newest stroke to m_redoStack before the rebuild; m_tempForeBitmap here is
			// the enclosing view's field.
			if (canUndo() && null != m_sketchPad) {
				ISketchPadTool removedTool = m_undoStack.get(m_undoStack.size()-1);
				m_redoStack.add(removedTool);
				m_undoStack.remove(m_undoStack.size()-1);
				
				if (null != m_tempForeBitmap) {
					m_sketchPad.setTempForeBitmap(m_sketchPad.m_tempForeBitmap);
				}
				else {
					m_sketchPad.createStrokeBitmap(m_sketchPad.m_canvasWidth, m_sketchPad.m_canvasHeight);
				}
				final Canvas canvas = m_sketchPad.m_canvas;
				// Evicted strokes are drawn first because they came before every stroke still
				// undoable.
				for (ISketchPadTool sketchPadTool : m_removedStack) {
					sketchPadTool.draw(canvas);
				}
				for (ISketchPadTool sketchPadTool : m_undoStack) {
					sketchPadTool.draw(canvas);
				}
				m_sketchPad.invalidate();
			}
		}
		
		public void redo() {
			// Mirror of undo: the newest redo entry goes back on top of m_undoStack before the
			// same rebuild.
			if (canRedo() && null != m_sketchPad) {
				ISketchPadTool removedTool = m_redoStack.get(m_redoStack.size()-1);
				m_undoStack.add(removedTool);
				m_redoStack.remove(m_redoStack.size()-1);
				
				if (null != m_tempForeBitmap) {
					m_sketchPad.setTempForeBitmap(m_sketchPad.m_tempForeBitmap);
				}
				else {
					m_sketchPad.createStrokeBitmap(m_sketchPad.m_canvasWidth, m_sketchPad.m_canvasHeight);
				}
				final Canvas canvas = m_sketchPad.m_canvas;
				for (ISketchPadTool sketchPadTool : m_removedStack) {
					sketchPadTool.draw(canvas);
				}
				for (ISketchPadTool sketchPadTool : m_undoStack) {
					sketchPadTool.draw(canvas);
				}
				m_sketchPad.invalidate();
			}
		}
		
		public boolean canUndo() {
			return (m_undoStack.size()>0);
		}
		
		public boolean canRedo() {
			return (m_redoStack.size()>0);
		}
	}


}

/*
 * A ViewPager meant to sit inside a scrolling parent, which settles who owns each gesture in
 * dispatchTouchEvent before the pager's own handling runs. Every event updates curP. ACTION_DOWN
 * also fixes downP and claims the gesture, and every ACTION_MOVE decides again through
 * requestDisallowInterceptTouchEvent, so ownership can pass to the parent partway through a drag.
 * A short ACTION_UP goes to the OnSingleTouchListener and is consumed there.
 */
package com.ralmetix.medicalimaging.wdiget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ralmetix.medicalimaging.utils.L;

/**
 * 嵌套在可滚动父容器中的ViewPager：
 *       手指在垂直方向移动的距离大于水平方向时，交给父容器处理（上下滚动）；
 *       水平滑动时由本ViewPager处理，最后一页以及第一页向右滑动时交给父容器；
 *       按下与抬起位置接近时视为单击。
 * 
 *       在 dispatchTouchEvent 中完成拦截和分发
 * **/
public class InnerViewPager extends ViewPager
{
    /** 手指按下的点 **/
    PointF          downP = new PointF();

    /** 当前触摸的点 **/
    PointF          curP  = new PointF();

    /**
     * Holds at most one listener. setOnSingleTouchListener replaces it, and a null listener turns
     * taps into no-ops.
     */
    OnSingleTouchListener onSingleTouchListener;

    public interface OnSingleTouchListener
    {
        public void onSingleTouch();
    }

    public InnerViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        // touchSlop is read from ViewConfiguration in both constructors.
        touchSlop= ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public InnerViewPager(Context context)
    {
        super(context);
        touchSlop= ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * A distance in pixels. Movement below it counts as a tap, and a rightward drag beyond it on
     * the first page is handed to the parent.
     */
    int touchSlop;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (getChildCount() < 0)
        {
            return super.dispatchTouchEvent(ev);
        }

        // 每次进行onTouch事件都记录当前触摸点的坐标
        curP.x = ev.getX();
        curP.y = ev.getY();

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN: // 事件按下

                // 记录按下时候的坐标
                // 切记不可用 downP = curP 否则curP发生变化的情况,downP值跟着发生了变化
                downP.x = ev.getX();
                downP.y = ev.getY();

                // 通知父控件不要拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE: // 移动事件

                // Ties go to the horizontal branch. For example, with a press at (100,100) and the
                // finger now at (110,130), dy 30 beats dx 10, so the parent may take the gesture.
                if (Math.abs(downP.y - curP.y) > Math.abs(downP.x - curP.x))
                {// 垂直滚动，交给父控件处理
                    L.e("InnerViewPager 垂直滚动");
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                else
                { // 表示左右滚动

                    // 读取当前滑动的是哪个Item
                    int currentItem = getCurrentItem();
                    // An adapter must be set before any move event arrives. With a single page,
                    // item 0 is also the last page, so the last-page rule wins and the parent may
                    // take any horizontal drag.
                    int totalCount = getAdapter().getCount();
                    if (currentItem == totalCount - 1)
                    {
                        L.e("InnerViewPager 最后一页");

                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    else
                    {
                        if (currentItem == 0)
                        { // 滑动到ViewPager 的第一项,判断一下是向左滑还是向右滑
                            float dXl = curP.x - downP.x;
                            // With a slop of 24 px, moving 30 px right frees the parent, while 20
                            // px right or any leftward move keeps the pager in control. The check
                            // runs again on each move.
                            if (dXl > touchSlop)
                            { // 向右滑动，交给父控件处理

                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            else
                            {
                                // 向左滑动，由当前ViewPager处理
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        else
                        {
                            // 中间的页面，由当前ViewPager处理
                            L.e("InnerViewPager 子ViewPager work");

                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = curP.x - downP.x;
                float dy = curP.y - downP.y;
                // Both offsets must be strictly under touchSlop. With a slop of 24, a 23 px drift
                // is a tap and a 24 px drift is not.
                if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop)
                { // 抬起点在按下点附近，视为单击，事件不再向下分发
                    onSingleTouch();
                    // Returning true swallows the UP, so ViewPager never sees it. A CANCEL near
                    // the press point does not fire the single touch.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onSingleTouch()
    {
        if (onSingleTouchListener != null)
        {
            onSingleTouchListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener)
    {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    
}

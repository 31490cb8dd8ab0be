/*
 * Shows one album image loaded from a URL and opens an enlarged popup when the image is tapped
 * rather than dragged. onCreate reads the URL from the arguments, onCreateView finds the
 * ImageView, and onActivityCreated starts the load and attaches a touch listener. The down point
 * that listener records is reused by showPopupWindow to tell the popup where on the image the tap
 * landed.
 */
package com.ralmetix.medicalimaging.fragment.other;

import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.widget.dialogsview.SeeBiggerImagePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 相册item
 */
public class AlbumItemFragement extends Fragment{


    private ImageView mImageView;
    private String mImageUrl;
    /**
     * Positions of the last ACTION_DOWN and ACTION_UP in view coordinates; allocated once in
     * onCreate and overwritten on each touch.
     */
    private PointF mDownPoint, mUpPoint;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle holding the image URL under
        // "img_url".
        mImageUrl = getArguments().getString("img_url");

        mDownPoint = new PointF();
        mUpPoint = new PointF();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_item_view, container, false);
        mImageView = (ImageView) rootView.findViewById(R.id.imgView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, AppUtils.options);
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mDownPoint.x = event.getX();
                        mDownPoint.y = event.getY();
                        break;
                    // A press counts as a tap only when the finger moved less than 3dp on both
                    // axes between down and up; any larger move opens nothing.
                    case MotionEvent.ACTION_UP:
                        mUpPoint.x = event.getX();
                        mUpPoint.y = event.getY();
                        //判断点击
                        if (Math.abs(mDownPoint.x-mUpPoint.x) < AppUtils.dip2px(getActivity(), 3) &&
                                Math.abs(mDownPoint.y-mUpPoint.y) < AppUtils.dip2px(getActivity(), 3)){
                            //显示大图弹窗
                            showPopupWindow();
                        }
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, is what keeps the later
                // ACTION_UP coming to this listener.
                return true;
            }
        });
    }

    /**
     * 弹出大图弹窗
     */
    private void showPopupWindow() {
        // The tap position is passed as a fraction of the image size, e.g. a down at (150, 100) on
        // a 300 by 200 view gives 0.5 and 0.5.
        SeeBiggerImagePopupWindow mSeeBiggerImagePopupWindow = new SeeBiggerImagePopupWindow(getActivity(), mImageView, mImageUrl, mDownPoint.x/mImageView.getWidth(),
                mDownPoint.y/mImageView.getHeight());
        mSeeBiggerImagePopupWindow.loadImage();
        mSeeBiggerImagePopupWindow.show();
    }
}

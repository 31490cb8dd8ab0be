/*
 * Displays one image whose URL, URL list and isShow flag are packed into arguments by newInstance
 * and read back in onCreate. The view is inflated in onCreateView, but the image is requested only
 * in lazyLoad, which also decides whether long presses are handled. When isShow is set,
 * onActivityCreated marks the page visible at once. A handled long press is passed to the parent
 * fragment to open its image menu.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.wdiget.Photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoViewFragment extends BaseFragment implements View.OnLongClickListener {
    private String imageUrl;
    private ArrayList<String> urlList;
    private PhotoView photoView;
    private boolean isShow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields stay null and false, so lazyLoad passes a null URL to the
        // image loader and leaves long press disabled.
        if (bundle != null) {
            imageUrl = bundle.getString("imageUrl");
            urlList = bundle.getStringArrayList("imageUrlList");
            isShow = bundle.getBoolean("isShow", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photoview_fragment, container, false);
        photoView = (PhotoView) v.findViewById(R.id.photoview);
        return createView(v);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // photoView is assigned in onCreateView, so this needs the view to exist; the big-image
        // display options come from AppUtils.
        ImageLoader.getInstance().displayImage(imageUrl, photoView, AppUtils.chatBigImage);
        // Long press is enabled only when a URL list was supplied; a null or empty list clears any
        // listener set by an earlier load.
        if (urlList == null || urlList.size() == 0) {
            photoView.setOnLongClickListener(null);
        } else {
            photoView.setOnLongClickListener(this);
        }
        L.e("执行加载 " + imageUrl);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 需要立即显示的页面直接标记为可见,触发加载
        if (isShow) {
            setUserVisibleHint(true);
        }
    }


    public static PhotoViewFragment newInstance(String imageUrl, ArrayList<String> imageUrlsList, boolean isShow) {
        PhotoViewFragment f = new PhotoViewFragment();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        args.putStringArrayList("imageUrlList", imageUrlsList);
        args.putBoolean("isShow", isShow);
        f.setArguments(args);
        return f;
    }

    /**
     * 长按时让父页面显示图片操作菜单
     */
    @Override
    public boolean onLongClick(View v) {
        if (getParentFragment() != null) {
            // The cast assumes the parent is an ImageListFragment; any other parent type throws
            // ClassCastException.
            ImageListFragment fragment = (ImageListFragment) getParentFragment();
            fragment.showImagePopWindow();
        }
        // Returning false reports the long click as not consumed.
        return false;
    }
}

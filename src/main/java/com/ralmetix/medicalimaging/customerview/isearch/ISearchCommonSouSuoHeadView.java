/*
 * Acts as a tappable search-bar header that opens one of two search screens when its root layout
 * is tapped, depending on which setData overload ran last. setData(String) switches to
 * network-search mode with a module type. The other two overloads switch back to local mode and
 * store a class type, optionally with a data list. onClick returns early when neither type is set.
 * Otherwise it launches network search in network mode, or in local mode picks a launch path from
 * the class type.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

/**
 * Describe:iSearch二级详情内的头部搜索框
 */
public class ISearchCommonSouSuoHeadView extends RelativeLayout implements View.OnClickListener
{
    private Activity     activity;
    /**
     * The class type drives local search and the module type drives network search; a non-empty
     * value in either lets a tap go on.
     */
    private String       mClassType;
    private String       moudleType;
    /**
     * Mode flag, false by default; only setData(String) sets it true, and either other overload
     * resets it.
     */
    private boolean      NetSearch;
    private final        Context mContext;
    private              ArrayList<ISearchCommonResponseData> mISearchCommonResponseDatas;


    public ISearchCommonSouSuoHeadView(Context context)
    {
        this(context, null);
    }

    public ISearchCommonSouSuoHeadView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ISearchCommonSouSuoHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_isearch_jibing_sousuo_head, this);
        initView();
    }


    private void initView()
    {
        // Only the root layout gets this listener, so onClick's switch only ever sees this id.
        this.findViewById(R.id.rl_root_layout).setOnClickListener(this);
    }

    public void setData(ArrayList<ISearchCommonResponseData> mISearchCommonResponseDatas, Activity activity, String classType)
    {
        this.mISearchCommonResponseDatas = mISearchCommonResponseDatas;
        this.activity = activity;
        this.mClassType = classType;
        NetSearch = false;
    }


    public void setData(Activity ativity, String classType)
    {
        this.activity = ativity;
        this.mClassType = classType;
        NetSearch = false;
    }


    public void setData(String moudleType)
    {
        NetSearch = true;
        this.moudleType = moudleType;
    }

    @Override
    public void onClick(View v)
    {
        // Both values being empty means no setData call supplied a target, so the tap does
        // nothing.
        if (TextUtils.isEmpty(mClassType) && TextUtils.isEmpty(moudleType))
        {
            return;
        }
        if (NetSearch)
        {
            ISearchUtil.launchNetWorkSearchActivity(mContext, moudleType);
        } else
        {
            switch (v.getId())
            {
                case R.id.rl_root_layout:
                    switch (mClassType)
                    {
                        // These listed class types launch search with the type alone; any other
                        // type also needs a non-empty data list, and without one the tap is
                        // ignored.
                        case "33":
                        case "26":
                        case "37":
                        case "15":
                        case "22":
                        case "50":
                        case "22.5":
                            ISearchUtil.launchSearchActivity(mContext, mClassType);
                            break;
                        default:
                            if (mISearchCommonResponseDatas != null && mISearchCommonResponseDatas.size() > 0)
                            {
                                ISearchUtil.launchSearchActivity(mContext, mISearchCommonResponseDatas, mClassType);
                            }
                            break;
                    }
                    break;
            }
        }
    }
}

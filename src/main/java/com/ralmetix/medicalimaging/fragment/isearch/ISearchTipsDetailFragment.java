/*
 * Shows one tip's image, main title and subtitle, read from a CommonExtraData passed in the
 * arguments under "CommonExtraData". onAttach stores the context before onCreateView runs, and
 * onCreateView reads the extra before binding the views, so both the image loader and the text
 * views have what they need.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.common.ImgLoader;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;

public class ISearchTipsDetailFragment extends BaseFragment {
    private ImageView mIvImage;
    private TextView mTvMainTitle;
    private TextView mTvSubTitle;
    private Context mContext;
    private CommonExtraData mCommonExtraData;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tips_detail, container, false);
        getExtra();
        initViews(root);
        return root;
    }
    /**
     * With no arguments or no such entry, an empty CommonExtraData is used, so the views are bound
     * with its default values instead of failing on a null object.
     */
    private void getExtra(){
        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.getSerializable("CommonExtraData")!=null){
                mCommonExtraData=(CommonExtraData) bundle.getSerializable("CommonExtraData");
            }else {
                mCommonExtraData=new CommonExtraData();
            }
        }else{
            mCommonExtraData=new CommonExtraData();
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext=context;
    }

    private void initViews(View root) {
        mIvImage = (ImageView) root.findViewById(R.id.iv_image);
        ImgLoader.loadRound10Image(mContext,mIvImage,mCommonExtraData.getImage_url());
        mTvMainTitle = (TextView) root.findViewById(R.id.tv_main_title);
        mTvMainTitle.setText(mCommonExtraData.getTitle());
        mTvSubTitle = (TextView) root.findViewById(R.id.tv_sub_title);
        mTvSubTitle.setText(mCommonExtraData.getSub_title());
    }
}

/*
 * Hosts an image editing screen where a tab group chooses which tool panel (rotate, arrow or font)
 * is visible, and the rotate panel drives the EditPicView. onCreate reads the source image path
 * from the arguments and onCreateView finds the panels and the editor. onActivityCreated takes the
 * title and right-side title views from the hosting ActivityWithTitle and wires all listeners. The
 * image is handed to the editor only after its first layout pass. Tapping the title calls
 * resetView, which hides every panel and resets the editor.
 */
package com.ralmetix.medicalimaging.fragment.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.widget.editview.ArrowView;
import com.ralmetix.medicalimaging.widget.editview.EditPicView;
import com.ralmetix.medicalimaging.widget.editview.FontView;
import com.ralmetix.medicalimaging.widget.editview.RotateView;

/**
 * 图片编辑
 */
public class EditPicFragment extends Fragment implements View.OnClickListener{

    private RadioGroup mRadioGroup;
    private TextView mTitleView;
    private TextView mRightView;
    private RotateView mRotateView;
    private ArrowView mArrowView;
    private FontView mFontView;
    private EditPicView mEditView;
    /**
     * Source image path, read from the "imagefloder_file_path_keywords" argument and passed to the
     * editor once.
     */
    private String mOriginPicPath;
    /**
     * Set once the image has been handed to the editor, so later layout passes do not load it
     * again.
     */
    private boolean isLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化参数
        mOriginPicPath = getArguments().getString("imagefloder_file_path_keywords");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_pic, container, false);
        mRotateView = (RotateView) view.findViewById(R.id.rotate_view);
        mArrowView = (ArrowView) view.findViewById(R.id.arrow_view);
        mFontView = (FontView) view.findViewById(R.id.font_view);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_tab);

        mEditView = (EditPicView) view.findViewById(R.id.view_edit_pic);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be an ActivityWithTitle; any other host makes these casts throw
        // ClassCastException.
        mTitleView = ((ActivityWithTitle) getActivity()).getTitleView();
        ((ActivityWithTitle) getActivity()).setTitleRightText("完成");
        mRightView = ((ActivityWithTitle) getActivity()).getmTitleRightView();
        mRightView.setOnClickListener(this);

        mRadioGroup.setOnCheckedChangeListener(mOnCheckChangeListener);

        mArrowView.setOnArrowListener(new ArrowView.OnArrowClickListener() {
            @Override
            public void onSelectArrow(int imageView_id) {

            }
        });
        mRotateView.setOnRotateListener(new RotateView.OnRotateClickListener() {
            @Override
            public void onRotate(int type) {
                // The rotate panel reports 1, 2 or 3, mapped here to -90, 90 and 0 degrees, with 0
                // used for reset; any other value is ignored.
                switch (type){
                    case 1:
                        //左旋转
                        mEditView.rotation(-90);
                        break;
                    case 2:
                        //右旋转
                        mEditView.rotation(90);
                        break;
                    case 3:
                        //重置
                        mEditView.rotation(0);
                        break;
                }
            }
        });

        mFontView.setOnFontListener(new FontView.OnFontClickListener() {
            @Override
            public void onSelectFont(int freamView_id) {

            }
        });

        // onGlobalLayout fires after every layout pass and this listener stays registered, so the
        // isLayout flag limits the load to the first pass, when the editor already has its
        // measured size.
        mEditView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!isLayout){
                            mEditView.setOriginBitmap(mOriginPicPath);
                            isLayout = true;
                        }
                    }
                });
    }

    /**
     * The rotate, arrow and text tabs each show exactly one panel; the clip and mask tabs hide all
     * three.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.rb_rotate:
                    mArrowView.setVisibility(View.GONE);
                    mRotateView.setVisibility(View.VISIBLE);
                    mFontView.setVisibility(View.GONE);
                    break;
                case R.id.rb_clip:
                    mArrowView.setVisibility(View.GONE);
                    mRotateView.setVisibility(View.GONE);
                    mFontView.setVisibility(View.GONE);
                    break;
                case R.id.rb_arrow:
                    mArrowView.setVisibility(View.VISIBLE);
                    mRotateView.setVisibility(View.GONE);
                    mFontView.setVisibility(View.GONE);
                    break;
                case R.id.rb_text:
                    mArrowView.setVisibility(View.GONE);
                    mRotateView.setVisibility(View.GONE);
                    mFontView.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_marsk:
                    mArrowView.setVisibility(View.GONE);
                    mRotateView.setVisibility(View.GONE);
                    mFontView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * When editable the title turns red and accepts clicks, which reach onClick and reset the
     * page; when not, it is disabled and shown in dark text.
     */
    private void setTitleEditable(boolean isEditable){
        if (isEditable){
            mTitleView.setTextColor(getResources().getColor(R.color.color_red));
            mTitleView.setOnClickListener(this);
            mTitleView.setEnabled(true);
        }else{
            mTitleView.setEnabled(false);
            mTitleView.setTextColor(getResources().getColor(R.color.color_text_dark_black));
        }
    }

    @Override
    public void onClick(View v) {
       if (v == mTitleView){
           resetView();
       }else if (v == mRightView){
       }
    }

    /**
     * 重置页面
     */
    private void resetView() {
        // The title is made non-editable first, so another reset cannot be triggered until
        // setTitleEditable(true) runs again.
        setTitleEditable(false);
        mArrowView.setVisibility(View.GONE);
        mRotateView.setVisibility(View.GONE);
        mFontView.setVisibility(View.GONE);

        mEditView.resetView();
    }
}

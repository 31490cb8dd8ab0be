/*
 * Screen for reposting a post with an optional comment. It reads the post's cover image URL,
 * description and id from its arguments, shows the cover and description, and turns the host
 * ActivityWithTitle's right title text into a send button. Sending needs a login and posts the id
 * with the trimmed text; success code "0" shows a toast and closes the activity. The left title
 * button and the back key both open a cancel dialog rather than leaving at once.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RetweetFragment extends BaseFragment implements View.OnClickListener, ActivityWithTitle.OnBackPressedListener {

    private View rootView;
    private ImageView ivCover;
    private EditText etContent;
    private TextView tvDesc;
    /**
     * Filled from the "url", "desc" and "id" arguments; postId is the post that gets reposted.
     */
    private String iconUrl, descStr,postId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
    }

    private void getIntentData() {
        // The caller must set the arguments; without them getArguments() returns null and this
        // throws.
        iconUrl = getArguments().getString("url");
        descStr = getArguments().getString("desc");
        postId = getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_retweet, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        bindView();
    }

    private void bindView() {
        ImageLoader.getInstance().displayImage(iconUrl, ivCover, AppUtils.optionsNoFade);
        tvDesc.setText(descStr);
    }

    private void initView() {
        // The host must be an ActivityWithTitle. This fragment becomes the click listener of both
        // title views and the back-press listener, so onClick and onBack receive those events.
        ActivityWithTitle activity = (ActivityWithTitle) getActivity();
        activity.setTitleRightText("发送");
        activity.setTitleRightTextColor(getResources().getColor(R.color.color_text_red));
        activity.getRightTextView().setOnClickListener(this);
        activity.setBackPressedListener(this);
        activity.getLeftView().setOnClickListener(this);

        ivCover = (ImageView) rootView.findViewById(R.id.iv_cover);
        etContent = (EditText) rootView.findViewById(R.id.et_content);
        tvDesc = (TextView) rootView.findViewById(R.id.tv_desc);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The ids are those of the host's title views registered in initView.
            case R.id.iv_title_left:
                onBack();
                break;
            case R.id.tv_title_right:
                retweetRequest();
                break;
        }
    }

    private void retweetRequest() {

        // Nothing is sent unless checkLogin returns true.
        if (UserUtil.checkLogin()) {
            showProgress();
            CommunityRequestParams.retweet(postId, etContent.getText().toString().trim(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    // The progress is dismissed on any answer; a non-zero code leaves the screen
                    // open with no message.
                    dismissPD();
                    if (TextUtils.equals("0", parser.getCode())) {
                        new ToastView("转发成功").showCenter();
                        // The activity may already be gone when the answer arrives, hence the null
                        // check.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBack() {
        // Back does not leave directly; it opens the cancel dialog.
        DialogUtil.cancelRetweetDialog(getActivity());
    }
}

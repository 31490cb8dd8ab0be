/*
 * Shows one editable text field that is prefilled from the "content" argument and given a hint
 * chosen by the "type" argument. getData runs inside onCreateView and reads both arguments, so
 * mType is set before lazyLoad picks the hint from it. Callers read the trimmed text back with
 * getMessage or push new text with setMessage. Both methods act on the field only once the view
 * exists. newInstance is the way to supply the two arguments.
 */
package com.ralmetix.medicalimaging.fragment.discuss;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

public class ExpertPostFragment extends BaseFragment {

    private View mView;
    private EditText mEditText;
    /**
     * Stays 0 when there are no arguments, and 0 matches no hint case in lazyLoad.
     */
    private int mType;
    /**
     * Holds only the text given through the arguments or setMessage. It never follows the user's
     * edits, so getMessage reads the field instead.
     */
    private String message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.expert_post_fragment, container, false);
        mEditText = (EditText) mView.findViewById(R.id.et_content);
        getData();
        return createView(mView);
    }

    /**
     * The keys "type" and "content" must match the ones getData reads back.
     */
    public static ExpertPostFragment newInstance(int type, String content) {
        ExpertPostFragment fragment = new ExpertPostFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
            message = bundle.getString("content");
        }
        // With no arguments, message is still null at this point.
        mEditText.setText(message);
        //使ScrollView与TextEditor不冲突，可以上下滚动
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the parent from intercepting while the finger is down, so the field's own
                // text can scroll inside a surrounding scroll view.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                v.getParent().requestDisallowInterceptTouchEvent(
                        action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
                // Returning false leaves the event to the EditText itself, so cursor placement and
                // text scrolling keep working.
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUserVisibleHint(true);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Types 1 to 6 each map to one hint. Any other value, including the default 0, leaves the
        // hint from the layout.
        switch (mType) {
            case 1:
                setHint("请详述病患主诉及病史，说明主要病症（限500字）");
                break;
            case 2:
                setHint("请描述查体结果，提供诊断线索（限500字）");
                break;
            case 3:
                setHint("请提供化验及检查结果，以便同行诊断（限500字）");
                break;
            case 4:
                setHint("请描述您的初步诊断或问题，获得精准讨论（限500字）");
                break;
            case 5:
                setHint("(会诊问题)");
                break;
            case 6:
                setHint("(初步诊断)");
                break;
        }
    }

    /**
     * 设置hint
     */
    public void setHint(String hintMsg) {
        // Before onCreateView the field is null, so a hint set that early is dropped, not stored.
        if (mEditText != null) {
            mEditText.setHint(hintMsg);
        }
    }

    /*
     * 获取文本内容
     */
    public String getMessage() {
        // Returns null before the view exists. Otherwise the text is trimmed, so input of only
        // spaces gives "".
        String s;
        if (mEditText == null) {
            s = null;
        } else {
            s = mEditText.getText().toString().trim();
        }
        return s;
    }
    public void setMessage( String message){
        this.message = message;
        // A null or empty message never clears the field. Before the view exists only the field is
        // updated, and getData overwrites it whenever arguments are present.
        if((mEditText != null) && !TextUtils.isEmpty(message)){
            mEditText.setText(message);
        }
    }
}

/*
 * Keeps an emoji panel and the soft keyboard from showing at the same time in one activity. with
 * creates the helper and fetches the activity's InputMethodManager. bind attaches listeners to the
 * input box, the toggle button and the optional surrounding content, and those listeners call the
 * show and hide paths. Whether the panel is open is read only from the panel view's visibility.
 * Until bind has run, the fields are null, isEmotionShown returns false and onBackPress does
 * nothing.
 */
package com.ralmetix.medicalimaging.activity.forum.emoji.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 表情面板与软键盘的切换：点表情按钮在两者之间切换，点输入框或空白处收起表情面板。
 */
public class EmotionKeyboardSwitchHelper {
    private Activity mActivity;
    private InputMethodManager mInputManager;
    private EditText mEditText;
    private View mEmotionLayout;

    private EmotionKeyboardSwitchHelper(Activity activity) {
        mActivity = activity;
        // The manager is fetched once here and reused by every later show and hide of the
        // keyboard.
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboardSwitchHelper with(Activity activity) {
        return new EmotionKeyboardSwitchHelper(activity);
    }

    /**
     * @param contentView   表情面板外的空白区域，点击收起面板
     * @param editText      输入框
     * @param emotionButton 切换按钮
     * @param emotionLayout 表情面板
     */
    public EmotionKeyboardSwitchHelper bind(View contentView, EditText editText, View emotionButton, View emotionLayout) {
        mEditText = editText;
        mEmotionLayout = emotionLayout;
        // When the finger lifts on the input box while the panel is open, the panel closes and the
        // keyboard comes back. Returning false lets the EditText still handle the touch, so focus
        // and cursor placement work as usual.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_UP && isEmotionShown()) {
                    hideEmotionLayout(true);
                }
                return false;
            }
        });
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmotionShown()) {
                    hideEmotionLayout(true);
                } else {
                    showEmotionLayout();
                }
            }
        });
        // contentView may be null. When it is given, any touch on it closes an open panel without
        // raising the keyboard, and returning false lets the touch continue to that view.
        if (contentView != null) {
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event) {
                    if (isEmotionShown()) {
                        hideEmotionLayout(false);
                    }
                    return false;
                }
            });
        }
        return this;
    }

    public boolean isEmotionShown() {
        return mEmotionLayout != null && mEmotionLayout.getVisibility() == View.VISIBLE;
    }

    /** 收起键盘并显示表情面板 */
    public void showEmotionLayout() {
        if (mEditText != null) {
            // The keyboard is dismissed before the panel appears. The window token comes from the
            // input box, so the box must be attached to a window for the hide to take effect.
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        if (mEmotionLayout != null) {
            mEmotionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        // This assumes mEmotionLayout is non-null. Both callers reach this line only after
        // isEmotionShown returned true, which checks for null.
        mEmotionLayout.setVisibility(View.GONE);
        if (showSoftInput && mEditText != null) {
            // Focus is requested first so the keyboard has a focused view to attach to.
            mEditText.requestFocus();
            mInputManager.showSoftInput(mEditText, 0);
        }
    }

    /** 返回键：表情面板打开时收起它并返回 true */
    public boolean onBackPress() {
        if (isEmotionShown()) {
            // Back closes the panel without raising the keyboard, and returning true tells the
            // caller the event was consumed.
            mEmotionLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}

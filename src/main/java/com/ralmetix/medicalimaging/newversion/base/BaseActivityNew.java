/*
 * Base activity for the newer screens. On creation it reads a CommonExtraData object from the
 * launching intent, or makes an empty one. It then applies an entry transition chosen by
 * isTopBottomAnim. When a subclass opts in through isRegisterBroadcastReceiver, it also registers
 * a receiver that routes seven fixed action strings to overridable hook methods. That same method
 * is asked again in onDestroy to decide whether to unregister, so it must return the same value
 * for the activity's whole life. setContentView also makes any view with id tv_back finish the
 * activity, and the rest are view helpers and a login gate.
 */
package com.ralmetix.medicalimaging.newversion.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.activity.LoginActivity;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.util.BroadcastUtil;

import java.util.List;

/**
 * 新版用的基类
 */

public class BaseActivityNew extends BaseActivity {

    private boolean mIsTopBottomAnim;

    /**
     * Never null once onCreate has run, because getExtras fills it from the "CommonExtraData"
     * extra or with a fresh instance; subclasses can read it right after super.onCreate without a
     * null check.
     */
    public CommonExtraData mCommonExtraData;

    /**
     * Assigned only when isRegisterBroadcastReceiver returned true during onCreate; onDestroy
     * unregisters it under the same condition.
     */
    private BroadcastReceiver mBroadcastReceiver;

    private TextView mBackView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after the framework's onCreate, so mCommonExtraData is ready for subclass
        // code that follows super.onCreate.
        getExtras();
        initEntryAndExitAnim(isTopBottomAnim());
        dismissPd();
        // The subclass override is consulted here, before the subclass's own onCreate body runs,
        // so it must not depend on state that body sets up.
        if(isRegisterBroadcastReceiver()){
            initBroadcastReceiver();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // initThis runs after every inflate by layout id, so the back view lookup always sees the
        // newly set layout; only this overload of setContentView is overridden here.
        super.setContentView(layoutResID);
        initThis();
    }

    //初始化基类控件
    private void initThis() {
        // A layout without tv_back yields null, and the back handler is simply not attached.
        mBackView = (TextView) findViewById(R.id.tv_back);
        if (mBackView != null) {
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 是否使用上下进出的动画
     */
    public boolean isTopBottomAnim() {
        return false;
    }

    private void getExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Both a missing extras bundle and a bundle without the "CommonExtraData" key end with a
        // new empty CommonExtraData, never null.
        if (bundle != null) {
            if (bundle.getSerializable("CommonExtraData") != null) {
                mCommonExtraData = (CommonExtraData) bundle.getSerializable("CommonExtraData");
            } else {
                mCommonExtraData = new CommonExtraData();
            }
        } else {
            mCommonExtraData = new CommonExtraData();
        }
    }

    //初始化进入和退出的动画
    protected void initEntryAndExitAnim(boolean leftRightAnim) {
        // A true argument selects the push_bottom pair; false selects push_right_in with
        // push_left_out.
        mIsTopBottomAnim = leftRightAnim;
        if (mIsTopBottomAnim) {
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        } else {
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        }
    }

    protected boolean isRegisterBroadcastReceiver() {
        return false;
    }

    private void initBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    final String action = intent.getAction();
                    // The switch has no default, so any other action string is ignored.
                    switch (action) {
                        case "BroadcastAction_01":
                            onBroadcastAction_01();
                            break;
                        case "BroadcastAction_02":
                            onBroadcastAction_02();
                            break;
                        case "BroadcastAction_03":
                            onBroadcastAction_03();
                            break;
                        case "BroadcastAction_04":
                            onBroadcastAction_04();
                            break;
                        case "BroadcastAction_05":
                            onBroadcastAction_05();
                            break;
                        case "BroadcastAction_06":
                            onBroadcastAction_06();
                            break;
                        case "BroadcastAction_07":
                            onBroadcastAction_07();
                            break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("BroadcastAction_01");
        filter.addAction("BroadcastAction_02");
        filter.addAction("BroadcastAction_03");
        filter.addAction("BroadcastAction_04");
        filter.addAction("BroadcastAction_05");
        filter.addAction("BroadcastAction_06");
        filter.addAction("BroadcastAction_07");
        // Registered through BroadcastUtil rather than the Context, so onDestroy must unregister
        // through the same helper.
        BroadcastUtil.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * The seven hooks are empty; a subclass overrides only the ones whose actions it cares about.
     */
    protected void onBroadcastAction_01() {
    }

    protected void onBroadcastAction_02() {
    }

    protected void onBroadcastAction_03() {
    }

    protected void onBroadcastAction_04() {
    }

    protected void onBroadcastAction_05() {
    }

    protected void onBroadcastAction_06() {
    }

    protected void onBroadcastAction_07() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the override again rather than checking mBroadcastReceiver, which is why the
        // override must be constant.
        if(isRegisterBroadcastReceiver()){
            BroadcastUtil.unregisterReceiver(mBroadcastReceiver);
        }
    }

    //------------------------ 工具类方法 ----------------------------

    /**
     * [工具类方法] 监听设置器
     */
    public void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * [工具类方法] 控件隐藏设置
     */
    public void goneView(View view) {
        // Unlike setOnClickListener and setImageResource, this and visibleView have no null check;
        // the caller must pass a real view.
        view.setVisibility(View.GONE);
    }

    /**
     * [工具类方法] 控件显示设置
     */
    public void visibleView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * [工具类方法] 列表不空判断
     *
     * @param list
     * @return true 不空 false 空
     */
    public boolean checkList(List list) {
        // Returns false for both null and an empty list, for example an empty ArrayList gives
        // false and a one-element list gives true.
        return list != null && list.size() > 0;
    }

    /**
     * [工具类方法] 对象不空判断
     *
     * @param object
     * @return true 不空 false 空
     */
    public boolean checkObject(Object object) {
        return object != null;
    }

    /**
     * [工具类方法] 设置图片资源
     */
    public void setImageResource(ImageView iv, @DrawableRes int resId) {
        if (iv != null) {
            iv.setImageResource(resId);
        }
    }

    //------------------------ 工具类方法 end--------------------------

    /**
     * 判断字符串不为空且不为"[null]"
     *
     * @param text
     */
    public boolean checkString(String text) {
        // Returns false for null, for "" and for the literal text "[null]"; for example "abc"
        // gives true.
        return (!TextUtils.isEmpty(text) && !TextUtils.equals("[null]", text));
    }

    /**
     * 批量可视
     *
     * @param views
     */
    protected void visible(View... views) {
        // A null array, an empty array and null elements are all skipped without error; gone below
        // follows the same rules.
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 批量隐藏
     *
     * @param views
     */
    protected void gone(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置文本
     *
     * @param textView
     * @param name
     */
    public void setText(TextView textView, String name) {
        if (textView != null) {
            // Appending "" turns a null name into the visible text "null" rather than clearing the
            // view.
            textView.setText(name + "");
        }
    }

    /**
     * 设置文本,并可设置点击监听
     *
     * @param textView
     * @param name
     */
    public void setText(TextView textView, String name, View.OnClickListener listener) {
        if (textView != null) {
            textView.setText(name + "");
            // A null listener leaves any listener already on the view in place.
            if (listener != null) {
                textView.setOnClickListener(listener);
            }
        }
    }

    /**
     * 判读是否登入
     */
    public boolean isLogin() {
        // When not logged in, it starts LoginActivity with its own transition and returns false at
        // once; the result does not wait for the login outcome, so callers should drop the guarded
        // action on false.
        if (!UserData.isLogged(getApplicationContext())) {
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
            return false;
        }
        return true;
    }
}

/*
 * A WebView for post bodies that replaces the text-selection menu and makes images tappable.
 * linkJSInterface registers a JavaScript bridge under JS_NAME and, after each page load, injects a
 * script that gives every img an onclick calling back into the bridge. When a selection action
 * mode starts, resolveActionMode swaps its menu for mActionList. Picking an item runs script that
 * reads the selection and sends it, with the item title, back through the bridge. Bridge methods
 * run off the UI thread, so each one reposts its work through mHandler to the main looper before
 * touching the listener or the popup.
 */
package com.ralmetix.medicalimaging.activity.forum.selectedablewebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.widget.dialogsview.SeeBiggerImagePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子正文的 WebView：选中文字时的菜单换成 setActionList 给出的项，点一项把选中的文字交给
 * ActionSelectListener；点正文中的图片打开大图浏览（setPhotoData）。
 */
public class CustomActionWebView extends WebView {
    /**
     * Bridge object name. The same string is used when registering the interface and inside every
     * injected script, so they must stay in step.
     */
    private static final String JS_NAME = "CustomAction";
    /**
     * When this list is null or empty, resolveActionMode leaves the system's own selection menu
     * untouched.
     */
    private List<String> mActionList = new ArrayList<String>();
    private ActionSelectListener mActionSelectListener;
    private Context mContext;
    private SeeBiggerImagePopupWindow mPopupWindow;
    private ThreadListResponse mThreadListResponse;
    /**
     * Holds the mode last returned by startActionMode so releaseAction can close it after an item
     * is picked.
     */
    private ActionMode mActionMode;
    /**
     * Runs bridge callbacks on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CustomActionWebView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomActionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomActionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setActionList(List<String> actionList) {
        mActionList = actionList;
    }

    public void setActionSelectListener(ActionSelectListener listener) {
        mActionSelectListener = listener;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** 正文图片点击时用的大图浏览窗口及帖子数据 */
    public void setPhotoData(SeeBiggerImagePopupWindow popupWindow, View viewPager, ThreadListResponse threadListResponse) {
        mPopupWindow = popupWindow;
        mThreadListResponse = threadListResponse;
    }

    /** 注册 js 接口；页面加载完后给图片加点击 */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void linkJSInterface() {
        // Call this before loading content, so the bridge and the onPageFinished hook already
        // apply to the page being loaded.
        addJavascriptInterface(new ActionJSInterface(), JS_NAME);
        setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each page finishes. Only img elements present at that moment get the
                // click handler, and each one passes its resolved src to onImageClick.
                view.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
                        + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){" + JS_NAME + ".onImageClick(this.src);};}})()");
            }
        });
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // Both startActionMode overloads go through resolveActionMode, so the menu is replaced
        // whichever one the system uses.
        return resolveActionMode(super.startActionMode(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return resolveActionMode(super.startActionMode(callback, type));
    }

    private ActionMode resolveActionMode(ActionMode actionMode) {
        if (actionMode != null && mActionList != null && !mActionList.isEmpty()) {
            Menu menu = actionMode.getMenu();
            // Clearing removes the system items. For example, a list of "Copy" and "Quote" yields
            // a menu of exactly those two titles, in list order.
            menu.clear();
            for (int i = 0; i < mActionList.size(); i++) {
                menu.add(mActionList.get(i));
            }
            // The title is the only thing passed on, so two items with the same title cannot be
            // told apart by the listener.
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        getSelectedData(item.getTitle().toString());
                        releaseAction();
                        // Returning true consumes the click so no default handling runs for the
                        // item.
                        return true;
                    }
                });
            }
        }
        // Stored even when the menu was left as is or the mode is null, so releaseAction always
        // sees the latest mode.
        mActionMode = actionMode;
        return actionMode;
    }

    private void releaseAction() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    /** 取选中的文字，经 js 接口回到 onSelected */
    private void getSelectedData(String title) {
        // JSONObject.quote turns the title into a valid JavaScript string literal, escaping quotes
        // and backslashes. The selected text stays a script variable and is never spliced into the
        // source.
        String js = "javascript:(function(){var txt=window.getSelection().toString();" + JS_NAME
                + ".onSelected(txt," + org.json.JSONObject.quote(title) + ");})()";
        loadUrl(js);
    }

    private class ActionJSInterface {
        @JavascriptInterface
        public void onSelected(final String text, final String title) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mActionSelectListener != null) {
                        mActionSelectListener.onClick(title, text);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onImageClick(final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPopupWindow == null || mThreadListResponse == null || mThreadListResponse.getPost_imgs() == null) {
                        return;
                    }
                    // The src must match an entry of post_imgs exactly. If it is not found,
                    // indexOf gives -1, which Math.max turns into 0, so the viewer opens at the
                    // first image.
                    int index = mThreadListResponse.getPost_imgs().indexOf(url);
                    mPopupWindow.setCurrentItem(Math.max(index, 0));
                    mPopupWindow.show();
                }
            });
        }
    }
}

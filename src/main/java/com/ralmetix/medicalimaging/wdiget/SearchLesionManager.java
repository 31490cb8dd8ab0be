/*
 * Builds a top-anchored search dialog whose box spans the screen width, and turns a submitted
 * query into a launch of the lesion search screen. Submitting through the keyboard's search
 * action, or tapping a hint row, closes the dialog and any hint popup. It then either shows a
 * login toast or starts B0_LesionSearchActivity with the query and the type given at construction.
 * While text is typed, a hint popup, when one exists, is filtered by substring or dismissed on
 * empty input. show displays the dialog and raises the keyboard.
 */
package com.ralmetix.medicalimaging.wdiget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.B0_LesionSearchActivity;
import com.ralmetix.medicalimaging.bean.usercenter.SearchHotWordBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 病灶搜索
 */
public class SearchLesionManager {

    private Context mContext;

    private View mView;
    private EditText mSearchText;

    private SearchDialog mDialog;

    private String mType;
    private PopupWindowManager mManager;


    /**
     * The type string goes unchanged into the type extra of every search launched from this
     * instance; the whole UI is built here, so show can follow at once.
     */
    public SearchLesionManager(Context context, String type) {
        mContext = context;
        mType = type;
        initUI();
    }


    private void initUI() {

        mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_search_postthread_dialog, null);

        LinearLayout searchBox = (LinearLayout) mView.findViewById(R.id.ll_search_box);
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        searchBox.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        mSearchText = (EditText) mView.findViewById(R.id.et_search_text);
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the trimmed field text rather than s, so whitespace-only input counts as
                // empty and closes the popup.
                if (mManager != null) {
                    String str = mSearchText.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        mManager.dismiss();
                    } else {
                        mManager.filter(str);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed, since true is always returned; an empty query
                // is ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String quary = mSearchText.getText().toString().trim();
                    if (!TextUtils.isEmpty(quary))
                        doSearchQuery(quary);
                }
                return true;
            }
        });

        // Touching outside closes the dialog, and TOP gravity makes the y given to show an offset
        // from the top edge.
        mDialog = new SearchDialog(mContext, R.style.dialog);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.TOP);
    }


    public void show(int x, int y) {

        if (mDialog != null) {
            mDialog.showDialog(x, y);
        }

        // Focus is requested right away, but the keyboard is raised after a 300 ms delay on a
        // timer thread, which is cancelled after its single run so that thread ends.
        mSearchText.requestFocus();

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mSearchText, 0);
                timer.cancel();
            }
        }, 300);
    }


    /**
     * Closes both the dialog and the hint popup, each only if it exists.
     */
    private void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mManager != null) {
            mManager.dismiss();
        }
    }

    /**
     * 执行搜索
     */
    private void doSearchQuery(String quary) {

        // The dialog closes before the login check, so a logged-out user sees the toast with the
        // search box already gone.
        dismiss();
        if (!UserData.isLogged(mContext)) {
            ToastView const_toast = new ToastView(mContext, "您还没有登录,请先登录");
            const_toast.showCenter();
            return;
        }

        L.e("跳转了  " + mType + "  " + quary);

        // The search_query extra holds the trimmed query or the tapped hint text, and type holds
        // mType.
        Intent intent = new Intent(mContext, B0_LesionSearchActivity.class);
        intent.putExtra("search_query", quary);
        intent.putExtra("type", mType);
        mContext.startActivity(intent);
    }


    private class PopupWindowManager {

        private SearchHintAdapter mAdapter;
        private ListView mListView;
        private PopupWindow mWindow;


        /**
         * The popup is shown beneath the anchor as soon as it is built, at the width from
         * AppUtils.getWidth, and stays empty until filter is called.
         */
        public PopupWindowManager(SearchHotWordBean bean, View anchor) {

            mAdapter = new SearchHintAdapter(mContext, bean);

            mListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.search_hint_list_view, null);
            mListView.setAdapter(mAdapter);

            mWindow = new PopupWindow(mListView, AppUtils.getWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT);

            mWindow.showAsDropDown(anchor);

        }

        public void filter(String str) {
            mAdapter.filter(str);
        }


        public void dismiss() {
            mWindow.dismiss();
        }
    }


    public static class SearchDialog extends Dialog {

        private Window window = null;

        public SearchDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * Applies the offsets before showing the dialog.
         */
        public void showDialog(int x, int y) {
            windowDeploy(x, y);
            show();
        }

        /**
         * The animation is set twice: setWindowAnimations applies push_top_in, then the attribute
         * object is given dialog_search, and setAttributes makes that second value the one in
         * effect.
         */
        public void windowDeploy(int x, int y) {
            window = getWindow(); // 得到对话框窗口
            window.setWindowAnimations(R.anim.push_top_in); // 添加动画
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.windowAnimations = R.style.dialog_search; // 添加动画
            wl.x = x; // x小于0左移，大于0右移
            wl.y = y;
            window.setAttributes(wl);
        }
    }


    private class SearchHintAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private SearchHotWordBean mData;

        private ArrayList<String> mList;

        public SearchHintAdapter(Context context, SearchHotWordBean data) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mData = data;
            mList = Lists.newArrayList();
        }


        /**
         * Rebuilds the visible list on each call, keeping the hot words that contain key as a
         * case-sensitive substring, in their original order and with duplicates. With no hot words
         * it returns before notifying the adapter. When at least one word matches and the popup is
         * hidden, it is shown again under the dialog's root view.
         */
        public void filter(String key) {

            mList.clear();

            ArrayList<String> list = mData.getHotWords();
            if (list == null || list.size() == 0)
                return;

            for (String str : list) {
                if (str.contains(key)) {
                    mList.add(str);
                }
            }

            if (mList != null && mList.size() > 0) {
                if (!mManager.mWindow.isShowing()) {
                    mManager.mWindow.showAsDropDown(mView);
                }
            }

            this.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows keep their ViewHolder tag from newView, so only new rows are inflated.
            if (convertView == null) {
                convertView = newView(position, parent);
            }
            bindView(position, convertView, parent);
            return convertView;
        }


        protected View newView(int position, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.search_hint_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }


        protected void bindView(final int position, View v, ViewGroup parent) {

            String title = String.valueOf(this.getItem(position));

            ViewHolder holder = (ViewHolder) v.getTag();
            holder.mTitle.setText(title);
            // The listener is replaced on every bind, so a recycled row searches the text at its
            // current position. A tap closes the dialog through doSearchQuery, just like a
            // keyboard search.
            holder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = String.valueOf(SearchHintAdapter.this.getItem(position));
                    L.e("onItemClick\t" + str);
                    doSearchQuery(str);
                }
            });
        }
    }


    /**
     * Caches the row's title TextView so bindView skips a lookup on each bind.
     */
    private static class ViewHolder {
        private TextView mTitle;

        public ViewHolder(View view) {
            mTitle = (TextView) view.findViewById(R.id.title);
        }
    }
}

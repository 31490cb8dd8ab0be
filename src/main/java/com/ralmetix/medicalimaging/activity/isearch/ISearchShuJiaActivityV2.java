/*
 * Lists locally stored PDF files as a shelf and lets the user filter them by a search box or by a
 * category picked in a bottom dialog, then open a file or hand it back. mAllFile holds the set
 * currently loaded, either all files or one category, and mFiles holds search hits or null; item
 * clicks read from whichever is showing. Tapping the select label toggles an edit mode in which
 * the adapter reports the selection count, and that count switches the move, rename and delete
 * buttons on or off. Each move, rename or delete updates the files through MoveFileUtil, reloads
 * the list for the category named in the title and leaves edit mode. When the activity is started
 * with the flag extra "IM", a picked file is returned to the caller instead of being opened.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchCommonShuJiaAdapterV2;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.LocalFileDialogView;
import com.ralmetix.medicalimaging.customerview.RenameDialog;
import com.ralmetix.medicalimaging.db.model.LocalFile;
import com.ralmetix.medicalimaging.inter.FollowCallback;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择书架界面
 *
 */
public class ISearchShuJiaActivityV2 extends BaseActivity {
    private TextView mTv_select;
    private LinearLayout ll_edit;
    /**
     * True while the list is in selection mode; initLayout flips it, and rename and delete set it
     * false after they finish.
     */
    private boolean edit;
    private LinearLayout mLlMove;
    private ImageView mIvMove;
    private TextView mTvMove;
    private LinearLayout mLlRename;
    private ImageView mIvRename;
    private TextView mTvRename;
    private LinearLayout mLlShanchu;
    private ImageView mIvShanchu;
    private TextView mTvShanchu;
    private TextView mTvTitle;
    /**
     * Bottom dialog used both to pick which category to show and, in selection mode, to pick the
     * category to move files into.
     */
    private LocalFileDialogView mShareDialogView;
    private ISearchCommonShuJiaAdapterV2 mISearchCommonShuJiaAdapterV2;
    /**
     * Currently loaded files: every file after refreshData(), or one category's files after
     * refreshData(type); search filters this list.
     */
    private ArrayList<LocalFile> mAllFile;
    /**
     * Search results currently shown, or null when the adapter shows mAllFile; both refreshData
     * overloads reset it to null.
     */
    private ArrayList<LocalFile> mFiles;
    private ImageView mIvFinish;
    private TextView mTvCancleText;
    /**
     * Value of the "flag" intent extra; "IM" makes a picked file go back to the caller as a
     * result. It is null when the extra is absent, which TextUtils.equals treats as not equal.
     */
    private String mFlag = "";

    /**
     * Starts the shelf with no flag extra, so item clicks open the PDF viewer.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ISearchShuJiaActivityV2.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_isearch_shujia_v2);
        initView();
        // Enter animation slides in from the bottom, matched by the slide-out in finish().
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        dismissPd();
    }

    private void initView() {
        final EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on any editor action, such as the keyboard's search or done key, with the
                // trimmed query.
                searchData(et_search.getText().toString().trim()); // 查询数据
                return true;
            }


        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box restores the full file list and the default title instead of
                // leaving the last search results on screen.
                if (TextUtils.isEmpty(s)) {
                    mTvTitle.setText("所有文件");
                    refreshData();
                }
            }
        });
        initBackPart();
        ListView listView = (ListView) findViewById(R.id.lv_content_container);
        mISearchCommonShuJiaAdapterV2 = new ISearchCommonShuJiaAdapterV2(this);
        listView.setAdapter(mISearchCommonShuJiaAdapterV2);
        // Loaded right after the adapter is attached so the list shows all files on first display.
        mAllFile = MoveFileUtil.getAllFile();
        mISearchCommonShuJiaAdapterV2.setData(mAllFile);
        mISearchCommonShuJiaAdapterV2.setOnItemClickeListener(new ISearchCommonShuJiaAdapterV2.OnItemClickeListener() {
            @Override
            public void onItemnClick(int position) {
                // 取当前显示的列表（搜索结果或全部文件）
                LocalFile localFile = (mFiles != null ? mFiles : mAllFile).get(position);
                // Wraps the file in the bean the caller expects; info and url both carry the
                // download URL.
                final ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
                iSearchCommonResponseData.setInfo(localFile.getDownload_url());
                iSearchCommonResponseData.setUrl(localFile.getDownload_url());
                iSearchCommonResponseData.setName(localFile.getName());
                if (iSearchCommonResponseData != null) {
                    // In "IM" mode the DialogUtil.sendShelf callback must fire before the activity
                    // returns the file with result code 2018 under ISearchUtil.BUNDLE_KEY and
                    // closes.
                    if (TextUtils.equals("IM", mFlag)) {
                        DialogUtil.sendShelf(ISearchShuJiaActivityV2.this, iSearchCommonResponseData.getName(), new FollowCallback() {
                            @Override
                            public void onResult(int status) {
                                // Reuses the launching intent as the result intent, adding the
                                // serialized bean to its extras.
                                Intent intent = getIntent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(ISearchUtil.BUNDLE_KEY, iSearchCommonResponseData);
                                intent.putExtras(bundle);
                                setResult(2018, intent);
                                finish();
                            }
                        });
                    } else {
                        Intent intentPDF = new Intent(ISearchShuJiaActivityV2.this, ISearchCommonLoadPDFActivity.class);
                        intentPDF.putExtra("name", localFile.getName());
                        // Size is passed empty; the viewer gets only the name and download URL.
                        intentPDF.putExtra("size", "");
                        intentPDF.putExtra("download_url", localFile.getDownload_url());
                        startActivity(intentPDF);
                    }
                }
            }
        });
    }

    /**
     * Filters mAllFile, so a search while a category is loaded covers only that category. A file
     * is added once, on the first of three tests that matches: the query inside the pinyin of the
     * name, case-insensitive containment, or plain containment. With the name "Atlas.pdf" and the
     * query "atl", the case-insensitive test finds "ATL" in "ATLAS.PDF", so the file is kept
     * unless the pinyin test already kept it.
     */
    private void searchData(String name) {
        // Guards against a search before the list was loaded.
        if (mAllFile == null) {
            mAllFile = MoveFileUtil.getAllFile();
        }
        ArrayList<LocalFile> searchData = new ArrayList<>();
        for (LocalFile localFile : mAllFile) {
            // Null entries and entries without a name are skipped and never match.
            if (localFile != null) {
                String name_cn = localFile.getName();
                if (!TextUtils.isEmpty(name_cn)) {
                    if (PingYinUtil.getPingYin(name_cn).indexOf(name) != -1) {
                        searchData.add(localFile);
                    } else if (name_cn.toUpperCase().indexOf(name.toUpperCase()) != -1) {
                        searchData.add(localFile);
                    } else if (name_cn.indexOf(name) != -1) {
                        searchData.add(localFile);
                    }
                }
            }
        }
        // Storing the results makes item click positions index into this list rather than
        // mAllFile.
        mFiles = searchData;
        mISearchCommonShuJiaAdapterV2.setData(searchData);
    }

    private void initBackPart() {
        // Builds the category dialog only once; its listener reloads the list for the chosen
        // category, or for all files after a deletion made in the dialog.
        if (mShareDialogView == null) {
            {
                mShareDialogView = new LocalFileDialogView(this, R.style.BottomDialogStyle);
                mShareDialogView.setOperateListener(new LocalFileDialogView.OperateListener() {
                    @Override
                    public void onchangeType(String name) {
                        // "所有文件" is the title of the unfiltered view; any other name is loaded as
                        // a category.
                        if (TextUtils.equals("所有文件", name)) {
                            mTvTitle.setText(name);
                            refreshData();
                        } else {
                            refreshData(name);
                        }
                    }

                    @Override
                    public void ondelOperate() {
                        // 刷新书架
                        mTvTitle.setText("所有文件");
                        refreshData();
                    }
                });
            }
        }
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setOnClickListener(this);
        mTv_select = (TextView) findViewById(R.id.tv_select);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        mTv_select.setOnClickListener(this);
        mTvCancleText = (TextView) findViewById(R.id.tv_cancle_text);
        mTvCancleText.setOnClickListener(this);

        // Read during setup because the cancel label's visibility and every later item click
        // depend on it.
        mFlag = getIntent().getStringExtra("flag");
        if (TextUtils.equals("IM", mFlag)) {
            mTvCancleText.setVisibility(View.VISIBLE);
        } else {
            mTvCancleText.setVisibility(View.GONE);
        }
        mLlMove = (LinearLayout) findViewById(R.id.ll_move);
        mIvMove = (ImageView) findViewById(R.id.iv_move);
        mTvMove = (TextView) findViewById(R.id.tv_move);
        mLlRename = (LinearLayout) findViewById(R.id.ll_rename);
        mIvRename = (ImageView) findViewById(R.id.iv_rename);
        mTvRename = (TextView) findViewById(R.id.tv_rename);
        mLlShanchu = (LinearLayout) findViewById(R.id.ll_shanchu);
        mIvShanchu = (ImageView) findViewById(R.id.iv_shanchu);
        mTvShanchu = (TextView) findViewById(R.id.tv_shanchu);
    }

    /**
     * Enables the move button; its click puts the dialog into target-picking mode and shows it.
     */
    private void enableMove() {
        mIvMove.setImageResource(R.drawable.book_move_white);
        mTvMove.setTextColor(getResources().getColor(R.color.white));
        mLlMove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialogView.setSelectStatus(true, new LocalFileDialogView.OnMoveFileListener() {
                    @Override
                    public void onMoveDir(String name) {
                        // An empty target name is reported as a failure, and nothing is moved.
                        if (!TextUtils.isEmpty(name)) {
                            List<LocalFile> selectedDataList = mISearchCommonShuJiaAdapterV2.getSelectedDataList();
                            if (selectedDataList.size() > 0) {
                                for (LocalFile localFile : selectedDataList) {
                                    // Each selected file is reassigned to the chosen category by
                                    // its name.
                                    MoveFileUtil.reFileType(localFile.getName(), name);
                                }
                            }
                            // Shows the target category after the move; this also sets the title.
                            refreshData(name);
                            new ToastView("移动成功").showCenter();
                            mTvTitle.setText(name);
                            // Edit mode is on at this point, so initLayout clears the selection
                            // and leaves edit mode.
                            initLayout();
                            // Returns the dialog to category-browsing mode for later title taps.
                            mShareDialogView.setSelectStatus(false);
                            selectedDataList.clear();
                        } else {
                            new ToastView("移动失败").showCenter();
                        }
                    }
                });
                mShareDialogView.show();
            }
        });
    }

    /**
     * Replaces the click listener with a no-op so the one set by enableMove no longer fires.
     */
    private void unableMove() {
        mIvMove.setImageResource(R.drawable.book_move_gray);
        mTvMove.setTextColor(getResources().getColor(R.color._999999));
        mLlMove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Called only when exactly one file is selected; captures that first selected file when
     * called, and the click listener renames that file.
     */
    private void enableRename() {
        final List<LocalFile> selectedDataList = mISearchCommonShuJiaAdapterV2.getSelectedDataList();
        final LocalFile localFile = selectedDataList.get(0);
        if (localFile != null) {
            mIvRename.setImageResource(R.drawable.book_rename_white);
            mTvRename.setTextColor(getResources().getColor(R.color.white));
            mLlRename.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RenameDialog renameDialog = new RenameDialog(ISearchShuJiaActivityV2.this, R.style.style_wenxian_pdf);
                    renameDialog.setOnCustomDialogSureListener(new RenameDialog.OnCustomDialogSureListener() {
                        @Override
                        public void onDialogSure(String name) {
                            // oldpath keeps the stored path unchanged for the record update, while
                            // path gets the ".pdf" suffix before the file on disk is renamed.
                            String oldpath = "";
                            oldpath += localFile.getPath();
                            String path = localFile.getPath();
                            if (!path.endsWith(".pdf")) {
                                path = path + ".pdf";
                            }
                            // The new file goes into MoveFileUtil.filesPath under the typed name:
                            // "Notes" gives filesPath + "/Notes.pdf", and "Notes.pdf" is kept as
                            // is.
                            String s = MoveFileUtil.filesPath + "/" + name;
                            if (!s.endsWith(".pdf")) {
                                s = s + ".pdf";
                            }
                            File oleFile = new File(path);
                            File newFile = new File(s);
                            // The record is updated only when the disk rename succeeds; if it
                            // fails, nothing changes and edit mode stays on.
                            if (oleFile.renameTo(newFile)) {
                                MoveFileUtil.reNameFile(oldpath, name, s);
                                // Reloads whichever view the title names: all files, or the
                                // category of that name.
                                String trim = mTvTitle.getText().toString().trim();
                                if (TextUtils.equals("所有文件", trim)) {
                                    mTvTitle.setText(trim);
                                    refreshData();
                                } else {
                                    refreshData(trim);
                                }

                                // Leaves edit mode directly instead of through initLayout, setting
                                // edit to false by hand.
                                mTv_select.setText("选择");
                                ll_edit.setVisibility(View.GONE);
                                mISearchCommonShuJiaAdapterV2.setSelectStatus(false, new ISearchCommonShuJiaAdapterV2.OnSelectedFileSizeChangeListener() {
                                    @Override
                                    public void onChange(int size) {
                                    }
                                });
                                edit = false;
                            }

                        }
                    }, localFile.getName());
                    renameDialog.show();

                }
            });
        }

    }

    /**
     * Reloads every file and drops search results so item clicks index into the full list.
     */
    private void refreshData() {
        mFiles = null;
        mAllFile = MoveFileUtil.getAllFile();
        mISearchCommonShuJiaAdapterV2.setData(mAllFile);
    }

    /**
     * Loads one category, sets the title to its name and drops search results.
     */
    private void refreshData(String type) {
        mFiles = null;
        mTvTitle.setText(type);
        mAllFile = MoveFileUtil.getFile(type);
        mISearchCommonShuJiaAdapterV2.setData(mAllFile);
    }

    /**
     * Replaces the rename listener with a no-op so the one set by enableRename no longer fires.
     */
    private void unableRename() {
        mIvRename.setImageResource(R.drawable.book_rename_gray);
        mTvRename.setTextColor(getResources().getColor(R.color._999999));
        mLlRename.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Enables delete; its click removes each selected file from disk and from MoveFileUtil's
     * records.
     */
    private void enableShanchu() {
        mIvShanchu.setImageResource(R.drawable.book_delete_white);
        mTvShanchu.setTextColor(getResources().getColor(R.color.white));
        mLlShanchu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LocalFile> selectedDataList = mISearchCommonShuJiaAdapterV2.getSelectedDataList();
                for (Iterator<LocalFile> iter = selectedDataList.iterator(); iter.hasNext(); ) {
                    LocalFile localFile = iter.next();
                    if (localFile != null) {
                        String diskPath = localFile.getPath();
                        // Stored paths may lack the ".pdf" suffix, so it is added before deleting
                        // on disk; the record is removed using the stored path unchanged.
                        new File(diskPath.endsWith(".pdf") ? diskPath : diskPath + ".pdf").delete();
                        MoveFileUtil.delFileWithPath(localFile.getPath());
                        // After each deletion the current view is reloaded and edit mode is left,
                        // and this repeats for every selected file.
                        String trim = mTvTitle.getText().toString().trim();
                        if (TextUtils.equals("所有文件", trim)) {
                            mTvTitle.setText(trim);
                            refreshData();
                        } else {
                            refreshData(trim);
                        }
                        mTv_select.setText("选择");
                        ll_edit.setVisibility(View.GONE);
                        mISearchCommonShuJiaAdapterV2.setSelectStatus(false, new ISearchCommonShuJiaAdapterV2.OnSelectedFileSizeChangeListener() {
                            @Override
                            public void onChange(int size) {
                            }
                        });
                        edit = false;

                        // Removes the handled file from the selection list through the iterator,
                        // which avoids a ConcurrentModificationException during the loop.
                        iter.remove();
                    }
                }
            }
        });
    }

    /**
     * Replaces the delete listener with a no-op so the one set by enableShanchu no longer fires.
     */
    private void unableShanchu() {
        mIvShanchu.setImageResource(R.drawable.book_delete_gray);
        mTvShanchu.setTextColor(getResources().getColor(R.color._999999));
        mLlShanchu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The title opens the category dialog, the finish and cancel views close the screen, and
        // the select label toggles edit mode.
        switch (v.getId()) {
            case R.id.tv_title:
                mShareDialogView.show();
                break;
            case R.id.iv_finish:
            case R.id.tv_cancle_text:
                finish();
                break;
            case R.id.tv_select:
                initLayout();
                break;
        }
    }

    /**
     * Clears the selection, then toggles edit mode. Entering it registers a listener that maps the
     * selection count to buttons: 0 disables all three, 1 enables all three, and more than 1
     * enables move and delete but not rename, which handles a single file. Leaving it hides the
     * edit bar and registers an empty listener.
     */
    private void initLayout() {
        mISearchCommonShuJiaAdapterV2.getSelectedDataList().clear();
        if (!edit) {
            mTv_select.setText("完成");
            ll_edit.setVisibility(View.VISIBLE);
            mISearchCommonShuJiaAdapterV2.setSelectStatus(true, new ISearchCommonShuJiaAdapterV2.OnSelectedFileSizeChangeListener() {
                @Override
                public void onChange(int size) {
                    if (size == 0) {
                        unableMove();
                        unableRename();
                        unableShanchu();
                    } else if (size == 1) {
                        enableMove();
                        enableRename();
                        enableShanchu();
                    } else if (size > 1) {
                        enableMove();
                        unableRename();
                        enableShanchu();
                    }

                }
            });
            edit = true;
        } else {
            mTv_select.setText("选择");
            ll_edit.setVisibility(View.GONE);
            mISearchCommonShuJiaAdapterV2.setSelectStatus(false, new ISearchCommonShuJiaAdapterV2.OnSelectedFileSizeChangeListener() {
                @Override
                public void onChange(int size) {
                }
            });
            edit = false;
        }
    }

    /**
     * The exit animation slides the screen out to the top each time it closes, including after
     * returning a result.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_top_out);
    }
}

/*
 * Shows a dialog, anchored to the bottom of the window, that lists the document folder types
 * stored through `MoveFileUtil`. A synthetic "所有文件" row is placed first and a " + 创建文件夹" row last.
 * Tapping the last row opens `MkDirDialog`, saves the new type and reloads the list. Tapping any
 * other row reports its type to `OperateListener` and closes the dialog. A long press on a user
 * folder offers deletion with or without its files. The finish button reports the first selected
 * folder to `OnMoveFileListener` as a move target.
 */
package com.ralmetix.medicalimaging.customerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchShuJiaFileTypeAdapter;
import com.ralmetix.medicalimaging.db.model.LocalFile;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;

import java.util.ArrayList;

/**
 * 用于展示所有的文档目录
 */

public class LocalFileDialogView extends Dialog implements View.OnClickListener {

    private LinearLayout mLlContainer;
    private Context mContext;
    /**
     * 所有文档实体集合---包含真实数据
     */
    private ArrayList<LocalFile> mAllFileType;
    private ISearchShuJiaFileTypeAdapter mISearchShuJiaFileTypeAdapter;
    /**
     * Set only by the two-argument `setSelectStatus`. While it is null, finish just clears the
     * selection and closes.
     */
    private OnMoveFileListener onMoveFileListener;
    private OperateListener operateListener;

    public LocalFileDialogView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        initContentView();
    }

    /**
     * The layout is inflated without a parent and set as content. Only then are the window's
     * gravity and full-size layout applied.
     */
    private void initContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_local_file, null);
        initView(view);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * The adapter must exist and be attached before `refreshData`, which pushes the list into it.
     */
    private void initView(View view) {
        view.findViewById(R.id.tv_finish).setOnClickListener(this);
        ListView container = (ListView) view.findViewById(R.id.container);
        mISearchShuJiaFileTypeAdapter = new ISearchShuJiaFileTypeAdapter(mContext);

        container.setAdapter(mISearchShuJiaFileTypeAdapter);

        refreshData();

    }

    /**
     * Rebuilds the list on every call: the stored types, with "所有文件" inserted at 0 and the create
     * row appended. Real folders sit at indexes 1 to size-2; for example, two stored types give
     * size 4, with the create row at 3. The item listener is registered again each time and reads
     * the field, so it always sees the current list.
     */
    private void refreshData() {
        mAllFileType = MoveFileUtil.getAllFileType();
        LocalFile localFile = new LocalFile();
        localFile.setFileType("所有文件");
        mAllFileType.add(0, localFile);
        LocalFile localFile1 = new LocalFile();
        localFile1.setFileType(" + 创建文件夹");
        mAllFileType.add(localFile1);
        mISearchShuJiaFileTypeAdapter.setData(mAllFileType);
        mISearchShuJiaFileTypeAdapter.setOnItemClickeListener(new ISearchShuJiaFileTypeAdapter.OnItemClickeListener() {
            @Override
            public void onItemClick(int position) {
                // The last index is always the create row.
                if (position == mAllFileType.size() - 1) {
                    //创建文件夹
                    MkDirDialog renameDialog = new MkDirDialog(mContext, R.style.style_wenxian_pdf);
                    renameDialog.setOnCustomDialogSureListener(new MkDirDialog.OnCustomDialogSureListener() {
                        @Override
                        public void onDialogSure(String name) {
                            // `MkDirDialog` already rejects a blank trimmed name. On success the
                            // name is saved as a new type and the list is reloaded, so it appears
                            // just above the create row.
                            if (!TextUtils.isEmpty(name)) {
                                LocalFile localFile = new LocalFile();
                                localFile.setFileType(name);
                                MoveFileUtil.saveFileType(localFile);
                                refreshData();
                            }
                        }
                    }, "");
                    renameDialog.show();
                } else {
                    // Every other row, including index 0, reports its type string and closes the
                    // dialog.
                    if (operateListener != null) {
                        operateListener.onchangeType(mAllFileType.get(position).getFileType());
                    }
                    dismiss();
                }
            }

            @Override
            public void onItemLongClick(int position) {

                // Long presses are ignored for the two synthetic rows and for the types "指南" and
                // "文献".
                LocalFile localFile = mAllFileType.get(position);
                //不包括全部文档和自带文档
                if (!TextUtils.equals("所有文件", localFile.getFileType()) && !TextUtils.equals("指南", localFile.getFileType()) && !TextUtils.equals("文献", localFile.getFileType()) && !TextUtils.equals(" + 创建文件夹", localFile.getFileType())) {
                    createDialog(mContext, localFile);
                }
            }
        });
    }

    /**
     * Repeats the same exclusions, adding empty types, so a direct call cannot delete those
     * entries. It then offers three buttons: delete files and folder, delete folder only, or
     * cancel.
     */
    public void createDialog(Context context, LocalFile localFile) {
        final String fileType = localFile.getFileType();
//        删除文件夹
        if (TextUtils.equals("所有文件", fileType)
                || TextUtils.equals("指南", fileType)
                || TextUtils.equals("文献", fileType)
                || TextUtils.equals(" + 创建文件夹", fileType)
                || TextUtils.isEmpty(fileType)) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("删除文件夹？")
                .setMessage("如果仅删除了这个文件夹，那么这些文件将重新放回“全部文件”文件夹")
                .setPositiveButton("删除文件夹和内容", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes the files recorded under this type, then the folder record. The
                        // list is reloaded before the listener is notified.
                        MoveFileUtil.delFileWithFileType(fileType);
                        MoveFileUtil.delFileFolderWithFileType(fileType);
                        refreshData();
                        if (operateListener != null) {
                            operateListener.ondelOperate();
                        }
                    }
                }).setNegativeButton("仅删除文件夹", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MoveFileUtil.delFileFolderWithFileType(fileType);
                refreshData();
                if (operateListener != null) {
                    operateListener.ondelOperate();
                }

            }
        })
                .setNeutralButton("取消", null).show();


    }

    /**
     * Stores the move listener and switches the adapter's selection mode, with a size listener
     * that ignores changes.
     */
    public void setSelectStatus(boolean isSelectedAllData, OnMoveFileListener onMoveFileListener) {
        this.onMoveFileListener = onMoveFileListener;
        mISearchShuJiaFileTypeAdapter.setSelectStatus(isSelectedAllData, new ISearchShuJiaFileTypeAdapter.OnSelectedFileSizeChangeListener() {
            @Override
            public void onChange(int size) {

            }
        });
    }

    /**
     * Same selection switch, but it leaves any previously stored move listener in place.
     */
    public void setSelectStatus(boolean isSelectedAllData) {
        mISearchShuJiaFileTypeAdapter.setSelectStatus(isSelectedAllData, new ISearchShuJiaFileTypeAdapter.OnSelectedFileSizeChangeListener() {
            @Override
            public void onChange(int size) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:
                // Only the first selected entry's type is used as the target. The selection is
                // then cleared, and the dialog closes whether or not anything was selected.
                if (mISearchShuJiaFileTypeAdapter.getSelectedDataList().size() > 0) {
                    if (onMoveFileListener != null) {
                        onMoveFileListener.onMoveDir(mISearchShuJiaFileTypeAdapter.getSelectedDataList().get(0).getFileType());
                    }
                    mISearchShuJiaFileTypeAdapter.setSelectStatus(false, new ISearchShuJiaFileTypeAdapter.OnSelectedFileSizeChangeListener() {
                        @Override
                        public void onChange(int size) {

                        }
                    });
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * `ondelOperate` fires after either kind of deletion; `onchangeType` fires on a normal row
     * tap.
     */
    public static interface OperateListener {
        void ondelOperate();

        void onchangeType(String type);
    }

    public static interface OnMoveFileListener {
        void onMoveDir(String toDir);

    }
}

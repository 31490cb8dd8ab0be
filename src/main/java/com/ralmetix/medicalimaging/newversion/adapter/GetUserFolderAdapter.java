/*
 * Shows the user's favourite folders as icons and acts on icon taps. The item named "新建" becomes a
 * create button that opens an edit-text dialog. A non-empty trimmed name from that dialog is
 * posted to Folder/createFolder, and on code "0" the constructor's OnCreateFolerListener is
 * notified. Every other item gets an icon and a destination chosen by position. Positions 0 to 3
 * open fixed favourite pages, and later positions open the folder detail page with that row's name
 * and id.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.GetUserFolderResponseData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.newversion.util.ToastUtil;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.KeyBoardUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserFolderAdapter extends BaseListViewAdapter {

    public GetUserFolderAdapter(Context context, int layoutRow, OnCreateFolerListener onCreateFolerListener) {
        super(context, layoutRow);
        mOnCreateFolerListener = onCreateFolerListener;
    }

    /**
     * Optional; requestData checks it for null before calling onCreate.
     */
    private OnCreateFolerListener mOnCreateFolerListener;

    /**
     * Notified after a folder is created with server code "0"; other codes produce no call.
     */
    public interface OnCreateFolerListener {
        void onCreate();
    }

    @Override
    public void convert(BaseListViewHolder holder, Object object, int positio) {
        final ImageView img_item = (ImageView) holder.getView(R.id.img_item);
        final TextView tv_item = (TextView) holder.getView(R.id.tv_item);
        if (checkObject(object)) {
            final GetUserFolderResponseData getUserFolderResponseData = (GetUserFolderResponseData) object;
            setText(tv_item, getUserFolderResponseData.getFolder_name());
            // The check matches the literal name, not the position, so this entry is the create
            // button wherever it sits in the list.
            if ("新建".equals(getUserFolderResponseData.getFolder_name())) {
                img_item.setImageResource(R.drawable.add_all_ic);

                setOnClickListener(holder.getView(R.id.img_item), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh view is inflated on each tap, so each dialog starts with an
                        // empty field and its own hint.
                        View view = View.inflate(mContext, R.layout.view_edittext, null);
                        final EditText text = ((EditText) view.findViewById(R.id.et_edittext));
                        text.setHint("请输入文件夹名字");
                        DialogUtil.showEditTextDialog(mContext, "       请输入文件夹名       ", view, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is trimmed first, so input made only of spaces counts
                                // as empty and only shows the hint toast. A valid name sends the
                                // request and then closes the keyboard.
                                String folder_name = text.getText().toString().trim();
                                if (!checkString(folder_name)) {
                                    ToastUtil.showCenter("请输入文件夹名字");
                                } else {
                                    requestData(folder_name);
                                    KeyBoardUtil.closeKeybord(text, mContext);

                                }
                            }
                        });

                    }
                });

            } else {
                // fav_folder is the default icon. Positions 0 to 3 replace it below, and every
                // position above 3 keeps it.
                img_item.setImageResource(R.drawable.fav_folder);
                switch (positio) {
                    case 0:
                        img_item.setImageResource(R.drawable.bingli_);
                        break;
                    case 1:
                        img_item.setImageResource(R.drawable.isearch_);
                        break;
                    case 2:
                        img_item.setImageResource(R.drawable.movie_);
                        break;
                    case 3:
                        img_item.setImageResource(R.drawable.wenda_);
                        break;
                }
                setOnClickListener(holder.getView(R.id.img_item), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Positions 0 to 3 go to fixed pages: 0 to favourite posts, 1 to favourite
                        // videos, 2 to favourite answer votes, and 3 to
                        // intentHomeMeShouCangFragment. Position 6, for example, opens the detail
                        // page with that folder's name and id.
                        if (positio > 3) {
                            JumpUtilNew.intentShouCangFolderDetailFragment(mContext, getUserFolderResponseData.getFolder_name(), getUserFolderResponseData.getFolder_id());
                        } else {
                            switch (positio) {
                                case 0:
                                    JumpUtilNew.intentUserFavoritePostFragment(mContext);
                                    break;
                                case 1:
                                    JumpUtilNew.intentUserFavriteVideoFragment(mContext);
                                    break;
                                case 2:
                                    JumpUtilNew.intentUserFavoriteAnswerVoteFragment(mContext);
                                    break;
                                case 3:
                                    JumpUtilNew.intentHomeMeShouCangFragment(mContext);
                                    break;

                            }

                        }


                    }
                });
            }
        }
    }

    /**
     * Posts {folder_name} to Folder/createFolder. A code other than "0" shows no toast and does
     * not call the listener.
     */
    private void requestData(String folder_name) {
        JSONObject parmasObj = new JSONObject();
        try {
            parmasObj.put("folder_name", folder_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<>("Folder/createFolder", parmasObj, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseData) {
                if (TextUtils.equals("0", baseData.getCode())) {
                    ToastUtil.showCenter("创建成功");
                    if (mOnCreateFolerListener != null) {
                        mOnCreateFolerListener.onCreate();
                    }

                }
            }
        });
        HttpUtil.addRequest(request);
    }
}

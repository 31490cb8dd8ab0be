/*
 * Lists user folders as rows and, on a row tap, sends a selection the caller passed in to the
 * server. The tap either moves the selected favourites into the tapped folder or bulk-adds search
 * results through a second endpoint. One of the two setSelectedData overloads must run before a
 * tap can send anything. That call stores the selection and the dialog, sets the isYueDuList mode
 * flag and redraws. convert colours each row by position, with a cut-off that depends on that
 * mode, and wires the click. Both requests are queued on HttpUtil; a response code of "0" shows a
 * toast and dismisses the stored dialog, and any other code shows the server's tips.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.AllFavouriteResponseData;
import com.ralmetix.medicalimaging.bean.GetUserFolderResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.MoveToShouCangJiaDialog;
import com.ralmetix.medicalimaging.newversion.util.ToastUtil;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFolderAdapter extends BaseListViewAdapter {
    /**
     * Favourites to move, set only through setSelectedData; moveToFolder sends one array entry for
     * each element.
     */
    private ArrayList<AllFavouriteResponseData> selectedData;

    public AllFolderAdapter(Context context, int layoutRow) {
        super(context, layoutRow);
    }

    /**
     * Dismissed after either request succeeds; it comes from the same setSelectedData call as the
     * selection.
     */
    private MoveToShouCangJiaDialog moveToShouCangJiaDialog;
    /**
     * Set by whichever setSelectedData overload ran last: false for the two-argument one, true for
     * the three-argument one. It shifts the colour cut-off and enables the tap at position 3.
     */
    private boolean isYueDuList; // 是否是阅读列表

    @Override
    public void convert(BaseListViewHolder holder, Object object, int positio) {
        TextView tv_item = (TextView) holder.getView(R.id.tv_item);
        LinearLayout ll_root = (LinearLayout) holder.getView(R.id.ll_root);
        if (checkObject(object)) {
            GetUserFolderResponseData getUserFolderResponseData = (GetUserFolderResponseData) object;
            setText(tv_item, getUserFolderResponseData.getFolder_name());
            // Rows above the cut-off take the theme colour and the rest are grey. Without
            // isYueDuList the first four rows (0 to 3) are grey; with it only rows 0 to 2 are, so
            // row 3 is highlighted in that mode.
            if (!isYueDuList) {
                if (positio > 3) {
                    tv_item.setTextColor(mContext.getResources().getColor(R.color.theme));
                } else {
                    tv_item.setTextColor(mContext.getResources().getColor(R.color._999999));
                }
            } else {
                if (positio > 2) {
                    tv_item.setTextColor(mContext.getResources().getColor(R.color.theme));
                } else {
                    tv_item.setTextColor(mContext.getResources().getColor(R.color._999999));
                }
            }
            // Both checks read the position captured at bind time. A tap at position 5 moves the
            // selection into that row's folder when selectedData passes checkList. A tap at
            // position 3 adds the search results only in isYueDuList mode. Taps at positions 0 to
            // 2 never send anything.
            setOnClickListener(ll_root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positio > 3 && checkList(selectedData)) {
                        moveToFolder(getUserFolderResponseData.getFolder_id());
                    }

                    if (isYueDuList && 3 == positio) {
                        addToShouCang();
                    }

                }
            });
        }
    }

    /**
     * Search results sent by addToShouCang; set only by the three-argument setSelectedData
     * overload.
     */
    private ArrayList<ISearchCommonResponseData> searchCommonResponseDatas;

    public void setSelectedData(ArrayList<AllFavouriteResponseData> selectedData, MoveToShouCangJiaDialog moveToShouCangJiaDialog) {
        this.selectedData = selectedData;
        this.moveToShouCangJiaDialog = moveToShouCangJiaDialog;
        // Each overload sets the mode flag itself, so switching overloads also switches colouring
        // and click behaviour on the next redraw.
        isYueDuList = false;
        notifyDataSetChanged();
    }


    public void setSelectedData(ArrayList<AllFavouriteResponseData> selectedData, MoveToShouCangJiaDialog moveToShouCangJiaDialog, ArrayList<ISearchCommonResponseData> searchCommonResponseDatas) {
        this.selectedData = selectedData;
        this.moveToShouCangJiaDialog = moveToShouCangJiaDialog;
        this.searchCommonResponseDatas = searchCommonResponseDatas;
        isYueDuList = true;
        notifyDataSetChanged();
    }

    /**
     * Builds {folder_id, favourite_info: [{data_type, favourite_id}, ...]} with one array entry
     * per selected favourite; two selected items give a two-element array.
     */
    private void moveToFolder(String folder_id) {
        JSONObject parmasObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (AllFavouriteResponseData allFavouriteResponseData : selectedData
                    ) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data_type", allFavouriteResponseData.getData_type());
                jsonObject.put("favourite_id", allFavouriteResponseData.getFavourite_id());
                jsonArray.put(jsonObject);
            }
            parmasObj.put("folder_id", folder_id);
            parmasObj.put("favourite_info", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<>("Folder/moveToFolder", parmasObj, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseData) {
                // Success means the code equals the string "0"; TextUtils.equals returns false for
                // a null code, so a null code takes the tips branch.
                if (TextUtils.equals("0", baseData.getCode())) {
                    ToastUtil.showCenter("移动成功");
                    moveToShouCangJiaDialog.dismiss();

                } else {
                    ToastUtil.showCenter(baseData.getTips());
                }
            }
        });
        HttpUtil.addRequest(request);
    }


    /**
     * Sends every element of searchCommonResponseDatas as one info_list entry. Each entry carries
     * the title as name and the URL as info, alongside fixed module, pipe_id and type values.
     */
    public void addToShouCang() {
        JSONObject parmasObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (ISearchCommonResponseData searchCommonResponseData : searchCommonResponseDatas
                    ) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("module", "7");
                jsonObject.put("pipe_id", "1");
                jsonObject.put("name", searchCommonResponseData.getTitle());
                jsonObject.put("type", "56");
                jsonObject.put("info", searchCommonResponseData.getUrl());
                jsonArray.put(jsonObject);
            }
            parmasObj.put("info_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<>("/Isearch/multipleAddUserCollect", parmasObj, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseData) {
                // On a non-"0" code the toast is built on App.getContext() rather than mContext,
                // and the dialog stays open.
                if (TextUtils.equals("0", baseData.getCode())) {
                    if (TextUtils.equals(baseData.getCode(), "0")) {
                        new ToastView("收藏成功").showCenter();
                        moveToShouCangJiaDialog.dismiss();
                    }
                } else {
                    new ToastView(App.getContext(), baseData.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }


}

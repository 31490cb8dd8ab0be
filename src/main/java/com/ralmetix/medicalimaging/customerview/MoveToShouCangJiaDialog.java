/*
 * Shows a full-screen, bottom-anchored dialog that lists the user's folders so favourites can be
 * moved into one of them. The constructor builds the list view and adapter and then asks the
 * server for folders through "Folder/getUserFolder". Each successful reply goes through applyData,
 * which rebuilds the shared mDataList with four fixed folders followed by the server's folders and
 * hands it to the adapter. The create-folder button opens a text-input dialog; a non-blank name is
 * posted to "Folder/createFolder", and on code "0" the folder list is fetched again. Callers pass
 * the current selection through setSelectedData after construction.
 */
package com.ralmetix.medicalimaging.customerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.AllFavouriteResponseData;
import com.ralmetix.medicalimaging.bean.GetUserFolderResponseData;
import com.ralmetix.medicalimaging.bean.GetUserFolderResponseVo;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.newversion.adapter.AllFolderAdapter;
import com.ralmetix.medicalimaging.newversion.util.ToastUtil;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.KeyBoardUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:移动到收藏夹对话框
 */

public class MoveToShouCangJiaDialog extends Dialog {
    private Context mContext;
    /**
     * One list instance kept for the dialog's life; each folder reply clears and refills it, and
     * the same object is given to the adapter every time.
     */
    private ArrayList<GetUserFolderResponseData> mDataList = new ArrayList<>();
    private AllFolderAdapter mAllFolderAdapter;


    /**
     * The layout is built and the folder request is sent here, so loading starts before show() is
     * called.
     */
    public MoveToShouCangJiaDialog(@NonNull Context context) {
        super(context, R.style.BottomDialogStyle);
        mContext = context;
        initContentView();
    }

    //外面设置不同的数据状态
    public void setSelectedData(ArrayList<AllFavouriteResponseData> selectedData) {
        // mAllFolderAdapter is created in initView during construction, so this can be called any
        // time after the constructor returns; the adapter receives the selection together with
        // this dialog.
        mAllFolderAdapter.setSelectedData(selectedData,this);
    }


    /**
     * Same as the single-argument version, but it also forwards the search results to the adapter.
     */
    public void setSelectedData(ArrayList<AllFavouriteResponseData> selectedData,ArrayList<ISearchCommonResponseData> searchCommonResponseDatas) {
        mAllFolderAdapter.setSelectedData(selectedData,this,searchCommonResponseDatas);
    }


    //初始化视图
    private void initContentView() {
        // Inflated with a null parent, so the root view's own layout params are dropped; the
        // window size and gravity set below decide the dialog's placement.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_move_to_shoucangjia, null);
        initView(view);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The request is sent last so that mAllFolderAdapter already exists when the reply reaches
        // applyData.
        requestData();
    }

    //初始化控件
    private void initView(View view) {
        ListView lv_folder = (ListView) view.findViewById(R.id.lv_folder);
        mAllFolderAdapter = new AllFolderAdapter(mContext, R.layout.item_folder);
        lv_folder.setAdapter(mAllFolderAdapter);
        view.findViewById(R.id.tv_create_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 此处展示创建文件夹Dialog，并请求数据
                 */
                View editText = View.inflate(mContext, R.layout.view_edittext, null);
                // Declared final so the inner click listener of the input dialog can read the
                // typed name.
                final EditText   text = (EditText) editText.findViewById(R.id.et_edittext);
                text.setHint("请输入文件夹名字");
                DialogUtil.showEditTextDialog(mContext, "       请输入文件夹名       ", editText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String folder_name =  text.getText().toString().trim();
                        // The name is trimmed first, so input made only of spaces counts as empty:
                        // a toast is shown and no request is sent.
                        if (TextUtils.isEmpty(folder_name)){
                            ToastUtil.showCenter("请输入文件夹名字");
                        }else {
                            requestData(folder_name);
                            KeyBoardUtil.closeKeybord(text,mContext);
                        }

                    }
                });
            }

        });
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //创建新文件夹
    private void requestData(String folder_name) {
        JSONObject parmasObj = new JSONObject();
        try {
            // If put throws, the stack trace is printed and the request is still sent, with a body
            // that has no folder_name.
            parmasObj.put("folder_name", folder_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest request = new SimpleRequest("Folder/createFolder", parmasObj, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Only code "0" counts as success; any other code is dropped without a message.
                if (TextUtils.equals("0", parser.getCode())) {
                   ToastUtil.showCenter("创建成功");
                    // Fetches the folder list again so the new folder appears; applyData clears
                    // the old entries before adding.
                    requestData();
                }
            }
        });
        HttpUtil.addRequest(request);
    }


    //获取用户文件夹
    private void requestData() {
        JSONObject parmasObj = new JSONObject();
        SimpleRequest request = new SimpleRequest("Folder/getUserFolder", parmasObj, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // A non-"0" code, an empty body, a failed parse or a missing response object
                // leaves the current list and adapter unchanged.
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        GetUserFolderResponseVo getUserFolderResponseVo = Json_U.json2Obj(responseString, GetUserFolderResponseVo.class);
                        if (getUserFolderResponseVo != null) {
                            GetUserFolderResponseVo.ResponseBean response = getUserFolderResponseVo.getResponse();
                            if (response != null) {
                                applyData(response);
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    //分配请求的数据(默认添加病例、视频、问答、iSearch四个文件夹)
    private void applyData(GetUserFolderResponseVo.ResponseBean response) {
        // Clearing first keeps repeated fetches, such as the one after creating a folder, from
        // adding the same entries twice.
        mDataList.clear();
        List<GetUserFolderResponseData> list = response.getList();
        // The four fixed entries always fill positions 0–3, and only their folder_name is set. For
        // example, a reply with 2 user folders gives a list of 6, with the server's folders at
        // positions 4 and 5.
        GetUserFolderResponseData getUserFolderResponseData = new GetUserFolderResponseData();
        getUserFolderResponseData.setFolder_name("病例");
        mDataList.add(getUserFolderResponseData);

        GetUserFolderResponseData getUserFolderResponseData1 = new GetUserFolderResponseData();
        getUserFolderResponseData1.setFolder_name("视频");
        mDataList.add(getUserFolderResponseData1);

        GetUserFolderResponseData getUserFolderResponseData2 = new GetUserFolderResponseData();
        getUserFolderResponseData2.setFolder_name("问答");
        mDataList.add(getUserFolderResponseData2);

        GetUserFolderResponseData getUserFolderResponseData3 = new GetUserFolderResponseData();
        getUserFolderResponseData3.setFolder_name("iSearch");
        mDataList.add(getUserFolderResponseData3);

        // A null or empty server list leaves just the four fixed folders.
        if (list != null && list.size() > 0) {
            mDataList.addAll(list);
        }
        mAllFolderAdapter.setData(mDataList);

    }
}

/*
 * Shows the user's favourites folders in a grid. Once the view is built, the code asks the server
 * for the user's folders and waits for the reply. applyData then rebuilds one shared list: four
 * fixed folder entries, then the server's folders, then a final "新建" entry. That list is handed to
 * the adapter. When the adapter reports that a folder was created, the same request runs again, so
 * the grid refreshes through the same path.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.GetUserFolderResponseData;
import com.ralmetix.medicalimaging.bean.GetUserFolderResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.GetUserFolderAdapter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShouCangJiaFragment extends BaseFragment {

    private Activity mContext;
    /**
     * This one list instance is reused for every refresh and is the one passed to the adapter each
     * time, so applyData must clear it before refilling.
     */
    private ArrayList<GetUserFolderResponseData> mDataList = new ArrayList<>();
    private GetUserFolderAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 引入布局
        View rootView = inflater.inflate(R.layout.fragment_shoucangjia, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so mContext already holds the activity when initList
        // passes it to the adapter.
        mContext = activity;
    }

    private void initViews(View rootView) {
        initList(rootView);
        requestData();
    }

    private void initList(View rootView) {
        // The adapter calls back here after a folder is created. The grid is refetched, so the new
        // folder appears among the server folders, before the trailing "新建" entry.
        mAdapter = new GetUserFolderAdapter(mContext, R.layout.item_shoucangjia, new GetUserFolderAdapter.OnCreateFolerListener() {
            @Override
            public void onCreate() {
                // 创建成功后要重新请求数据
                requestData();
            }
        });
        GridView gv_content_container = (GridView) rootView.findViewById(R.id.gv_content_container);
        gv_content_container.setAdapter(mAdapter);
    }

    private void requestData() {
        JSONObject parmasObj = new JSONObject();
        SimpleRequest<BaseParser> request = new SimpleRequest<BaseParser>("Folder/getUserFolder", parmasObj, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                String code = response.getCode();
                // Only code "0" with a non-empty body and a non-null parsed response bean reaches
                // applyData. Any other reply leaves the grid exactly as it was, and nothing is
                // shown to the user.
                if (TextUtils.equals("0", code)) {
                    String responseString = response.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        GetUserFolderResponseVo getUserFolderResponseVo = Json_U.json2Obj(responseString, GetUserFolderResponseVo.class);
                        if (getUserFolderResponseVo != null) {
                            GetUserFolderResponseVo.ResponseBean response1 = getUserFolderResponseVo.getResponse();
                            if (response1 != null) {
                                applyData(response1);
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);

    }

    private void applyData(GetUserFolderResponseVo.ResponseBean responseBean) {

        // Without this clear, each refetch after creating a folder would append another full set
        // of fixed entries and server folders.
        mDataList.clear();
        // 服务器已有文件夹item
        List<GetUserFolderResponseData> list = responseBean.getList();

        // 第一个数据时病例文件夹
        GetUserFolderResponseData bingliItemData = new GetUserFolderResponseData();
        bingliItemData.setFolder_name("病例");
        mDataList.add(bingliItemData);

        // 第二个数据时视频文件夹
        GetUserFolderResponseData videoItemData = new GetUserFolderResponseData();
        videoItemData.setFolder_name("视频");
        mDataList.add(videoItemData);

        // 第三个数据时问答文件夹
        GetUserFolderResponseData wendaItemData = new GetUserFolderResponseData();
        wendaItemData.setFolder_name("问答");
        mDataList.add(wendaItemData);

        // 第四个数据时iSearch文件夹
        GetUserFolderResponseData iSearchItemData = new GetUserFolderResponseData();
        iSearchItemData.setFolder_name("iSearch");
        mDataList.add(iSearchItemData);

        // 添加服务器已有的文件夹
        if (checkList(list)) {
            mDataList.addAll(list);
        }

        // 最后一个数据时新建文件夹
        GetUserFolderResponseData newItemData = new GetUserFolderResponseData();
        newItemData.setFolder_name("新建");
        // For example, three server folders give 4 + 3 + 1 = 8 items, with "新建" at index 7.
        mDataList.add(newItemData);
        mAdapter.setData(mDataList);

    }

}

/*
 * Shows the atlases the user has both downloaded and selected, as a horizontal list fed to
 * ISearchTuPuModelAdapter, and opens MedStoreActivity from the see-all link. initData, also
 * reached through refreshData, reads the cached atlas list from LocalCache. It keeps entries whose
 * data folder or cached zip exists on external storage, then orders them by the atlas ids saved in
 * SharedPrefUtil. The constructor loads no data, so the list stays empty until a caller invokes
 * initData or refreshData.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.core.android.utils.SharedPrefUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchTuPuModelAdapter;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;
import com.ralmetix.medicalimaging.newversion.activity.MedStoreActivity;
import com.ralmetix.medicalimaging.shareperf.LocalCache;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe: iSearch首页中的已下载图谱视图
 */
public class ISearchTuPuModelView extends RelativeLayout implements View.OnClickListener
{
    private       RecyclerView              mRvTupuContainer;
    private final Context                   mContext;
    private       ISearchTuPuModelAdapter   mISearchTuPuModelAdapter;
    private       LocalCache                mLocalCache;

    public ISearchTuPuModelView(Context context)
    {
        this(context, null);
    }

    public ISearchTuPuModelView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ISearchTuPuModelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_isearch_tupu_model, this);
        initView();
    }

    public void refreshData()
    {
        initData();
    }

    private void initView()
    {
        // LocalCache is created here so getDownloadResourceList can read the stored atlas JSON on
        // each refresh.
        mLocalCache = new LocalCache(mContext);
        mRvTupuContainer = (RecyclerView) findViewById(R.id.rv_tupu_container);
        this.findViewById(R.id.tv_see_all).setOnClickListener(this);
        FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(mContext);
        linearLayoutManagerNassery.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvTupuContainer.setLayoutManager(linearLayoutManagerNassery);
        mRvTupuContainer.setHasFixedSize(true);
        mISearchTuPuModelAdapter = new ISearchTuPuModelAdapter(mContext);
        mRvTupuContainer.setAdapter(mISearchTuPuModelAdapter);

    }

    public void initData()
    {
        List<Resource> mAllDownloadResourceList = getDownloadResourceList();
        List<Resource> resourceList = new ArrayList<>();
        // A null result, returned when external storage is not mounted, is handled the same as an
        // empty list.
        if (mAllDownloadResourceList != null && mAllDownloadResourceList.size() > 0)
        {
            ArrayList<String> selectedTuPuIndex = SharedPrefUtil.getInstance().getTuPuList(mContext);
            if (selectedTuPuIndex != null && selectedTuPuIndex.size() > 0)
            {
                // The outer loop over saved ids fixes the output order to the saved selection. An
                // id that matches no downloaded resource is skipped, and a duplicate id in the
                // saved list adds its resource twice.
                for (String atlas_id : selectedTuPuIndex)
                {
                    for (Resource resource : mAllDownloadResourceList)
                    {
                        if (TextUtils.equals(atlas_id, resource.getAtlas_id()))
                        {
                            resourceList.add(resource);
                        }
                    }
                }
            }
        }
        // A blank Resource is always appended, even when nothing matched, so the adapter gets at
        // least one item; with two matches it gets three entries.
        resourceList.add(new Resource());
        mISearchTuPuModelAdapter.setData(resourceList);
    }


    //获取全部的已下载的数据列表
    private List<Resource> getDownloadResourceList()
    {
        List<Resource> resources = new ArrayList<>();
        //从本地缓存中获取图谱列表
        Map<String, String> map = mLocalCache.read();
        // The atlas list is stored under the resourcejson key as a JSON array; a missing or empty
        // value yields an empty list.
        String jsonArrayResouce = map.get("resourcejson");
        if (!TextUtils.isEmpty(jsonArrayResouce))
        {
            //解析图谱列表
            List<Resource> lastResource = new ArrayList<>();
            // A parse error ends the loop but keeps the entries already read, so a bad element at
            // index 3 leaves indexes 0 to 2 in the list.
            try
            {
                JSONArray mjsonArray = new JSONArray(jsonArrayResouce);
                for (int i = 0; i < mjsonArray.length(); i++)
                {
                    JSONObject obj = mjsonArray.optJSONObject(i);
                    Resource resource = GsonUtils.getInstance().fromJson(obj.toString(), Resource.class);
                    lastResource.add(resource);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            // 先判断sdcard 的路径找到数据
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                // initData checks for this null rather than an empty list, and no file check is
                // tried while storage is unmounted.
                return null;
            }

            // 获取sdcard的路径
            String externalStorageState = SDCardUtils.getSDCardPath();
            //数据文件夹的路径
            final String path = externalStorageState + "QingYingYiXueSystem/data";
            //缓存文件夹的路径
            final String cachePath = externalStorageState + "QingYingYiXueSystem/cache/";

            for (int i = 0; i < lastResource.size(); i++)
            {
                Resource resource = lastResource.get(i);
                //文件夹是图谱关键字的16进制数
                String hexKeyWord = toHexString(resource.getAtlas_keyword());
                // The folder name is the keyword's characters written as hex digits and joined,
                // while the cached zip uses the keyword itself; finding either one counts as
                // downloaded.
                String mirror_path = path + File.separator + hexKeyWord;
                File mirror = new File(mirror_path);
                //有对应的数据文件夹即视为已下载
                if (mirror.exists())
                {
                    resources.add(resource);
                }
                //没有文件夹时，检查缓存中是否有对应的zip包
                else
                {
                    //检测缓存中是否有这个包，
                    String cacheName = cachePath + resource.getAtlas_keyword() + ".zip";
                    File cacheMirror = new File(cacheName);
                    //已经下载
                    if (cacheMirror.exists())
                    {
                        resources.add(resource);
                    }
                }
            }
        }
        return resources;
    }


    private static String toHexString(String s)
    {
        // Each char is written as unpadded lowercase hex and the pieces are joined: "ab" gives 61
        // and 62, so "6162"; a null or empty input gives an empty string.
        String str = "";
        if (!TextUtils.isEmpty(s))
        {
            for (int i = 0; i < s.length(); i++)
            {
                int ch = s.charAt(i);
                String s4 = Integer.toHexString(ch);
                str = str + s4;
            }
        }
        return str;
    }


    @Override
    public void onClick(View v)
    {
        // Opens the store on any click, because only the see-all text registers this listener.
        Intent intent = new Intent(mContext, MedStoreActivity.class);
        mContext.startActivity(intent);
    }
}

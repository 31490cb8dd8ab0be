/*
 * Shows a vertical list of hot search words fetched from the server. The constructor inflates the
 * layout, builds the list and immediately sends a request to isearch/getHotWords with empty
 * parameters. The response is parsed into ISearchReSouResponseVo, and its word list is handed to
 * ISearchReSouAdapter together with the click listener stored at that moment. A non-zero response
 * code shows the server's tip as a centered toast. An empty or unparsable payload leaves the list
 * as it was. Callers receive taps through the nested OnItemClickListener interface.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchReSouAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchReSouResponseVo;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Describe:isearch中热搜
 */

public class ISearchReSoulView extends RelativeLayout
{
    private final Context                    mContext;
    private       RecyclerView               mRvTupuContainer;
    private       ISearchReSouAdapter        mISearchReSouAdapter;
    /**
     * Read when the response arrives, not when it is set, so a listener registered after the data
     * has been applied never reaches the adapter.
     */
    private       OnItemClickListener        onItemClickListener;


    public ISearchReSoulView(Context context)
    {
        this(context, null);
    }

    public ISearchReSoulView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ISearchReSoulView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_isearch_resou, this);
        initView();
        // The request is sent during construction, so every instance fetches once, whether or not
        // a listener has been set yet.
        requestData();
    }


    private void initView()
    {
        mRvTupuContainer = (RecyclerView) findViewById(R.id.rv_tupu_container);
        FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(mContext);
        linearLayoutManagerNassery.setOrientation(LinearLayoutManager.VERTICAL);
        mRvTupuContainer.setLayoutManager(linearLayoutManagerNassery);
        mRvTupuContainer.setHasFixedSize(true);
        mISearchReSouAdapter = new ISearchReSouAdapter(mContext);
        mRvTupuContainer.setAdapter(mISearchReSouAdapter);
    }


    private void requestData()
    {
        JSONObject params = new JSONObject();
        SimpleRequest request = new SimpleRequest<BaseParser>("isearch/getHotWords", params,
                new BaseParser(), new ICallBack()
        {
            @Override
            public void onRespose(BaseParser parser)
            {
                // Code "0" is treated as success; any other code falls through to the toast.
                if (TextUtils.equals("0", parser.getCode()))
                {
                    if (TextUtils.equals(parser.getCode(), "0"))
                    {
                        String responseString = parser.getString();
                        // Each check below stops silently: an empty body, a failed parse, a
                        // missing response object, or a null or empty word list all leave the
                        // adapter untouched.
                        if (TextUtils.isEmpty(responseString))
                        {
                            return;
                        }
                        ISearchReSouResponseVo iSearchReSouResponseVo = Json_U.json2Obj(responseString, ISearchReSouResponseVo.class);
                        if (iSearchReSouResponseVo == null)
                        {
                            return;
                        }
                        ISearchReSouResponseVo.ResponseBean response = iSearchReSouResponseVo.getResponse();
                        if (response == null)
                        {
                            return;
                        }
                        ArrayList<ISearchReSouResponseVo.DataBean> data = response.getWordsList();
                        if (data == null || data.size() <= 0)
                        {
                            return;
                        }

                        applyData(data);
                    }
                } else
                {
                    // Uses the application context, so the toast does not depend on this view's
                    // context.
                    new ToastView(App.getContext(), parser.getTips()).showCenter();
                }
            }
        });

        HttpUtil.addRequest(request);
    }

    private void applyData(List<ISearchReSouResponseVo.DataBean> classify)
    {
        mISearchReSouAdapter.setData(classify,onItemClickListener);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The callback gets the word as a String; it is handed to the adapter and never called from
     * this class.
     */
    public interface OnItemClickListener
    {
        void onItemClick(String word);
    }

}

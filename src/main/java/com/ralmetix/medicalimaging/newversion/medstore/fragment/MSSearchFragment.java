/*
 * Search screen for store items. When the view is created it loads a trending list into a
 * ListView, and it swaps between that list and a RecyclerView of search results as the user edits
 * the text field. Each non-empty edit sends a keyword search tagged with an increasing sequence
 * number, and a reply is applied only if it belongs to the latest search. Tapping a trending row
 * copies its keyword into the field, and the text watcher then runs a search for it. Both requests
 * go through HttpUtil with a BaseParser and act only on code "0" with a non-empty, parseable
 * response.
 */
package com.ralmetix.medicalimaging.newversion.medstore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MSAllAtlasAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MSSearchHotItemAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemBeanVo;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MSSearchFragment extends BaseFragment {

    private ListView listView;
    private MSSearchHotItemAdapter itemAdapter;
    private MSAllAtlasAdapter tupuItemsAdapter;
    private RecyclerView tupuItemsView;
    /**
     * Trending items from the last successful reply. It is the same list handed to itemAdapter, so
     * a row's click position indexes the matching model.
     */
    private List<MedStoreItemModel> hotDatas;
    /** Number of the most recently sent search; replies to earlier searches are dropped. */
    private int searchSeq;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ms_search_fragment, container, false);

        final EditText searchEt = (EditText) v.findViewById(R.id.searchEt);
        listView = (ListView) v.findViewById(R.id.searchListView);
        itemAdapter = new MSSearchHotItemAdapter(getActivity(), R.layout.ms_search_item);
        listView.setAdapter(itemAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before the trending reply arrives hotDatas is null, so clicks are ignored
                // instead of being indexed.
                if (hotDatas != null && hotDatas.size() != 0) {
                    MedStoreItemModel model = hotDatas.get(position);
                    // Setting the text fires afterTextChanged below, so a tap acts like typing the
                    // keyword and starts loadSearchDatas.
                    searchEt.setText(model.getKeyword());
                }
            }
        });

        tupuItemsView = (RecyclerView) v.findViewById(R.id.resultListView);
        tupuItemsView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        tupuItemsAdapter = new MSAllAtlasAdapter(getActivity(), R.layout.ms_tupu_item);
        tupuItemsView.setAdapter(tupuItemsAdapter);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field brings back the trending list and hides the results. No request
                // is sent, and the adapter keeps whatever results it last received.
                if (TextUtils.isEmpty(s)) {
                    tupuItemsView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                } else {
                    tupuItemsView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    // The emptiness check runs on the untrimmed text, so text made only of spaces
                    // still sends a search, with an empty keyword after trimming.
                    loadSearchDatas(s.toString().trim());
                }
            }
        });

        // The trending list is requested once per view creation.
        loadDatas();
        return v;
    }

    private void loadSearchDatas(String keyword) {
        JSONObject object = new JSONObject();
        try {
            // If put throws, the request still goes out with an empty JSON body.
            object.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: typing "a" then "ab" sends searches 1 and 2. If reply 1 arrives after search 2
        // was sent, searchSeq is 2 and reply 1 is dropped, so results never jump back to an older
        // keyword.
        final int seq = ++searchSeq;
        SimpleRequest request = new SimpleRequest<BaseParser>("atlas/atlas/searchAtlas", object, new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser t) {
                if (seq != searchSeq) {
                    return;
                }
                // Any other code, an empty body or a failed parse leaves the previous results on
                // screen.
                if (TextUtils.equals("0", t.getCode())) {
                    if (!TextUtils.isEmpty(t.getString())) {
                        String responseString = t.getString();
                        MedStoreItemBeanVo homePageResponseVo = Json_U.json2Obj(responseString, MedStoreItemBeanVo.class);
                        if (homePageResponseVo != null) {
                            MedStoreItemBeanVo.ResponseBean response = homePageResponseVo.getResponse();
                            if (response != null) {
                                tupuItemsAdapter.setData(response.getData_list());
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void loadDatas() {
        // Paired with dismissPD at the very start of the callback, before any checks, so the
        // dialog closes even when the reply is unusable.
        showProgress();
        SimpleRequest request = new SimpleRequest<BaseParser>("atlas/atlas/getTrending", null, new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser t) {
                dismissPD();
                if (TextUtils.equals("0", t.getCode())) {
                    if (!TextUtils.isEmpty(t.getString())) {
                        String responseString = t.getString();
                        MedStoreItemBeanVo homePageResponseVo = Json_U.json2Obj(responseString, MedStoreItemBeanVo.class);
                        if (homePageResponseVo != null) {
                            MedStoreItemBeanVo.ResponseBean response = homePageResponseVo.getResponse();
                            if (response != null) {
                                hotDatas = response.getData_list();
                                itemAdapter.setData(hotDatas);
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}

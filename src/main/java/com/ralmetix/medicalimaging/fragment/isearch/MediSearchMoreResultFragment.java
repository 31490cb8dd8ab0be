/*
 * Shows a paged list of further results for one search text and module. newInstance packs both
 * into the arguments, and onCreate reads them back. onCreateView builds the list with a footer and
 * scroll listener from the footer base class, resets to page 1 and loads it. Each non-empty reply
 * appends to allDatas, hands the whole list to the adapter and moves page forward. The base class
 * calls requestMoreData() to fetch the next page, and an empty page calls setLoadedEnd(true).
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.newversion.isearch.MediSearchResultMoreAdapter;
import com.ralmetix.medicalimaging.newversion.isearch.MediSearchResultMoreResponse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多内容界面
 */
public class MediSearchMoreResultFragment extends BaseFragmentHasFooter {
    /**
     * Argument keys shared by newInstance and onCreate; both must use the same constant.
     */
    public static final String ARGS_SEARCHTEXT = "MediSearchMoreResultFragment.searchtext";
    public static final String ARGS_MODULE = "MediSearchMoreResultFragment.module";

    private String searchText;
    private String module;
    private MediSearchResultMoreAdapter moreAdapter;
    private ProgressBar progressBar;
    private LinearLayout emptyView;
    private ListView listView;
    /**
     * Number of the next page to request. It goes up only after a page returns data.
     */
    private int page;

    /**
     * Every page loaded so far, in arrival order. The adapter receives this whole list after each
     * page, not just the new rows.
     */
    private List<ISearchCommonResponseData> allDatas = new ArrayList<>();

    /**
     * Stores both strings with putSerializable, so onCreate reads them back with getSerializable
     * and casts to String.
     */
    public static MediSearchMoreResultFragment newInstance(String searchText, String module) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_SEARCHTEXT, searchText);
        args.putSerializable(ARGS_MODULE, module);

        MediSearchMoreResultFragment fragment = new MediSearchMoreResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchText = (String) getArguments().getSerializable(ARGS_SEARCHTEXT);
        module = (String) getArguments().getSerializable(ARGS_MODULE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.isearch_more_result_fragment, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading_bar);
        progressBar.setVisibility(View.GONE);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);

        listView = (ListView) view.findViewById(R.id.lv_content_list);
        moreAdapter = new MediSearchResultMoreAdapter(getActivity(), R.layout.isearch_result_more_result_layout);
        listView.setAdapter(moreAdapter);
        // The footer comes from the base class, and it is added after the adapter, so it sits
        // after all data rows.
        listView.addFooterView(onCreateFooterView(inflater));
        // Universal Image Loader's PauseOnScrollListener keeps loading images while scrolling
        // slowly (false), pauses during flings (true), and forwards every scroll event to the base
        // class's mOnScrollListener, which drives paging.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,true,mOnScrollListener));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (allDatas.size() <= 0) {
                    return;
                }
                // The footer's position equals allDatas.size(), so this check ignores taps on it.
                // With 20 items, positions 0 to 19 open an item and position 20 does nothing.
                if (position <= allDatas.size() - 1) {
                    ISearchCommonResponseData responseData = allDatas.get(position);
                    // Only names made entirely of ASCII letters, such as "Pneumonia", are swapped
                    // for a non-empty Name_ch. "Type 2" keeps its name because of the space and
                    // digit. The swap changes the stored item itself, so it persists in allDatas.
                    boolean isWord = responseData.getName().matches("[a-zA-Z]+");
                    if (isWord && !TextUtils.isEmpty(responseData.getName_ch())) {
                        responseData.setName(responseData.getName_ch());
                    }
                    ISearchUtil.launchActivity(getActivity(), responseData);
                }
            }
        });

        // Each new view restarts at page 1. allDatas is cleared here, so earlier pages are loaded
        // again from the start.
        page = 1;
        allDatas.clear();
        loadDatas();
        return view;
    }

    private void loadDatas() {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("module", module);
            jsonObject.put("keyword", searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<>("isearch/es_search_like", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The spinner is hidden on every reply, before the code and body are checked.
                progressBar.setVisibility(View.GONE);
                if (TextUtils.equals("0", parser.getCode()) && !TextUtils.isEmpty(parser.getString())) {
                    String responseString = parser.getString();
                    MediSearchResultMoreResponse moreResponse = Json_U.json2Obj(responseString, MediSearchResultMoreResponse.class);
                    if (moreResponse != null) {
                        MediSearchResultMoreResponse.ResponseBean response = moreResponse.getResponse();
                        if (response != null) {
                            List<ISearchCommonResponseData> list = response.getData_list();
                            // An empty or missing page ends paging. On page 1 it means no results
                            // at all, so the empty view shows. On a later page the rows already
                            // loaded stay and the empty view is hidden.
                            if (list == null || list.size() < 1) {
                                if (page == 1) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                setLoadedEnd(true);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                // Moves page forward only on a non-empty reply, so after a failed
                                // reply the next requestMoreData() asks for the same page again.
                                page++;
                                allDatas.addAll(list);
                                moreAdapter.setData(allDatas);
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public void requestMoreData() {
        // Requests whatever page currently holds, which after a successful load is the one after
        // the last page shown.
        loadDatas();
    }
}

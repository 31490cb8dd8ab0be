/*
 * Lists periodical results for a search keyword. newInstance stores the keyword in the arguments
 * and onCreate reads it back, so the keyword is in place before onCreateView builds the list and
 * calls loadDatas. loadDatas posts the keyword with module "6" to the main search endpoint, and
 * when the reply code is "0" the parsed data_list replaces the adapter's contents.
 */
package com.ralmetix.medicalimaging.newversion.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.NewMainSearchResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.ISearchResultMorePeriodicalAdapter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多 期刊 内容
 */

public class ISearchResultMorePeriodicalInfoFragment extends BaseFragment {

    private ListView listView;

    private ISearchResultMorePeriodicalAdapter adapter;

    private String searchText;

    /**
     * The single bundle key that both newInstance and onCreate use for the keyword.
     */
    private static String ARGS_SEARCHTEXT = "ISearchResultMorePeriodicalInfoFragment.search_text";

    public static ISearchResultMorePeriodicalInfoFragment newInstance(String searchText) {
        Bundle args = new Bundle();
        // Stored as a Serializable and read back in onCreate with getSerializable and a String
        // cast, so both sides must keep the same key and type.
        args.putSerializable(ARGS_SEARCHTEXT, searchText);
        ISearchResultMorePeriodicalInfoFragment fragment = new ISearchResultMorePeriodicalInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so this fragment has to be created through
        // newInstance.
        searchText = (String) getArguments().getSerializable(ARGS_SEARCHTEXT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.isearch_result_perioal_layout, container, false);
        listView = view.findViewById(R.id.listView);
        adapter = new ISearchResultMorePeriodicalAdapter(getActivity(), R.layout.item_isearch_periodical);
        listView.setAdapter(adapter);
        loadDatas();
        return view;
    }

    private void loadDatas() {
        // The progress dialog opens before sending, and the callback closes it before checking the
        // code, so it also closes when the reply reports an error.
        showProgress();
        JSONObject jsonObject = new JSONObject();

        try {
            // If put throws a JSONException, it is only printed and the request is still sent with
            // whatever fields were added.
            jsonObject.put("module", "6");
            jsonObject.put("keyword", searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<>("/Isearch/newMainSearch", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        NewMainSearchResponseVo newMainSearchResponseVo = Json_U.json2Obj(responseString, NewMainSearchResponseVo.class);
                        if (newMainSearchResponseVo != null) {
                            // The reply's data_list goes to the adapter as it is, with no
                            // filtering.
                            adapter.setData(newMainSearchResponseVo.getResponse().getData_list());
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}

/*
 * Turns a vote-results JSON reply into a ThreadListResponse. parse lets BaseParser read the raw
 * text first, then parseData copies total_count and every entry of the options array into
 * VoteOption beans on the response field, which getResponse returns.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.VoteOption;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VotedParser extends BaseParser {
	/**
	 * Created once per parser, so a second parse call writes into the same response object.
	 */
	ThreadListResponse response = new ThreadListResponse();
    @Override
    public void parse(String data) {
        super.parse(data);
        parseData();
    }

    private void parseData() {
        JSONObject jsonObject = getJsonObject();
        if (jsonObject == null) {
            // When the base parser yields no JSON object, the result is reported as code -1 and
            // the response is left untouched.
            setCode("-1");
        } else {
            response.setTotal_count(jsonObject.optString("total_count"));
            JSONArray jsonArray = jsonObject.optJSONArray("options");
            // A missing or empty options array leaves the option list unset rather than setting an
            // empty list.
            if (jsonArray != null && jsonArray.length() != 0) {
                List<VoteOption> list = new ArrayList<>();
                for (int i = 0; i < (jsonArray.length()); i++) {
                    JSONObject conObjet = jsonArray.optJSONObject(i);
                    VoteOption option = new VoteOption();
                    option.setId(conObjet.optString("id"));
                    option.setOption(conObjet.optString("option"));
                    option.setCount(conObjet.optString("count"));
                    option.setSort(conObjet.optString("sort"));
                    list.add(option);
                }
                response.setVoteOptionList(list);
            }
        }
    }

	public ThreadListResponse getResponse() {
		return response;
	}
}

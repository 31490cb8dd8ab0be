/*
 * Fills one StartFigureResponse, created in the constructor, with the id, sort, image url, begin
 * and end values, stay time, type id and url found in the reply's response object.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.StartFigureResponse;
import com.ralmetix.medicalimaging.request.BaseParser;

import org.json.JSONObject;

public class StartFigureParser extends BaseParser {
    /**
     * Never null, since the constructor creates it; when the reply has no response object its
     * fields stay at the bean's defaults.
     */
    StartFigureResponse figureResponse;

    public StartFigureParser(){
        figureResponse=new StartFigureResponse();
    }
    @Override
    public void parse(String json) {
        super.parse(json);
        // 数据解析。
        parseData();
    }

    /**
     * 解析数据。
     */
    private void parseData() {
        JSONObject jsonObject = this.getJsonObject();
        if (jsonObject != null) {
            JSONObject object = jsonObject
                    .optJSONObject("response");
            if (object == null) {
                return;
            }
            // Each field is read with optString, so a missing key stores an empty string.
            figureResponse.setId(object.optString("id"));
            figureResponse.setSort(object.optString("sort"));
            figureResponse.setImg_url(object.optString("img_url"));
            figureResponse.setBegin(object.optString("begin"));
            figureResponse.setEnd(object.optString("end"));
            figureResponse.setStay_time(object.optString("stay_time"));
            figureResponse.setType_id(object.optString("type_id"));
            figureResponse.setUrl(object.optString("url"));

        }
    }

    public StartFigureResponse getFigureResponse() {
        return figureResponse;
    }

}

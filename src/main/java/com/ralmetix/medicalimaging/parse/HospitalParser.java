/*
 * Builds a list of HospitalModel entries (hospital_id, alias, name, grade, city) from the
 * "response" array of a parsed reply. parse delegates to the base parser first. parseData then
 * reads getJsonObject() and copies each array element's fields into a new model, which it appends
 * to the list that getHospitalList returns.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.model.HospitalModel;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalParser extends BaseParser {
    /**
     * Created once in the constructor and never cleared, so repeated parse calls append to earlier
     * results.
     */
    private ArrayList<HospitalModel> list;

    public HospitalParser() {
        list = new ArrayList<HospitalModel>();
    }

    @Override
    public void parse(String response) {
        super.parse(response);
        parseData();
    }

    public List<HospitalModel> getHospitalList() {
        return list;
    }

    private void parseData() {
        JSONObject jObject = getJsonObject();
        if (jObject == null)
            // 解析错误
            setCode("-1");
        else {
            JSONArray hospitallist = jObject.optJSONArray("response");
            // A missing or empty array leaves the list empty and does not change the code, unlike
            // the null-object case above.
            if (hospitallist != null && hospitallist.length() != 0) {
                for (int i = 0; i < hospitallist.length(); i++) {
                    HospitalModel item = new HospitalModel();
                    JSONObject liuliObject = hospitallist.optJSONObject(i);

                    // optString returns an empty string for absent keys, so a missing field
                    // becomes "" on the model.
                    String  hospital_id = liuliObject.optString("hospital_id");
                    String alias = liuliObject.optString("alias");
                    String name = liuliObject.optString("name");
                    String grade = liuliObject.optString("grade");
                    String city = liuliObject.optString("city");

                    // 赋值操作
                    item.setHospital_id(hospital_id);
                    item.setAlias(alias);
                    item.setName(name);
                    item.setGrade(grade);
                    item.setCity(city);

                    // 数据添加到list集合里面
                    list.add(item);
                }
            }
        }
    }
}

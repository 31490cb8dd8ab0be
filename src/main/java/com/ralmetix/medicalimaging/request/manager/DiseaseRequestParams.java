package com.ralmetix.medicalimaging.request.manager;

import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.HttpParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies of the disease library: special subjects of a thread, and the specialty list of
 * the thread switcher.
 */
public class DiseaseRequestParams {

    /** The body of disubject/lists_1_9_0: one page of the thread's special subjects. */
    public static String specialDiseaseList(int page, int limit, String threadId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread", threadId);
            jsonObject.put("current_page", page);
            jsonObject.put("page_size", limit);
            jsonObject.put("user_id", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpParams.getRequestJsonString("disubject/lists_1_9_0", jsonObject);
    }

    /** The parameters of user/get_specialty_list_2_2_2 for the screen that asks (fromType). */
    public static JSONObject swithchThreadOrBooksList(String fromType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from_type", fromType);
            jsonObject.put("user_id", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}

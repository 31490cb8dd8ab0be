/*
 * Fetches pages of special-subject entries for a thread and routes each parsed response back to a
 * SpecialDiseasesContract.View. requestData builds a MedicalRequest whose callback calls
 * refreshData. refreshData ends the progress and refresh animations, checks the response code and
 * body, sets load states and hands the list to the view. mRequest holds only the latest request,
 * and cancelRequest stops that one.
 */
package com.ralmetix.medicalimaging.fragment.disease;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.SpecialSubjectData;
import com.ralmetix.medicalimaging.parse.SubjectParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.DiseaseRequestParams;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

public class SpecialDiseasesPresenter implements SpecialDiseasesContract.Presenter{
    private SpecialDiseasesContract.View mSpecialDiseaseView;
    /**
     * Entries per page, passed as the limit of every request.
     */
    public static final int PAGE_SIZE= 5;
    private MedicalRequest mRequest;

    public SpecialDiseasesPresenter(SpecialDiseasesContract.View mSpecialDiseaseView) {
        this.mSpecialDiseaseView = mSpecialDiseaseView;
    }

    @Override
    public void requestData(int pageNo, String key) {
        // Each call replaces mRequest, so an earlier request still in flight is no longer
        // reachable by cancelRequest.
        mRequest = createRequest(pageNo, PAGE_SIZE, key);
        HttpUtil.addRequest(mRequest);
    }

    private MedicalRequest<SubjectParser> createRequest(int page, int limit, String threadId){
        // Only page-1 requests are built with caching on; the fragments' showList leaves the page
        // number alone for cached responses.
        boolean cache = page ==1;
        mRequest = new MedicalRequest<SubjectParser>(ConstantsNew.BASE_URL + "disubject/lists_1_9_0?thread="
                +  threadId+ "&current_page=" + page
                , DiseaseRequestParams.specialDiseaseList(page, limit,threadId)
                , new SubjectParser()
                , new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                refreshData(baseParser);
            }
        }, cache);
        return mRequest;
    }

    @Override
    public void refreshData(BaseParser baseParser) {
        mSpecialDiseaseView.dismissProgress();
        mSpecialDiseaseView.resetPtrState();
        // The cast holds because createRequest always pairs the request with a new SubjectParser.
        SubjectParser subjectParser = (SubjectParser) baseParser;
        // A code other than "0" sets state -1 without a toast; code "0" with an empty body sets -1
        // and shows the response's tips.
        if(TextUtils.equals(subjectParser.getCode(), "0")){
            if(!TextUtils.isEmpty(baseParser.getString())){
                List<SpecialSubjectData> specialSubjectDataList = subjectParser.getSubJectList();
                // A null list returns early, so neither resetListData, showList nor the final
                // setLoadState(false, -3) runs.
                if(specialSubjectDataList == null){
                    mSpecialDiseaseView.setLoadState(true,-3);
                    return;
                }
                // Runs before showList, so a page-1 response starts from an empty adapter.
                mSpecialDiseaseView.resetListData();
                if(specialSubjectDataList.size() == 0){
                    mSpecialDiseaseView.setLoadState(true,-3);
                }else {
                    mSpecialDiseaseView.setLoadState(true,0);
                }
                mSpecialDiseaseView.showList(subjectParser);
            }else{
                mSpecialDiseaseView.setLoadState(true, -1);
                new ToastView(baseParser.getTips()).showCenter();
            }
        }else{
            mSpecialDiseaseView.setLoadState(true, -1);
        }
        // Reached on every path except the null-list return.
        mSpecialDiseaseView.setLoadState(false,-3);
    }

    @Override
    public void cancelRequest() {
        if(mRequest != null){
            mRequest.cancel();
        }
    }
}

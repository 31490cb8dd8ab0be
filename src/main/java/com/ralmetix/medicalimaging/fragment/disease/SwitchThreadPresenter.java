/*
 * Loads the specialty list from the server, shows it in the view as groups with child entries, and
 * marks the current thread by matching the stored threadId against both group and child ids. The
 * request callback dismisses progress and passes the parser to refreshData, which keeps the list
 * for the click handlers. A click on a group with no children, or on any child, returns that
 * entry's id under "specialty_id" as the calling activity's OK result and finishes it.
 */
package com.ralmetix.medicalimaging.fragment.disease;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyContentBean;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;
import com.ralmetix.medicalimaging.parse.SpecialtyParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.DiseaseRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;

import java.util.List;

public class SwitchThreadPresenter implements SwitchThreadContract.Presenter {

    private SwitchThreadContract.View mSwithchThreadView;
    private SimpleRequest mRequest;
    /**
     * Filled only by a successful response; both click handlers index into it with the positions
     * the view reports, so they rely on the list having loaded first.
     */
    private List<SpecialtyResponseBean> mSpecialtyResponseBeans;
    /**
     * Read once, when the list is applied in filterThreadName, so setThreadId must be called
     * before the response arrives for the current name to be shown.
     */
    private String threadId;

    public SwitchThreadPresenter(SwitchThreadContract.View swithchThreadView) {
        mSwithchThreadView = swithchThreadView;
    }

    @Override
    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    @Override
    public void requestData(String fromType) {
        mRequest = new SimpleRequest<>("user/get_specialty_list_2_2_2", DiseaseRequestParams.swithchThreadOrBooksList(fromType), new SpecialtyParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Progress is dismissed before the code check, so it closes even when the response
                // fails.
                mSwithchThreadView.dismissProgress();
                refreshData(parser);
            }
        });
        HttpUtil.addRequest(mRequest);
    }

    @Override
    public void refreshData(BaseParser parser) {
        // "0" is the success code; for any other code the stored list and the current-thread name
        // stay as they were.
        if (TextUtils.equals(parser.getCode(), "0")) {
            mSpecialtyResponseBeans = ((SpecialtyParser) parser).getmSpecialtyResponseList();
            mSwithchThreadView.showList(mSpecialtyResponseBeans);
            filterThreadName(((SpecialtyParser) parser).getmSpecialtyResponseList());
        }
    }

    /**
     * Example: groups A (id "5", children "7" and "8") and B (id "9"). With threadId "8", A's id
     * does not match, so its children are scanned and child "8" sets the name; the inner break
     * leaves the outer loop running, which then checks B. With threadId "9", A and its children do
     * not match, and B sets its own name and returns.
     */
    private void filterThreadName(List<SpecialtyResponseBean> responseBeans) {
        if(responseBeans==null || responseBeans.size()<=0)return;
        for (int i = 0; i < responseBeans.size(); i++) {
            SpecialtyResponseBean responseBean = responseBeans.get(i);
            if(TextUtils.equals(responseBean.getId(),threadId)){// 一级分组
                mSwithchThreadView.setCurrentThread(responseBean.getName());
                return;
            }else{// 二级分组
                for (int j = 0; j < responseBean.getContent().size(); j++) {
                    SpecialtyContentBean contentBean = responseBean.getContent().get(j);
                    if(TextUtils.equals(contentBean.getId(),threadId)){
                        mSwithchThreadView.setCurrentThread(contentBean.getThread_name());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void cancelRequest() {
        // Only the most recent request is kept, and it is null until requestData has run.
        if(mRequest!=null){
            mRequest.cancel();
        }
    }

    @Override
    public void onGroupClick(Activity mContext, int groupPosition) {
        // A group with children is not returned as a result here; only a childless group closes
        // the screen with its own id.
        if (mSpecialtyResponseBeans.get(groupPosition).getContent().size() <= 0) {
            SpecialtyResponseBean mSpecialtyResponseBean = mSpecialtyResponseBeans.get(groupPosition);
            Intent intent = new Intent();
            intent.putExtra("specialty_id", mSpecialtyResponseBean.getId());
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }
    }

    @Override
    public void onChildClick(Activity mContext, int groupPosition, int childPosition) {
        // The child id, not the group id, goes back under the same "specialty_id" key.
        SpecialtyContentBean mSpecialtyContentBean = mSpecialtyResponseBeans.get(groupPosition).getContent().get(childPosition);
        Intent intent = new Intent();
        intent.putExtra("specialty_id", mSpecialtyContentBean.getId());
        mContext.setResult(Activity.RESULT_OK, intent);
        mContext.finish();
    }

}

/*
 * Declares how a thread-switch screen and its presenter work together. The presenter loads the
 * list for a type, handles the parsed response and group or child taps, and reports back through
 * dismissProgress, showList and setCurrentThread.
 */
package com.ralmetix.medicalimaging.fragment.disease;

import android.app.Activity;

import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;
import com.ralmetix.medicalimaging.mvp.BasePresenter;
import com.ralmetix.medicalimaging.mvp.BaseView;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.List;

public interface SwitchThreadContract {

    interface  View extends BaseView<BasePresenter> {
        public void dismissProgress();
        public void showList(List<SpecialtyResponseBean> list);
        public void setCurrentThread(String thradName);
    }

    interface Presenter extends  BasePresenter {
        public void requestData(String fromType);
        public void refreshData(BaseParser baseParser);
        public void cancelRequest();

        /**
         * Positions are the ones ExpandableListView passes to its click listeners.
         */
        public void onGroupClick(Activity activity, int groupPosition);
        public void onChildClick(Activity activity, int groupPosition, int childPosition);

        /**
         * The fragment calls this with the id from its arguments before it calls requestData.
         */
        public void setThreadId(String id);
    }
}

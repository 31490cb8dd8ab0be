/*
 * Pairs the list screens with their presenter. The view side receives progress, refresh,
 * load-state and list callbacks. The presenter side requests pages, handles each parsed response
 * and cancels the pending request.
 */
package com.ralmetix.medicalimaging.fragment.disease;

import com.ralmetix.medicalimaging.mvp.BasePresenter;
import com.ralmetix.medicalimaging.mvp.BaseView;
import com.ralmetix.medicalimaging.parse.SubjectParser;
import com.ralmetix.medicalimaging.request.BaseParser;

public interface SpecialDiseasesContract {
    interface View  extends BaseView<Presenter>{

        void dismissProgress();

        void setLoadState(boolean isLoadMore, int code);

        void resetPtrState();

        void resetListData();

        void showList(SubjectParser parser);
    }

    interface Presenter extends BasePresenter {

        /**
         * key is the thread value placed in the request URL and parameters.
         */
        void requestData(int pageNo, String key);

        void refreshData(BaseParser baseParser);

        void cancelRequest();
    }
}

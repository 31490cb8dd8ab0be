/*
 * Shows an expandable list of SpecialtyResponseBean groups from which a thread is picked, with a
 * label naming the current one. onCreateView creates the SwitchThreadPresenter, then initViews
 * reads the "thread_id" and "type" arguments and hands the thread id to the presenter. After that
 * it shows progress and requests the data for the type. The presenter answers through
 * dismissProgress, showList and setCurrentThread, and group and child taps reach it with their
 * positions.
 */
package com.ralmetix.medicalimaging.fragment.disease;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitlePopupAnimation;
import com.ralmetix.medicalimaging.adapter.SpecialDiseasesSwitchThreadAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

import java.util.List;

public class SpecialDiseasesSwitchThreadFragment extends BaseFragment
        implements SwitchThreadContract.View{
    private ExpandableListView listView;
    private TextView tvThread;
    private SpecialDiseasesSwitchThreadAdapter adapter;

    private SwitchThreadPresenter presenter;
    private String fromType;
    private String thradId;

    private View mView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_switchthread_lesion,container,false);
        // The presenter must exist before initViews, which calls presenter.setThreadId.
        presenter = new SwitchThreadPresenter(this);
        initViews();
        showProgress();
        // fromType is set only inside initViews, so this request has to come after it.
        presenter.requestData(fromType);
        return  mView;
    }


    private void initViews(){
        ((ActivityWithTitlePopupAnimation)getActivity()).setTitleLeftText(getActivity().getResources().getString(R.string.title_close));

        // getArguments() must not be null; a missing key gives a null string.
        thradId = getArguments().getString("thread_id");
        fromType = getArguments().getString("type");

        tvThread = (TextView)mView.findViewById(R.id.tv_thread);
        listView = (ExpandableListView)mView.findViewById(R.id.list_view);
        adapter = new SpecialDiseasesSwitchThreadAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(groupClick);
        listView.setOnChildClickListener(childClick);

        presenter.setThreadId(thradId);
    }


    @Override
    public void dismissProgress() {
        dismissPD();
    }

    @Override
    public void showList(List<SpecialtyResponseBean> list) {
        // The adapter gets the current thread id along with the list.
        adapter.replaceData(list, thradId);
    }

    @Override
    public void setCurrentThread(String thradName) {
        // The thread name is shown after a fixed label.
        tvThread.setText("当前选择的科室："+thradName);
    }

    ExpandableListView.OnGroupClickListener groupClick = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            presenter.onGroupClick(getActivity(),groupPosition);
            // Returning false leaves the ExpandableListView's own handling in place, so the group
            // still expands or collapses.
            return false;
        }
    };

    ExpandableListView.OnChildClickListener childClick = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            presenter.onChildClick(getActivity(),groupPosition,childPosition);
            // Returns false, so the tap is not marked as consumed.
            return false;
        }
    };


    @Override
    public void onDestroyView() {
        // Asks the presenter to cancel its request before the views are destroyed.
        presenter.cancelRequest();
        super.onDestroyView();
    }
}

/*
 * Creates a discussion group through the RongIM chat SDK and adds members to an existing one.
 * onActivityCreated seeds the shared userIds list with the current user and a fixed second id, and
 * fetches one fixed discussion only to log it. The create button sends that list to
 * createDiscussionChat; on success it shows the new id, copies it into the group field and mutes
 * the discussion through setDisturb. The add button replaces userIds with the single id typed in
 * et_uid and adds it to the discussion named in et_group, so a create pressed after an add uses
 * that rewritten list.
 */
package com.ralmetix.medicalimaging.fragment.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.List;

public class CreateDiscussionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Member ids shared by both buttons; what it holds depends on which path ran last, since each
     * one rewrites it.
     */
    private final List<String> userIds = new ArrayList<>();

    private Button btnCreateDiscussion;
    private Button btnAdd;
    private TextView tv_discussionid;
    private EditText et_uid;
    private EditText et_group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_discussion, container, false);
        btnCreateDiscussion = (Button) view.findViewById(R.id.btn_creatediscussion);
        btnAdd = (Button) view.findViewById(R.id.btn_add);
        tv_discussionid = (TextView) view.findViewById(R.id.tv_discussionid);
        et_uid = (EditText) view.findViewById(R.id.et_uid);
        et_group = (EditText) view.findViewById(R.id.et_group);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnCreateDiscussion.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // Cleared before seeding so running onActivityCreated again does not append duplicate
        // entries.
        userIds.clear();
        userIds.add(UserData.getUid());
        userIds.add("264793");
        // The fetched discussion is only logged, and errors are ignored.
        RongIM.getInstance().getDiscussion("fbee4e7d-b9ed-4386-aa48-4350ded22703", new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                L.e("getDiscussion " + discussion);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_creatediscussion:
                // Each callback below calls dismissPD, so the progress dialog closes whether
                // creation succeeds or fails.
                showProgress();
                RongIM.getInstance().createDiscussionChat(getActivity(), userIds, "直播讨论组", new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(String s) {
                        dismissPD();
                        L.e("createDiscussion " + s);
                        tv_discussionid.setText(s);
                        // Copying the new id into the group field lets the add button target this
                        // discussion without retyping it.
                        et_group.setText(s);
                        setDisturb(s);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        dismissPD();
                        new ToastView(errorCode.getMessage()).showCenter();
                    }
                });
                break;
            case R.id.btn_add:
                // The list is cleared before the blank-input check, so an early return still
                // leaves it empty for a later create.
                userIds.clear();
                String uid = et_uid.getText().toString().trim();
                String groupId = et_group.getText().toString().trim();
                // Both the member id and the discussion id are required; when either is blank
                // nothing is sent and no message is shown.
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(groupId)) {
                    return;
                }
                userIds.add(uid);
                showProgress();
                RongIM.getInstance().addMemberToDiscussion(groupId, userIds, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        dismissPD();
                        new ToastView("添加成功 ").showCenter();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        dismissPD();
                        new ToastView(errorCode.getMessage()).showCenter();
                    }
                });


                break;
        }
    }

    /**
     * Sets do-not-disturb on the given discussion id; only a failure is reported, as a centered
     * toast.
     */
    private void setDisturb(String did) {
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.DISCUSSION, did, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                new ToastView(errorCode.getMessage()).showCenter();
            }
        });
    }
}

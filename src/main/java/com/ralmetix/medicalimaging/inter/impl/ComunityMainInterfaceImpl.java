/*
 * Builds and shows two popup menus anchored below a given view: a post-type menu and a vote menu.
 * Each popup and each item is created on the first call that needs it and reused afterwards.
 * Because of this, every click listener keeps the Activity passed on the call that created it. The
 * post-type entries clear the shared App.mSelectedImgs before leaving. They also record in isE
 * whether the entry made by createEItem was the one last chosen, and callers read this through
 * isE(). Both methods do nothing when activity is null.
 */
package com.ralmetix.medicalimaging.inter.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.TextAnswerActivity;
import com.ralmetix.medicalimaging.activity.forum.TextVoteActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.FangWechatPhotoView;
import com.ralmetix.medicalimaging.inter.ComunityMainInterface;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MenuPopWindow;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

public class ComunityMainInterfaceImpl implements ComunityMainInterface {
    /**
     * Created on the first createDiscussWindow call and kept for this object's lifetime. The item
     * fields below are each added to it at most once, because each is built only while it is still
     * null.
     */
    private MenuPopWindow caseGroupPopWindow = null;
    private MenuPopWindow.MenuPopWindowItem caseReviewItem = null;
    private MenuPopWindow.MenuPopWindowItem eLisnTi = null;
    private MenuPopWindow.MenuPopWindowItem fastCallItem = null;

    /**
     * A separate popup used only by createAnswersVote and built on its first call.
     */
    private MenuPopWindow voteGroupPopWindow = null;
    private MenuPopWindow.MenuPopWindowItem textAnswerItem = null;
    private MenuPopWindow.MenuPopWindowItem textVoteItem = null;
    private MenuPopWindow.MenuPopWindowItem textQuestionItem = null;
    /**
     * Starts false and is set true only by the createEItem entry's click. The fast-call and
     * text-answer clicks reset it to false, and so does the case-review click when its dialog
     * check passes.
     */
    private boolean isE = false;

    @Override
    public void createDiscussWindow(final Activity activity, View view) {
        if (activity != null) {
            if (caseGroupPopWindow == null) {
                caseGroupPopWindow = new MenuPopWindow(activity);
            }
            // The extra entry is created the first time a call sees UserData.isE() return true.
            // Once created it stays in the popup even if that check later returns false.
            if (UserData.isE()) {
                if (eLisnTi == null) {
                    eLisnTi = caseGroupPopWindow.createEItem();
                    eLisnTi.setItemTitle("临床会诊");
                    eLisnTi.setItemImg(R.drawable.group_chat_start);
                    eLisnTi.setItemDesc("医联体");
                    eLisnTi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the shared selection before opening the composer keeps
                            // photos from an earlier post from carrying over.
                            if (App.mSelectedImgs != null) {
                                App.mSelectedImgs.clear();
                            }
                            isE = true;

                            JumpUtil.gotoELianTiSimpleActivity(activity, (byte) 1);
                            caseGroupPopWindow.dismissWindow();
                        }
                    });
                }

            }
            if (caseReviewItem == null) {
                caseReviewItem = caseGroupPopWindow.createItem();
                caseReviewItem.setItemTitle("品牌病例");
                caseReviewItem.setItemImg(R.drawable.icon_case_review);
                caseReviewItem.setItemDesc("展示个人品牌");
                caseReviewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (App.mSelectedImgs != null) {
                            App.mSelectedImgs.clear();
                        }
                        // DialogUtil.showShenQingDialog decides whether to go on. On true, the
                        // simple-post screen opens and isE is reset. On false, the popup only
                        // closes and isE keeps its earlier value. The selection has been cleared
                        // in both cases.
                        if (DialogUtil.showShenQingDialog(activity)) {
                            JumpUtil.gotoSimplePost(activity, (byte) 1);
                            caseGroupPopWindow.dismissWindow();
                            isE = false;
                        } else {
                            caseGroupPopWindow.dismissWindow();
                        }

                    }
                });
            }

            if (fastCallItem == null) {
                fastCallItem = caseGroupPopWindow.createItem();
                fastCallItem.setItemTitle("互助悬赏");
                fastCallItem.setItemImg(R.drawable.icon_troubleshooting_help);
                fastCallItem.setItemDesc("相互启发思路");
                fastCallItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (App.mSelectedImgs != null) {
                            App.mSelectedImgs.clear();
                        }
                        isE = false;
                        // This entry opens a dialog styled with BottomDialogStyle, with
                        // setHuzhu(true), instead of starting a screen. The popup is dismissed
                        // after the dialog is shown.
                        FangWechatPhotoView fangWechatPhotoView = new FangWechatPhotoView(activity, R.style.BottomDialogStyle);
                        fangWechatPhotoView.setActivity(activity);
                        fangWechatPhotoView.setHuzhu(true);
                        fangWechatPhotoView.show();
                        caseGroupPopWindow.dismissWindow();
                    }
                });
            }
            // textAnswerItem belongs to this window only; createAnswersVote keeps its own item.
            if (textAnswerItem == null) {
                textAnswerItem = caseGroupPopWindow.createItem();
                textAnswerItem.setItemTitle("问答投票");
                textAnswerItem.setItemImg(R.drawable.icon_text_question);
                textAnswerItem.setItemDesc("医友观点交流");
                textAnswerItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (App.mSelectedImgs != null) {
                            App.mSelectedImgs.clear();
                        }
                        isE = false;
                        JumpUtil.intentTextAnswerVoteFragment(activity);
                        caseGroupPopWindow.dismissWindow();
                    }
                });
            }
            // The popup is shown on every call, including repeat calls that only reuse the
            // existing items.
            caseGroupPopWindow.showBelowView(view);
        }
    }

    public boolean isE() {
        return isE;
    }

    @Override
    public void createAnswersVote(final Activity activity, View view) {
        if (activity != null) {
            if (voteGroupPopWindow == null) {
                voteGroupPopWindow = new MenuPopWindow(activity);
            }
            // Unlike the discuss menu, these entries neither clear App.mSelectedImgs nor touch
            // isE. Each one starts its activity with a plain explicit Intent and then closes the
            // popup.
            if (textQuestionItem == null) {
                textQuestionItem = voteGroupPopWindow.createItem();
                textQuestionItem.setItemTitle("文字提问");
                textQuestionItem.setItemImg(R.drawable.icon_text_question);
                textQuestionItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, TextAnswerActivity.class);
                        activity.startActivity(intent);
                        voteGroupPopWindow.dismissWindow();
                    }
                });
            }

            if(textVoteItem == null){
                textVoteItem = voteGroupPopWindow.createItem();
                textVoteItem.setItemTitle("文字投票");
                textVoteItem.setItemImg(R.drawable.icon_text_voting);
                textVoteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, TextVoteActivity.class);
                        activity.startActivity(intent);
                        voteGroupPopWindow.dismissWindow();
                    }
                });
            }
            voteGroupPopWindow.showBelowView(view);
        }
    }
}

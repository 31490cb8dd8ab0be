/*
 * Lets a signed-in user review and complete their profile, then submits it to the server. After
 * the activity is created, the form is filled from the server's short user info. Hospital, major,
 * work role and school are chosen in separate picker activities, and their results come back
 * through onActivityResult into the shared mInfoDetail and the matching views. Education uses an
 * in-place single-choice dialog, and the nickname is checked with the server when its field loses
 * focus. Pressing next validates the form, copies it into mInfoDetail, saves it locally and sends
 * it. On success it broadcasts, opens the verify screen and closes the host activity.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.ActivitySelectProfession;
import com.ralmetix.medicalimaging.activity.D0_SpecialtyActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitleAdjustResize;
import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoHospitalActivity;
import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoSchoolActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.EditUserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.util.BroadcastUtil;
import com.ralmetix.medicalimaging.parse.ParseUserInfo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.request.manager.UserCenterRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用戶信息完善
 */
public class VerifyInfoFragment extends BaseFragment implements View.OnClickListener, ActivityWithTitleAdjustResize.OnBackPressedListener {
    /**
     * Working copy of the user's details. It starts from the local store in initView, pickers edit
     * it, checkFiles overwrites it from the form, and saveUserInfo sends it. It may be null if the
     * store has none, in which case checkFiles creates one.
     */
    private UserInfoDetail mInfoDetail = null;
    private static final int CHOOSE_WORK_ROLE = 100;
    private static final int CHOOSE_SCHOOL = 10082;
    private EditText etTrueName, etNickName, etAge, etSchool, etEmail,etAddress;
    private RadioButton rbMale, rbFemale;
    private TextView tvWorkRole, tvHospital, tvEducation, tvCheckNickname, tvMajor;
    private View view;
    /**
     * Holds the specialty id returned by the major picker. It stays null until that picker
     * returns.
     */
    private String roleId;
    private UserInfoBean userInfoBean;
    private String[] educationArray;
    /**
     * Index preselected when the education dialog opens. Each pick updates it, so reopening shows
     * the last choice. It starts at 0 whatever education was loaded.
     */
    private int defaultItem=0;
    /**
     * Builder is created once and reused on each opening of the education dialog.
     */
    private AlertDialog.Builder alertDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView looks up all child views from it later.
        view =inflater.inflate(R.layout.verify_base_message_layout,container , false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because refreshData writes into the views that initView looks
        // up.
        initView();
        requestData();
    }

    private void requestData() {
        // The progress indicator is dismissed in the callback, before the response is parsed.
        showProgress();
        JSONObject jsonObject=new JSONObject();
        try {
            // A failed put is only logged, and the request is still sent with whatever the object
            // holds.
            jsonObject.put("author_id", UserData.getUid(App.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request=new SimpleRequest<>("user/short_userinfo", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                parserData(parser);
            }
        });
        HttpUtil.addRequest(request);
    }

    private void parserData(BaseParser parser){
        // Code "0" means success; any other code shows the server's tip and leaves the form
        // unchanged.
        if (TextUtils.equals(parser.getCode(), "0")) {
            try {
                userInfoBean=ParseUserInfo.parseUserInfo(parser.getString());
                // The server copy is saved locally before it is shown.
                UserData.saveUserDetailInfo(getActivity(), userInfoBean);
                refreshData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new ToastView(parser.getTips()).showCenter();
        }
    }

    private void initView() {
        mInfoDetail= UserData.getUserInfoDetail(getActivity());
        // The host must be an ActivityWithTitleAdjustResize or this cast throws. Registering here
        // routes back presses to onBack.
        ActivityWithTitleAdjustResize activity= (ActivityWithTitleAdjustResize) getActivity();
        activity.setBackPressedListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        // Hides four views of the shared layout that this screen does not use.
        for (int id : new int[]{R.id.ll_verify_title, R.id.tv_back, R.id.tv_submit, R.id.et_name}) view.findViewById(id).setVisibility(View.GONE);
        etTrueName= (EditText) view.findViewById(R.id.et_true_name);
        etNickName= (EditText) view.findViewById(R.id.et_nick_name);
        etAge= (EditText) view.findViewById(R.id.et_age);
        rbMale= (RadioButton) view.findViewById(R.id.rb_male);
        rbFemale= (RadioButton) view.findViewById(R.id.rb_female);
        tvWorkRole= (TextView) view.findViewById(R.id.tv_work_role);
        tvHospital= (TextView) view.findViewById(R.id.tv_hospital);
        tvEducation= (TextView) view.findViewById(R.id.tv_education);
        tvCheckNickname= (TextView) view.findViewById(R.id.tv_check_nickname);
        tvMajor= (TextView) view.findViewById(R.id.tv_major);
        etSchool= (EditText) view.findViewById(R.id.et_school);
        etEmail= (EditText) view.findViewById(R.id.et_email);
        etAddress= (EditText) view.findViewById(R.id.et_address);

        tvWorkRole.setOnClickListener(this);
        tvHospital.setOnClickListener(this);
        tvEducation.setOnClickListener(this);
        tvMajor.setOnClickListener(this);
        etSchool.setOnClickListener(this);
        // The nickname is checked only when focus leaves the field, not on each keystroke, using
        // the trimmed text.
        etNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            String nickName= etNickName.getText().toString().trim();
            if(!hasFocus)
                checkUserNickName(nickName);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // tvHospital is disabled once the role 医学生 is picked, so its case cannot fire then.
        switch (v.getId()) {
            case R.id.tv_hospital:
                gotoChooseHospital();
                break;
            case R.id.tv_major:
                gotoChooseMajor();
                break;
            case R.id.btn_next:
                saveUserInfo();
                break;
            case R.id.tv_work_role:
                gotoChooseWorkRole();
                break;
            case R.id.tv_education:
                showEducationDialog();
                break;
            case R.id.et_school:
                gotoSchool("毕业院校");
                break;
        }
    }

    /**选择学校*/
    private void gotoSchool(String title) {
        Intent mIntent = new Intent(getActivity(), EditUserInfoSchoolActivity.class);
        // Sends type 24 and the title to the picker, whose answer returns under CHOOSE_SCHOOL.
        mIntent.putExtra("type", 24);
        mIntent.putExtra("title", title);
        startActivityForResult(mIntent, CHOOSE_SCHOOL);
    }

    private void saveUserInfo() {
        // checkFiles also copies the form into mInfoDetail and the local store. The request
        // therefore carries the form's values, and the local copy is updated before the server
        // answers, even if the server then fails.
        if (checkFiles()) {
            showProgress(R.string.hold_on, true);
            UserCenterRequestParams.editUserInfo("1", mInfoDetail, "", "", "", new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    dismissPD();
                    // Success needs both code "0" and a non-null userinfo. With code "0" but no
                    // userinfo, only the progress indicator is dismissed.
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        EditUserInfoBean  userInfoBean= GsonUtils.getInstance().fromJson(parser.getString(), EditUserInfoBean.class);
                        if (userInfoBean.getUserinfo()!=null) {
                            UserData.saveUserDetailInfoAfterModify(getActivity(), userInfoBean.getUserinfo());
                            new ToastView(getActivity(), getString(R.string.change_success)).showCenter();
                            sendBroadCast();
                            // The verify screen is opened before the host activity finishes, so
                            // this screen leaves the back stack.
                            JumpUtil.intentUserInfoVerifyActivity(getActivity());
                            getActivity().finish();
                        }
                    } else {
                        new ToastView(getActivity(), parser.getTips()).showCenter();
                    }
                }
            });
        }
    }
    private void sendBroadCast() {
        // Announces the profile change under this action name through BroadcastUtil.
        Intent intent = new Intent("BroadcastAction_01");
        BroadcastUtil.sendBroadcast(intent);
    }

    private boolean checkFiles() {
        String tips = "";
        String trueName = getViewContent(etTrueName);
        String nickName = getViewContent(etNickName);
        // Female maps to "0" and male to "1". With neither button checked, an empty string is
        // stored.
        String sex = "";
        if (rbFemale.isChecked()) {
            sex = "0";
        } else if (rbMale.isChecked()) {
            sex = "1";
        }
        String age = getViewContent(etAge);
        String postTitle = getViewContent(tvWorkRole);
        String thread = getViewContent(tvMajor);
        String hospital = getViewContent(tvHospital);
        String education = getViewContent(tvEducation);
        String school = getViewContent(etSchool);
        String email = getViewContent(etEmail);
        // Only the first missing required field is reported, in this order: true name, work role,
        // major, hospital (not required for 医学生). Nickname, age, education, school and email may be empty.
        if (TextUtils.isEmpty(trueName)) {
            tips = getString(R.string.truename_empty_tip);
        } else if (TextUtils.isEmpty(postTitle)) {
            tips = getString(R.string.thread_empty_tip);
        } else if (TextUtils.isEmpty(thread)) {
            tips = getString(R.string.choose_department);
        } else if (TextUtils.isEmpty(hospital) && !TextUtils.equals("医学生", postTitle)) {
            tips = getString(R.string.choose_hospital);
        }
        if (!TextUtils.isEmpty(tips)) {
            new ToastView(tips).showCenter();
            return false;
        }
        if (mInfoDetail == null)
            mInfoDetail = new UserInfoDetail();
        mInfoDetail.setTruename(trueName);
        mInfoDetail.setUsername(nickName);
        mInfoDetail.setSex(sex);
        mInfoDetail.setAge(age);
        // The stored thread is the specialty id from the major picker, not the displayed major
        // text checked above. Until that picker returns, the thread already held is kept.
        if (roleId != null)
            mInfoDetail.setThread(roleId);
        mInfoDetail.setPost_title(postTitle);
        mInfoDetail.setPractice_hospital(hospital);
        mInfoDetail.setEducation(education);
        mInfoDetail.setAcademy(school);
        mInfoDetail.setEmail(email);
        // The address text goes into the hospital property, while the picked hospital name goes
        // into practice_hospital.
        mInfoDetail.setHospital(getViewContent(etAddress));
        // Persists the edited copy locally before saveUserInfo sends it.
        UserData.saveUserDetailInfoAfterModify(getActivity(), mInfoDetail);
        return true;
    }

    private String getViewContent(View view) {
        // This works for both EditText and TextView, since EditText extends TextView. Trimming
        // makes whitespace-only input count as empty.
        return ((TextView) view).getText().toString().trim();
    }


    private void gotoChooseHospital() {
        Intent mIntent = new Intent(getActivity(), EditUserInfoHospitalActivity.class);
        // Sends type 11 and a title. The picker answers under request code 102 with "value" and
        // "code_value" extras.
        mIntent.putExtra("type", 11);
        mIntent.putExtra("title", "医院");
        startActivityForResult(mIntent, 102);
    }


    private void gotoChooseWorkRole() {
        Intent intentEmail = new Intent(getActivity(), ActivitySelectProfession.class);
        startActivityForResult(intentEmail, CHOOSE_WORK_ROLE);
    }



    private void gotoChooseMajor() {
        Intent mIntent = new Intent(getActivity(), D0_SpecialtyActivity.class);
        // The answer comes back under request code 12. The next line makes the picker slide in
        // from the bottom.
        startActivityForResult(mIntent, 12);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }


    @Override
    public void onBack() {
        // Reached through the listener registered in initView, and shows the cancel dialog from
        // DialogUtil.
        DialogUtil.cancelVerifyDialog(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that arrives without an intent is ignored for every request code.
        if (data != null) {
            switch (requestCode) {
                // Request 3 only passes RESULT_OK on to the host activity.
                case 3:
                    getActivity().setResult(Activity.RESULT_OK);
                    break;
                case 12:
                    // The major picker signals success with ConfigUtil.RESPONSE_CODE_SPECIALTY
                    // rather than RESULT_OK. The name is shown, and the id is stored both in
                    // mInfoDetail and in roleId, so checkFiles keeps it.
                    if (resultCode == ConfigUtil.RESPONSE_CODE_SPECIALTY) {
                        String tagname = data.getStringExtra("specialty_name");
                        roleId= data.getStringExtra("specialty_id");
                        mInfoDetail.setThread_name(tagname);
                        mInfoDetail.setThread(roleId);
                        tvMajor.setText(mInfoDetail.getThread_name());
                    }
                    break;
                case CHOOSE_WORK_ROLE:
                    if (resultCode == getActivity().RESULT_OK) {
                        String postTitle = data.getStringExtra("name");
                        if (!TextUtils.isEmpty(postTitle)) {
                            mInfoDetail.setPost_title(postTitle);
                            tvWorkRole.setText(mInfoDetail.getPost_title());
                            // The role 医学生 disables the hospital picker, matching its exemption in
                            // checkFiles. Any other role re-enables it.
                            if(TextUtils.equals("医学生",postTitle)){
                                tvHospital.setClickable(false);
                                tvHospital.setEnabled(false);
                            }else {
                                tvHospital.setClickable(true);
                                tvHospital.setEnabled(true);
                            }
                        }
                    }
                    break;
                case 102:
                    if (resultCode == getActivity().RESULT_OK) {
                        String hospital = data.getExtras().getString("value");
                        String code =data.getExtras().getString("code_value");
                        // An empty hospital name is ignored, so the previous hospital and its code
                        // are kept.
                        if (!TextUtils.isEmpty(hospital)) {
                            mInfoDetail.setHospital_code(code);
                            mInfoDetail.setPractice_hospital(hospital);
                            tvHospital.setText(mInfoDetail.getPractice_hospital());
                        }
                    }
                    break;
                case CHOOSE_SCHOOL:
                    // This case has no resultCode check. The school text is replaced whenever the
                    // picker returns an intent.
                    String value = data.getExtras().getString("value");
                    data.getExtras().getInt("type");
                    etSchool.setText(value);

                    break;
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        UserInfoDetail detail=userInfoBean.getUser_info();
        // A username starting with "医友_" is treated as the system default. For "医友_123", the field
        // is emptied and the hint shows "医友_123". If the user leaves it empty, checkFiles stores
        // an empty username.
        if(detail.getUsername().startsWith("医友_")){
            etNickName.setText("");
            etNickName.setHint("轻盈昵称(系统默认：" +detail.getUsername() + ")");
        }
        else
            etNickName.setText(detail.getUsername());
        etTrueName.setText(detail.getTruename());
        tvHospital.setText(detail.getPractice_hospital());
        tvWorkRole.setText(detail.getPost_title());
        tvMajor.setText(detail.getThread_name());
        tvEducation.setText(detail.getEducation());
        // "1" checks the male button and any other value the female one; an empty value or "3"
        // (unspecified) checks neither.
        if(TextUtils.equals(detail.getSex(), "1"))
            rbMale.setChecked(true);
        else if(!TextUtils.isEmpty(detail.getSex()) && !TextUtils.equals(detail.getSex(), "3"))
            rbFemale.setChecked(true);
        etAge.setText(detail.getAge());
        etSchool.setText(detail.getAcademy());
        etAddress.setText(detail.getHospital());
        // An email equal to "null" in any letter case is shown as an empty field.
        if(TextUtils.isEmpty(detail.getEmail()) || TextUtils.equals(detail.getEmail().toLowerCase(),"null"))
            etEmail.setText("");
        else
            etEmail.setText(detail.getEmail());
    }

    /**
     * 用户昵称检测
     */
    private void checkUserNickName(String nickName){
        // An empty nickname only shows a tip; no request is sent.
        if (TextUtils.isEmpty(nickName)) {
            new ToastView(getActivity(), getString(R.string.username_empty_tip)).showCenter();
        } else {
            JSONObject param=new JSONObject();
            try {
                param.put("username",nickName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SimpleRequest checkNameRequest=new SimpleRequest("user/check_user_nickname", param, new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    // Status "0" means the name is taken: the label reads 已存在 with the rejecting
                    // icon. Status "1" clears the label and shows the accepting icon. Other
                    // statuses leave the label as it was. The outcome only changes the label, and
                    // checkFiles does not read it.
                    if(TextUtils.equals(parser.getCode(),"0")){
                        try {
                           String mStatusTemp=parser.getJsonObject().getString("status");
                            if(TextUtils.equals("0",mStatusTemp)){
                                tvCheckNickname.setText("已存在");
                                AppUtils.setViewDrawableRight(tvCheckNickname, App.getContext().getResources().getDrawable(R.drawable.icon_regist_unbingo));
                            }else if(TextUtils.equals("1",mStatusTemp)) {
                                tvCheckNickname.setText("");
                                AppUtils.setViewDrawableRight(tvCheckNickname, App.getContext().getResources().getDrawable(R.drawable.icon_regist_binggo));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else  new ToastView(parser.getTips()).showCenter();
                }
            });
            HttpUtil.addRequest(checkNameRequest);
        }
    }

    private boolean isEmail( String inputEmail){
        String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern pattern = Pattern.compile(check);
        Matcher matcher = pattern.matcher(inputEmail);
        return matcher.matches();
    }

    /**
     * 显示选择学历的Dialog
     */
    private void showEducationDialog(){
        // The array is loaded from resources on first use and reused afterwards.
        if(educationArray==null||educationArray.length==0)
            educationArray=getResources().getStringArray(R.array.education);
        if(alertDialog==null){
            alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("选择学历");
        }

        // The items are set again on every opening, with defaultItem preselected. A pick stores
        // the index, writes the text to tvEducation and closes the dialog.
        alertDialog.setSingleChoiceItems(educationArray, defaultItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                defaultItem = which;
                tvEducation.setText(educationArray[which]);
                dialog.dismiss();
            }
        }).create();
        alertDialog.show();
    }
}

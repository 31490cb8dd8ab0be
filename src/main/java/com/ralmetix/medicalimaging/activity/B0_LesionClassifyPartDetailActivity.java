/*
 * Shows one disease's detail as a list of attribute rows, with a header holding an image pager and
 * a grid of case tiles, and a contributor footer. On creation it reads the disease id and name
 * from the intent, builds the views, renders any detail serialized earlier into the app cache
 * directory, then requests "disease/disease" from the server. A successful reply, or the encrypted
 * and compressed payload handed to didGetMessage, is parsed, written back to the same cache file
 * and rendered by setData. setData and setPhotoData share the diseaseDetailCases and caseImgs
 * fields with the click and page listeners, so tapping a case tile swaps the pager to that case's
 * images and tapping an image opens the full-screen gallery at the same position. A photo taken
 * with the camera is added to the shared App.mSelectedImgs list.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.B0_LesionCaseNameAdapter;
import com.ralmetix.medicalimaging.adapter.B0_LesionClassifyPartDetailAdapter;
import com.ralmetix.medicalimaging.adapter.LesionDetailImgsAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.CaseImg;
import com.ralmetix.medicalimaging.bean.DiseaseDetail;
import com.ralmetix.medicalimaging.bean.DiseaseDetailCase;
import com.ralmetix.medicalimaging.parse.AbstractFastJsonParse;
import com.ralmetix.medicalimaging.parse.ParseLesionClassifyPartDetail;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.DataUtils;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ChooseSearchPlatformDialog;
import com.ralmetix.medicalimaging.widget.ContributerListDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.wdiget.dialogsview.ChildViewpager;
import com.ralmetix.medicalimaging.widget.dialogsview.PickImagePopupWindow;
import com.ralmetix.medicalimaging.widget.imagepicker.LocalPhotoActivity;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class B0_LesionClassifyPartDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, PickImagePopupWindow.TypeSelectedListener {

    private ListView lv_lesion_classify_detail_content;
    private B0_LesionClassifyPartDetailAdapter adapter;
    private TextView tv_title, tv_back;
    private View headView;
    private ChildViewpager ralmetix_lesion_detail_imgviewpager;
    private GridView gv_lesion_case;
    /**
     * Upper bound below which an "add_case" placeholder tile is appended to the case grid; with 6
     * or more cases no placeholder is shown.
     */
    private static final int LIMIT_COUNT = 6;
    /**
     * Case list taken from the current DiseaseDetail; setData may append a placeholder to it, so
     * its entries match the grid tiles one to one.
     */
    private List<DiseaseDetailCase> diseaseDetailCases;
    private B0_LesionCaseNameAdapter mAdapter;
    private TextView tv_footer_contributor;
    private View footerView;
    private View mView;
    private TextView ralmetix_lesion_picture_title;
    /**
     * Images of the case shown in the pager; the pager listeners read this field when they fire,
     * so they follow case switches.
     */
    private List<CaseImg> caseImgs;
    private String disease_id;
    private LesionDetailImgsAdapter mImgsAdapter;
    private ChooseSearchPlatformDialog mChooseSearchPlatformDialog;
    private String ch_disease_name;
    /**
     * Last string received in a what == 0 handler message, passed to the search-platform dialog.
     */
    private String key;
    /**
     * Most recently loaded detail, from cache or network; it is cleared before each load so a
     * failed read leaves it null and setData is skipped.
     */
    private DiseaseDetail diseaseDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getData must run before initViews, which puts ch_disease_name into the title, and before
        // getCacheData, which builds the cache path from both extras. The cached copy is rendered
        // first and the network reply then replaces it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0_lesion_classify_part_detail);
        getData();
        initViews();
        getCacheData();
        getDiseaseDetail();
    }

    @Override
    protected void onResume() {
        // Start and end use the same page name so the analytics page session pairs up with
        // onPause.
        UMUtil.onPageStart("disease_search_detail_view");
        super.onResume();
    }

    @Override
    protected void onPause() {
        UMUtil.onPageEnd("disease_search_detail_view");
        super.onPause();
    }

    /**
     * Reads <cacheDir>/<disease_id>_<name>.ser, with every "/" removed from the name so it cannot
     * form a subdirectory; for example id "12" and name "A/B" give "12_AB.ser". A missing file
     * does nothing; a corrupt stream or an unresolvable class is only logged, leaving
     * diseaseDetail null so nothing is rendered.
     */
    private void getCacheData() {
        try {
            diseaseDetail = null;
            String ch_diseasename = ch_disease_name.replace("/", "");
            File file = new File(this.getCacheDir() + "/" + disease_id + "_" + ch_diseasename + ".ser");
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(this.getCacheDir() + "/" + disease_id + "_" + ch_diseasename + ".ser");
                try {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    diseaseDetail = (DiseaseDetail) ois.readObject();
                } finally {
                    // Closed in finally so the file is released even when readObject throws; the
                    // exception then reaches the outer catches.
                    fis.close();
                }
                if (diseaseDetail != null) {
                    setData();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        // Rebuilds every adapter from diseaseDetail; this runs up to twice per screen, cached copy
        // then fresh reply, and each call replaces the previous adapters.
        adapter = new B0_LesionClassifyPartDetailAdapter(this, diseaseDetail.getAttr(),handler);
        lv_lesion_classify_detail_content.setAdapter(adapter);
        tv_title.setText(diseaseDetail.getDisease_name());
        diseaseDetailCases = diseaseDetail.getDisease_case_content();
        // Footer visibility is decided from the real case count before the placeholder is added
        // below; deciding it afterwards would show the footer for a disease with no cases.
        if (diseaseDetailCases.size() == 0) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }

        // Also runs before the placeholder is appended, so an empty case list leaves the pager
        // untouched and index 0 is always a real case.
        setPhotoData(0);

        // For example 3 cases give 4 tiles, the last one "add_case"; 6 cases give 6 tiles and no
        // placeholder.
        if (diseaseDetailCases.size() < LIMIT_COUNT) {
            DiseaseDetailCase diseaseDetailCase = new DiseaseDetailCase();
            diseaseDetailCase.setCase_name("add_case");
            diseaseDetailCases.add(diseaseDetailCase);
        }
        // After the placeholder step the list is never empty, so "case1" is always the name passed
        // as the highlighted case.
        String current_case_name = "";
        if (diseaseDetailCases.size() > 0) {
            current_case_name = "case1";
        }
        mAdapter = new B0_LesionCaseNameAdapter(this, diseaseDetailCases, current_case_name);
        gv_lesion_case.setAdapter(mAdapter);

    }

    /**
     * Points the header pager at the images of case item, sized to the full screen width and the
     * getImgHeight height; every call installs a new adapter and new listeners. Callers only pass
     * indexes of real cases, never the placeholder tile.
     */
    private void setPhotoData(int item) {
        if(diseaseDetailCases.size()>0){
            DiseaseDetailCase diseaseDetailCase=diseaseDetailCases.get(item);
            caseImgs=null;
            caseImgs=diseaseDetailCase.getCaseImgs();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ralmetix_lesion_detail_imgviewpager.getLayoutParams();

            // The "1 of N" counter appears only for two or more images; a single image hides it.
            if (caseImgs.size() > 1) {

                ralmetix_lesion_picture_title.setVisibility(View.VISIBLE);
                ralmetix_lesion_picture_title.setText("1 of " + caseImgs.size());
            } else {

                ralmetix_lesion_picture_title.setVisibility(View.GONE);
            }
            params.height = (int) getImgHeight();
            params.width = ScreenUtils.getScreenWidth(this);
            ralmetix_lesion_detail_imgviewpager.setLayoutParams(params);
            mImgsAdapter = new LesionDetailImgsAdapter(this, caseImgs, getImgHeight());
            ralmetix_lesion_detail_imgviewpager.setAdapter(mImgsAdapter);
            // Reads caseImgs at event time, so the counter reflects the case selected when the
            // page changes.
            ralmetix_lesion_detail_imgviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    ralmetix_lesion_picture_title.setText((position + 1) + " of " + caseImgs.size());
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });
            // A single tap opens the gallery with the images serialized to JSON and the pager's
            // current index; if serialization throws, the gallery still starts, without those
            // extras.
            ralmetix_lesion_detail_imgviewpager.setOnSingleTouchListener(new ChildViewpager.OnSingleTouchListener() {
                @Override
                public void onSingleTouch() {
                    Intent intent = new Intent(B0_LesionClassifyPartDetailActivity.this, B0_LesionGlarryActivity.class);
                    try {
                        String data = AbstractFastJsonParse.createCaseImgJson(caseImgs);
                        intent.putExtra("data", data);
                        intent.putExtra("current", ralmetix_lesion_detail_imgviewpager.getCurrentItem());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Three quarters of the screen height minus a fifteenth of it, in integer arithmetic: a
     * 1920-pixel screen gives 1440 - 128 = 1312.
     */
    private float getImgHeight() {
        return ScreenUtils.getScreenHeight(this) * 3 / 4 - ScreenUtils.getScreenHeight(this) / 15;
    }

    /**
     * Posts {"disease_id": ...} to "disease/disease"; the callback hands the parsed reply to
     * refreshData.
     */
    private void getDiseaseDetail() {
        JSONObject subObject = null;
        try {
            subObject = new JSONObject();
            subObject.put("disease_id", disease_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SimpleRequest<BaseParser> request = new SimpleRequest<BaseParser>("disease/disease", subObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                refreshData(parser);
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * A code of "0" marks success: the "response" member of the body is parsed into a
     * DiseaseDetail, written over the cache file that getCacheData reads, then rendered. Any other
     * code shows the server's tips in a toast and leaves the current screen as it is. A failed
     * cache write is only logged and does not stop rendering.
     */
    private void refreshData(BaseParser parser) {
        dismissPd();
        if (TextUtils.equals(parser.getCode(), "0")) {
            String subString;
            try {
                subString = new JSONObject(parser.getString()).getString("response");
                diseaseDetail = null;
                diseaseDetail = ParseLesionClassifyPartDetail.parseLesionClassifyPartDetail(subString);
                try {
                    String ch_diseasename = ch_disease_name.replace("/", "");
                    // Same path scheme as getCacheData, so the next visit to this disease starts
                    // from this copy.
                    FileOutputStream fs = new FileOutputStream(this.getCacheDir() + "/"+ disease_id+"_"+ch_diseasename+".ser");
                    ObjectOutputStream os = new ObjectOutputStream(fs);
                    os.writeObject(diseaseDetail);
                    os.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if(diseaseDetail != null){
                    setData();
                }
            } catch (DataFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new ToastView(parser.getTips()).showCenter();
        }
    }

    private void getData() {
        // Reads the disease id and display name from the launching intent; together they also name
        // the cache file.
        Intent intent = getIntent();
        disease_id = intent.getStringExtra("disease_id");
        ch_disease_name = intent.getStringExtra("ch_disease_name");
    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        lv_lesion_classify_detail_content = (ListView) findViewById(R.id.lv_lesion_classify_detail_content);

        tv_back.setOnClickListener(this);
        tv_title.setText(ch_disease_name);

        // The header with the pager and case grid, and the contributor footer, are added as list
        // header and footer so they scroll with the attribute rows; both are added here, before
        // setData sets any adapter.
        headView = LayoutInflater.from(this).inflate(R.layout.b0_lesion_classify_part_detail_header, null);
        lv_lesion_classify_detail_content.addHeaderView(headView);
        ralmetix_lesion_detail_imgviewpager = (ChildViewpager) headView.findViewById(R.id.ralmetix_lesion_detail_imgviewpager);
        ralmetix_lesion_picture_title = (TextView) headView.findViewById(R.id.ralmetix_lesion_picture_title);

        gv_lesion_case = (GridView) headView.findViewById(R.id.gv_lesion_case);
        gv_lesion_case.setSelector(new ColorDrawable(0));//取消默认的点击底色
        gv_lesion_case.setOnItemClickListener(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.b0_lesion_classify_part_detail_footer, null);
        lv_lesion_classify_detail_content.addFooterView(footerView);
        tv_footer_contributor = (TextView) footerView.findViewById(R.id.tv_footer_contributor);
        tv_footer_contributor.setOnClickListener(this);
    }


    @Override
    protected void didGetMessage(Message msg) {
        super.didGetMessage(msg);
        byte[] bytes = (byte[]) msg.obj;
        byte[] bytes1 = DataUtils.decrypt(bytes);
        try {
            bytes1 = DataUtils.decompressData(bytes1);
            String jsonString = new String(bytes1, "UTF-8");
            String subString = new JSONObject(jsonString).getString("response");
            diseaseDetail = null;
            diseaseDetail = ParseLesionClassifyPartDetail.parseLesionClassifyPartDetail(subString);
            try {
                String ch_diseasename = ch_disease_name.replace("/", "");
                FileOutputStream fs = new FileOutputStream(this.getCacheDir() + "/"+ disease_id+"_"+ch_diseasename + ".ser");
                ObjectOutputStream os = new ObjectOutputStream(fs);
                os.writeObject(diseaseDetail);
                os.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(diseaseDetail != null){
                setData();
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_footer_contributor:
                // cases are only known once the detail has been loaded
                if (diseaseDetailCases != null && diseaseDetailCases.size() > 0) {
                    ContributerListDialog mDialog = new ContributerListDialog(this, diseaseDetailCases);
                    mDialog.show();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_lesion_case:
                if (!TextUtils.equals(diseaseDetailCases.get(position).getCase_name(), "add_case")) {
                    setPhotoData(position);
                    mAdapter.current_case_name = diseaseDetailCases.get(position).getCase_name();
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void typeSelected(PickImagePopupWindow.SelectType selectType) {
        switch (selectType) {
            case TAKE_PHOTO:
                takePhoto();
                break;
            case SELECT_FROM_ALBUM:
                doSelectPhoto();
                break;
            default:
                break;
        }

    }

    private void doSelectPhoto() {
        // Opens the local album picker with a custom enter animation while this screen stays in
        // place.
        Intent aIntent = new Intent(this, LocalPhotoActivity.class);
        startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_GALLERY);
        overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
    }

    private void takePhoto() {
        // The camera writes its image to PhotoUtil.getCameraSaveFile(), which onActivityResult
        // reads back through the same call.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PhotoUtil.getCameraSaveFile()));
        startActivityForResult(intent, ConfigUtil.REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful camera result is added to App.mSelectedImgs, marked selected, before
        // forwarding; a gallery result is forwarded without adding anything here, and cancelled
        // results are ignored.
        if (requestCode == ConfigUtil.REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            PhotoInfo camraPhoto = new PhotoInfo();
            camraPhoto.setPathAbsolute(PhotoUtil.getCameraSaveFile().getAbsolutePath());
            camraPhoto.setSelected(true);
            App.mSelectedImgs.add(camraPhoto);
            forwardToSendThreadAct();
        }
        if (requestCode == ConfigUtil.REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            forwardToSendThreadAct();
        }
    }

    private void forwardToSendThreadAct() {
    }

    /**
     * Passed into the detail adapter in setData; a message with what 0 carries a String that opens
     * the search-platform dialog with a bottom slide-in animation, and other codes are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    key = (String) msg.obj;

                    mChooseSearchPlatformDialog = new ChooseSearchPlatformDialog(B0_LesionClassifyPartDetailActivity.this, key);
                    mChooseSearchPlatformDialog.show();
                    Animation adim = AnimationUtils.loadAnimation(B0_LesionClassifyPartDetailActivity.this, R.anim.push_bottom_in);
                    mChooseSearchPlatformDialog.setAnimation(adim);
                    break;

                default:
                    break;
            }
        }
    };
}

/*
 * Binds each chapter row of a column detail list, showing its title, duration and learner count, a
 * play or playing icon, and a lock or document icon, and turns row taps into playback on the
 * hosting ZhuanLanDetailActivity. isVideoStyle picks whether video or audio fields are read, and
 * playUrl marks the chapter now playing; both setters rebind the whole list so the icons follow
 * the change. A row is open when isBuy is 1 or the item's is_free is "1". Open rows play when
 * tapped, and their right icon fetches the chapter document through requestData, which opens it in
 * an HTML page. mContext must be a ZhuanLanDetailActivity, since every call into the activity
 * casts it.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.activity.ZhuanLanDetailActivity;
import com.ralmetix.medicalimaging.newversion.entity.ScfInfoListBean;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.GetContentOfSpecialColumnResponseVo;
import com.ralmetix.medicalimaging.newversion.util.CommonUtilNew;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.newversion.util.ToastUtil;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:专家专栏详情适配器
 *
 */

public class ZhuanJiaZhuanlanDetailAdapter extends BaseListViewAdapter{

    private boolean isVideoStyle = true;  //默认是true ，如果是false，则是音频播放
    /**
     * URL of the chapter currently playing; the row whose video or audio URL equals it shows the
     * playing icon instead of the play icon.
     */
    private String playUrl = "";
    /**
     * Column-level purchase flag passed at construction; 1 unlocks every row whatever its own
     * is_free value, and any other value leaves each row to its is_free flag.
     */
    private int isBuy = 0;

    public ZhuanJiaZhuanlanDetailAdapter(Context context, int itemLayoutId,int isBuy) {
        super(context, itemLayoutId);
        this.isBuy = isBuy;
    }

    public void setVideoStyle(boolean videoStyle) {
        isVideoStyle = videoStyle;
        notifyDataSetChanged();
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
        notifyDataSetChanged();
    }

    /**
     * Items are cast to ScfInfoListBean, so the list must hold only that type.
     */
    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        if(checkObject(item)){
            final ScfInfoListBean scfInfoListBean = (ScfInfoListBean)item;
            if(checkObject(scfInfoListBean)){
                setText((TextView) helper.getView(R.id.tv_first_text),scfInfoListBean.getTitle());
                if(isVideoStyle){
                    // The second line is duration, a space, then the learner count; for example, a
                    // duration of "12:30" and 48 readers give "12:30 48人学过".
                    setText((TextView) helper.getView(R.id.tv_second_text),scfInfoListBean.getVideo_duration()+" "+scfInfoListBean.getVideo_read()+"人学过");
                    // TextUtils.equals treats a single null as unequal, so a chapter with no URL
                    // shows the play icon unless playUrl is also null.
                    if(!TextUtils.equals(playUrl,scfInfoListBean.getVideo_url())){
                        ((ImageView)helper.getView(R.id.iv_left)).setImageResource(R.drawable.med_video_play);
                    }else{
                        ((ImageView)helper.getView(R.id.iv_left)).setImageResource(R.drawable.bofangzhong);
                    }
                }else{
                    setText((TextView) helper.getView(R.id.tv_second_text),scfInfoListBean.getAudio_duration()+" "+scfInfoListBean.getAudio_read()+"人学过");
                    if(!TextUtils.equals(playUrl,scfInfoListBean.getAudio_url())){
                        ((ImageView)helper.getView(R.id.iv_left)).setImageResource(R.drawable.med_video_play);
                    }else{
                        ((ImageView)helper.getView(R.id.iv_left)).setImageResource(R.drawable.bofangzhong);
                    }
                }
                if(1 == isBuy || TextUtils.equals("1",scfInfoListBean.getIs_free())){
                    ((ImageView)helper.getView(R.id.iv_right)).setImageResource(R.drawable.med_sc_doc);
                    helper.getView(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //解锁后，跳转到一个h5页面，详情
                            requestData(scfInfoListBean.getId(),scfInfoListBean.getTitle());
                        }
                    });
                }else{
                    ((ImageView)helper.getView(R.id.iv_right)).setImageResource(R.drawable.med_sc_lock);
                    // Recycled rows may still carry the listener of an earlier unlocked chapter,
                    // so locked rows get an empty listener to make the icon inert.
                    helper.getView(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //加锁的点击，不处理
                        }
                    });
                }
            }
                /**
                 * 章节点击事件
                 */
            setOnClickListener(helper.getView(R.id.ll_root), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video and audio branches differ in the URL used, the activity method
                    // called, and the read-count type passed: "1" for video, "2" for audio.
                    if(isVideoStyle){
                        if(1 == isBuy || TextUtils.equals("1",scfInfoListBean.getIs_free())){
                            ((ZhuanLanDetailActivity)mContext).playVideo(scfInfoListBean.getVideo_url());
                            // Storing the URL after playback starts rebinds the list, so the
                            // tapped row switches to the playing icon and the previously playing
                            // row goes back to play.
                            setPlayUrl(scfInfoListBean.getVideo_url());
                            CommonUtilNew.addReadCount(scfInfoListBean.getId(),"1");
                        }else{
                            ToastUtil.showCenter("您还没有购买，请先购买");
                        }
                    }else{
                        if(1 == isBuy || TextUtils.equals("1",scfInfoListBean.getIs_free())){
                            ((ZhuanLanDetailActivity)mContext).playAudio(scfInfoListBean.getAudio_url());
                            setPlayUrl(scfInfoListBean.getAudio_url());
                            CommonUtilNew.addReadCount(scfInfoListBean.getId(),"2");
                        }else{
                            ToastUtil.showCenter("您还没有购买，请先购买");
                        }

                    }
                }
            });
        }
    }


    /**
     * Shows the activity's progress indicator and posts {"id": id} to the column-content endpoint.
     * On a response with code "0" it parses the body and opens an HTML page with the given title.
     * An empty body, an unparsed object, or a null response or info ends the flow without
     * navigating.
     */
    public void requestData(String id, final String title) {

        ((ZhuanLanDetailActivity)mContext)
                .showProgress();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest request = new SimpleRequest<BaseParser>("home/SpecialColumn/getContentOfSpecialColumn", jsonObject,
                new BaseParser(),
                new ICallBack() {
                    // The progress indicator is dismissed before the code check, so it closes for
                    // any response delivered here; only code "0" goes on to parsing.
                    @Override
                    public void onRespose(BaseParser bparser) {
                        ((ZhuanLanDetailActivity)mContext).dismissPd();
                        if(TextUtils.equals("0",bparser.getCode())){
                            String responseString = bparser.getString();
                            if(!TextUtils.isEmpty(responseString)){
                                    GetContentOfSpecialColumnResponseVo getContentOfSpecialColumnResponseVo = Json_U.json2Obj(responseString, GetContentOfSpecialColumnResponseVo.class);
                                    if(getContentOfSpecialColumnResponseVo != null){
                                        GetContentOfSpecialColumnResponseVo.ResponseBean response = getContentOfSpecialColumnResponseVo.getResponse();
                                        if(response != null){
                                            GetContentOfSpecialColumnResponseVo.ResponseBean.InfoBean info = response.getInfo();
                                            if(info != null){
                                                CommonExtraData commonExtraData = new CommonExtraData();
                                                commonExtraData.setTitle(title);
                                                // The doc field is chosen by isVideoStyle when the
                                                // response arrives, not when the icon was tapped.
                                                if(isVideoStyle){
                                                    commonExtraData.setContent(info.getVideo_doc());
                                                }else{
                                                    commonExtraData.setContent(info.getAudio_doc());
                                                }

                                                JumpUtilNew.startCommonHtmlDataActivity(mContext,commonExtraData);

                                            }

                                        }

                                    }

                            }
                        }
                    }
                });

        // Queues the request and returns at once; the result comes back only through the callback
        // above.
        HttpUtil.addRequest(request);


    }

}

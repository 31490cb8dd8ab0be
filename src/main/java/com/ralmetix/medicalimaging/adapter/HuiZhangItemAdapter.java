/*
 * Binds one badge entry to a list row: the logo image, the name, the description, and a title
 * colour that depends on the grey flag. Tapping a grey row does nothing. Tapping any other row
 * opens a dialog whose title depends on whether the user owns the badge and whether it is already
 * worn. Confirming the "佩戴徽章" dialog sends the badge id to "Badge/updateUserAdornBadge". When the
 * reply code is "0", the row's click listener is replaced so that later taps show the "已佩戴"
 * dialog.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.GetAllBadgesResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row's behaviour comes only from the ContentBean passed to convert. The adapter keeps no
 * per-row state of its own beyond the listeners it attaches to the recycled views.
 */
public class HuiZhangItemAdapter extends BaseListViewAdapter {

    public HuiZhangItemAdapter(Context context, int viewId) {
        super(context, viewId);
    }

    @Override
    public void convert(final BaseListViewHolder helper, Object item, int position) {

        // The item must be a ContentBean or the cast throws. A null item returns early, which
        // leaves whatever a recycled row last showed.
        final GetAllBadgesResponseVo.ResponseBean.ContentBean contentBean = (GetAllBadgesResponseVo.ResponseBean.ContentBean) item;
        if (contentBean == null) return;

        ImageLoader.getInstance().displayImage(contentBean.getLogo_url(), (ImageView) helper.getView(R.id.iv_huizhang));

        // Appending "" makes a null name show as the text "null" rather than passing null to
        // setText.
        setText((TextView) helper.getView(R.id.tv_title), contentBean.getName() + "");
        String description = contentBean.getDescription();
        setText((TextView) helper.getView(R.id.tv_desc),description);

        // TextUtils.equals accepts null, so a null or any value other than "1" takes the non-grey
        // branch.
        String is_grey = contentBean.getIs_grey();
        TextView tv_title = (TextView) helper.getView(R.id.tv_title);
        if (TextUtils.equals("1", is_grey)) {
            tv_title.setTextColor(mContext.getResources().getColor(R.color.gray_user));
            // Grey rows still get an empty listener so that a recycled view does not keep a live
            // listener from an earlier non-grey badge.
            setOnClickListener(helper.getView(R.id.ll_root), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            tv_title.setTextColor(mContext.getResources().getColor(R.color.black));
            setOnClickListener(helper.getView(R.id.ll_root), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are ints compared with 1. Not owned shows "继续努力", owned and worn
                    // shows "已佩戴", and owned but not worn offers "佩戴徽章".
                    if (1 == contentBean.getIs_own()) {//有才显示 佩戴 已经佩戴了才显示 已佩戴
                        if (1 == contentBean.getIs_peidai()) {
                            DialogUtil.showHuiZhangDialog(mContext, "已佩戴", contentBean.getShow_message(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            DialogUtil.showHuiZhangDialog(mContext, "佩戴徽章", contentBean.getShow_message(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("badge_id", contentBean.getId());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Only onRespose is handled. A code other than "0" leaves the
                                    // dialog open and the row's listener unchanged.
                                    SimpleRequest request = new SimpleRequest<>("Badge/updateUserAdornBadge", jsonObject, new BaseParser(), new ICallBack() {
                                        @Override
                                        public void onRespose(BaseParser parser) {
                                            if (TextUtils.equals("0", parser.getCode())) {
                                                new ToastView("佩戴成功").showCenter();
                                                dialog.dismiss();

                                                // The bean's own worn flag is not changed. Swapping
                                                // the listener on the row view is what makes the
                                                // next tap show "已佩戴" without reloading the list.
                                                setOnClickListener(helper.getView(R.id.ll_root), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogUtil.showHuiZhangDialog(mContext, "已佩戴", contentBean.getShow_message(), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    // The request is queued through HttpUtil, and the result comes
                                    // back later through the callback above.
                                    HttpUtil.addRequest(request);
                                }
                            });
                        }
                    } else {//else 显示继续努力
                        DialogUtil.showHuiZhangDialog(mContext, "继续努力", contentBean.getShow_message(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            // The description is hidden when empty and shown otherwise. This toggle runs only for
            // non-grey badges.
            if (TextUtils.isEmpty(description)) {
                gone(helper.getView(R.id.tv_desc));
            } else {
                visible(helper.getView(R.id.tv_desc));
            }
        }
    }
}

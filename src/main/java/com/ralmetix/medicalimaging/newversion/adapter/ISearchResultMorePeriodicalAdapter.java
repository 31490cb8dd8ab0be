/*
 * Binds a journal search-result row from the item's content, whose periodical info model fills the
 * logo, name, IF, hit rate, first-review period and the tv_medsci text. The row root gets fixed
 * layout params on every bind. A tap copies the periodical's URL, name and post id into the
 * content object, then opens ISearchQiKanDetailActivity with that object as a Serializable extra.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanDetailActivity;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.NewMainSearchResponseData;
import com.ralmetix.medicalimaging.newversion.common.GlideRoundTransform;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedPeriodicalInfoModel;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

public class ISearchResultMorePeriodicalAdapter extends BaseListViewAdapter {
    public ISearchResultMorePeriodicalAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * The item must be a NewMainSearchResponseData whose content and periodical info are non-null,
     * because both are dereferenced without a check.
     */
    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {

        NewMainSearchResponseData mainSearchResponseData= (NewMainSearchResponseData) item;
        final ISearchCommonResponseData responseData=mainSearchResponseData.getContent();
        final MedPeriodicalInfoModel periodicalInfoModel=responseData.getPeriodical_info();

        // Height is fixed at 110dp with a 15dp left margin, for example 330px and 45px at density
        // 3. New params are built on each bind, so they fully replace the root's previous params,
        // including any other margins.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,110));
        layoutParams.leftMargin=DensityUtil.dip2px(mContext,15);
        //根节点
        LinearLayout linearLayout= (LinearLayout) helper.getView(R.id.ll_bglayout);
        linearLayout.setLayoutParams(layoutParams);

        ImageView iv_icon = (ImageView) helper.getView(R.id.iv_icon);//卡片左侧图
        TextView tv_name=(TextView) helper.getView(R.id.tv_name);//期刊名称
        TextView tv_if=(TextView) helper.getView(R.id.tv_if);//iF
        TextView tv_mingzhonglv=(TextView) helper.getView(R.id.tv_mingzhonglv);//命中率
        TextView tv_yishen=(TextView) helper.getView(R.id.tv_yishen);//一审周期
        TextView tv_jinyan=(TextView) helper.getView(R.id.tv_jinyan);//录稿经验
        TextView tv_medsci=(TextView) helper.getView(R.id.tv_medsci);

        // CenterCrop runs before GlideRoundTransform, so the logo is first cropped to fill the
        // view and then rounded with the transform's argument 2.
        Glide.with(mContext)
                .load(periodicalInfoModel.getLogo())
                .bitmapTransform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 2))
                .into(iv_icon);

        tv_name.setText(periodicalInfoModel.getName());
        tv_if.setText(periodicalInfoModel.getIF());
        tv_mingzhonglv.setText(periodicalInfoModel.getPercentage());
        tv_yishen.setText(periodicalInfoModel.getFirst_instance());
        // The experience field is always set to empty, so a reused row never shows old text there.
        tv_jinyan.setText("");
        tv_medsci.setText(periodicalInfoModel.getMedSci());

        helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written on tap rather than at bind time, into the same content object the list
                // item holds, so the copied fields stay on that item after the click.
                responseData.setUrl(periodicalInfoModel.getURL());
                responseData.setName(periodicalInfoModel.getName());
                responseData.setPost_id(periodicalInfoModel.getPost_id());
                Intent intent = new Intent(mContext, ISearchQiKanDetailActivity.class);
                Bundle bundle_qikan = new Bundle();
                // The detail screen receives the whole content object under
                // ISearchUtil.BUNDLE_KEY, not just the three copied fields.
                bundle_qikan.putSerializable(ISearchUtil.BUNDLE_KEY, responseData);
                intent.putExtras(bundle_qikan);
                mContext.startActivity(intent);
            }
        });

    }

}

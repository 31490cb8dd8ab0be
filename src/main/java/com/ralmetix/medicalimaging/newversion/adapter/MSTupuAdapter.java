/*
 * Binds one store section per row: it shows the section title and, depending on section_type,
 * either a sideways-scrolling two-row grid of items through MSTupuItemsAdapter or a vertical
 * category list through MSTupuCategoryAdapter. The view not used is hidden, and the visible one is
 * resized to fit its data. The section's "all" button is rewired on each bind, so it opens either
 * the full atlas for this section or the full category screen. Taps on category rows open a list
 * screen for the tapped item.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreAllAtlasActivity;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreAllCategoryActivity;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreCatetoryToListActivity;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreSectionModel;
import com.ralmetix.medicalimaging.utils.DensityUtil;

/**
 * 医图item
 */

public class MSTupuAdapter extends BaseListViewAdapter {


    public MSTupuAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        // The cast assumes every item given to this adapter is a MedStoreSectionModel; it is final
        // so the click listeners below can capture it.
        final MedStoreSectionModel model = (MedStoreSectionModel) item;


        TextView title = (TextView) helper.getView(R.id.tupu_section_title);
        title.setText(model.getSection_title());

        RecyclerView itemsLv = (RecyclerView) helper.getView(R.id.ms_tupu_items);
        // With HORIZONTAL orientation, a span count of 2 means two rows that scroll sideways,
        // which is why the height set below depends on whether there is one item or more.
        StaggeredGridLayoutManager lm
                = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        itemsLv.setLayoutManager(lm);

        ListView listView = (ListView) helper.getView(R.id.ms_tupu_category);
        // The listener is registered for both section types; position indexes straight into the
        // section's data_list, the same list given to the category adapter, so tapped rows and
        // items line up.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MedStoreItemModel medStoreItemModel = model.getData_list().get(position);
                mContext.startActivity(MedStoreCatetoryToListActivity.newIntent(mContext,
                        medStoreItemModel.getId(), medStoreItemModel.getTitle()));
            }
        });

        TextView allButton = (TextView) helper.getView(R.id.allbutton);
        // Type 0 uses the grid; any other value falls to the category list.
        if (model.getSection_type() == 0) {
            visible(itemsLv);
            gone(listView);

            MSTupuItemsAdapter adapter = new MSTupuItemsAdapter(mContext, R.layout.ms_tupu_item);
            adapter.setData(model.getData_list());
            itemsLv.setAdapter(adapter);

            // The height is set only when checkList accepts the list; otherwise the grid keeps
            // whatever height it already had.
            if (checkList(model.getData_list())) {
                // One item fills only one row, so 110dp is enough; two or more items can fill both
                // rows and need 220dp.
                if (model.getData_list().size() == 1) {
                    setLayoutParams(DensityUtil.dip2px(110), ViewGroup.LayoutParams.MATCH_PARENT, itemsLv);
                } else {
                    setLayoutParams(DensityUtil.dip2px(220), ViewGroup.LayoutParams.MATCH_PARENT, itemsLv);
                }
            }

            allButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the whole atlas for this section, passing the section's id and title.
                    mContext.startActivity(MedStoreAllAtlasActivity.newIntent(mContext, model.getId(), model.getSection_title()));
                }
            });
        } else {
            visible(listView);
            gone(itemsLv);

            MSTupuCategoryAdapter adapter = new MSTupuCategoryAdapter(mContext, R.layout.ms_tupu_categoryitem);
            adapter.setData(model.getData_list());
            listView.setAdapter(adapter);

            // The height is 40dp per category, multiplied before conversion: 3 categories give
            // dip2px(120).
            setLayoutParams(DensityUtil.dip2px(model.getData_list().size() * 40), ViewGroup.LayoutParams.MATCH_PARENT, listView);

            allButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The category screen takes no section data, so every non-grid section opens
                    // the same screen.
                    mContext.startActivity(MedStoreAllCategoryActivity.newIntent(mContext));
                }
            });

        }


    }
}

/*
 * Builds the emoji keyboard pages from a fixed code-point range and reports taps to one listener.
 * Each page is a 7-column grid of a slice of the emoji plus a delete cell. setupWithPagerPoint
 * adds one indicator dot per page and keeps the current dot in step with the pager.
 */
package com.ralmetix.medicalimaging.activity.forum.emoji.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmetix.medicalimaging.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情键盘的分页：每页 3 行 7 列，最后一格是删除（回调 "del"），其余回调表情字符本身。
 */
public class EmojiVpAdapter extends PagerAdapter {
    /**
     * Twenty emoji plus the delete cell make 21 cells per page, three full rows of seven.
     */
    private static final int PAGE_SIZE = 20;
    private Context mContext;
    private List<String> mEmojis = new ArrayList<>();
    private OnEmojiClickListener mListener;

    public interface OnEmojiClickListener {
        void onClick(String emoji);
    }

    public EmojiVpAdapter(Context context) {
        mContext = context;
        // Unicode 表情 U+1F600..U+1F64F
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            // Each code point is above U+FFFF, so toChars gives a surrogate pair and each entry is
            // a two-char String.
            mEmojis.add(new String(Character.toChars(codePoint)));
        }
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division: the 80 emoji in the range give (80 + 19) / 20 = 4 pages.
        return (mEmojis.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page 3 takes indices 60 to 79; copying the subList means adding "del" below does not
        // insert into mEmojis.
        final List<String> page = new ArrayList<>(mEmojis.subList(position * PAGE_SIZE, Math.min((position + 1) * PAGE_SIZE, mEmojis.size())));
        page.add("del");
        GridView gridView = new GridView(mContext);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, page) {
            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                View view = super.getView(pos, convertView, parent);
                ((android.widget.TextView) view).setGravity(Gravity.CENTER);
                ((android.widget.TextView) view).setText("del".equals(page.get(pos)) ? "⌫" : page.get(pos));
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (mListener != null) {
                    // Passes either an emoji string or "del"; taps are dropped while no listener
                    // is set.
                    mListener.onClick(page.get(pos));
                }
            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** 在 pointLayout 中放每页一个指示点，随翻页切换选中点 */
    public void setupWithPagerPoint(ViewPager viewPager, final LinearLayout pointLayout) {
        // Clears old dots so a second call does not double them.
        pointLayout.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            ImageView point = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            point.setLayoutParams(params);
            // Marks the dot for the pager's current item at setup time.
            point.setBackgroundResource(i == viewPager.getCurrentItem() ? R.drawable.ic_dot_p : R.drawable.ic_dot_n);
            pointLayout.addView(point);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Marks only the selected page's dot and resets all the others.
                for (int i = 0; i < pointLayout.getChildCount(); i++) {
                    pointLayout.getChildAt(i).setBackgroundResource(i == position ? R.drawable.ic_dot_p : R.drawable.ic_dot_n);
                }
            }
        });
    }
}

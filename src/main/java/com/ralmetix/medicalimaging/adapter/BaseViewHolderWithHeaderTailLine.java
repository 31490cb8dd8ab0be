/*
 * Holds the head, middle and tail divider views found by id in a row, and shows the ones that fit
 * the row's place in a list. The row layout must hold all three ids, since each view is used
 * without a null check.
 */
package com.ralmetix.medicalimaging.adapter;

import android.view.View;

import com.ralmetix.medicalimaging.R;

/**
 * 基类ViewHolder, 有头部, 中间, 尾部分割线的.
 */
public class BaseViewHolderWithHeaderTailLine {

    // 头部分割线
    private View viewHeadLine;
    // 中间
    private View viewMiddleLine;
    /**
     * 尾部分割线
     */
    private View viewTailLine;

    public BaseViewHolderWithHeaderTailLine(View view) {
        this.viewHeadLine = view.findViewById(R.id.view_head_line);
        this.viewMiddleLine = view.findViewById(R.id.view_middle_line);
        this.viewTailLine = view.findViewById(R.id.view_tail_line);
    }

    /**
     * 根据位置和数量调整第几个ITEM 的分割线
     *
     * @param position 第几个, 从 0开始
     * @param count    总数
     */
    public void adjustDividerByPosition(int position, int count) {
        // Head and tail are hidden first because a recycled row keeps its earlier visibility, and
        // each branch below turns on only what it needs.
        viewHeadLine.setVisibility(View.GONE);
        viewTailLine.setVisibility(View.GONE);
        if (position == 0) { // 第1
            this.viewHeadLine.setVisibility(View.VISIBLE);
            if (count == 1) { // 仅1个
                viewTailLine.setVisibility(View.VISIBLE);
                viewMiddleLine.setVisibility(View.GONE);
            } else if (count > 1) { // 大于1个
                viewTailLine.setVisibility(View.GONE);
                viewMiddleLine.setVisibility(View.VISIBLE);
            }
        }
        // With count 4: position 0 shows head and middle, positions 1 and 2 show middle only, and
        // position 3 shows tail only. With count 1, position 0 shows head and tail.
        if (position != count - 1 && position != 0) { // 中间
            viewMiddleLine.setVisibility(View.VISIBLE);
            this.viewHeadLine.setVisibility(View.GONE);
            viewTailLine.setVisibility(View.GONE);
        }
        if (position == count - 1 && position != 0) { // 最后
            viewMiddleLine.setVisibility(View.GONE);
            viewTailLine.setVisibility(View.VISIBLE);
        }


    }
}

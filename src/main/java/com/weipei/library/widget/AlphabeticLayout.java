/*
 * Shows a RecyclerView with a vertical LinearLayoutManager, overlaid on its right edge by a
 * centred column of section labels. setAdapter and onFocusChange both rebuild that column from the
 * adapter. The column fills only when the adapter implements SectionIndexer and returns non-null
 * sections. Clicking a label scrolls that section's first position to the top of the list.
 */
package com.weipei.library.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 带 A-Z 索引的列表。适配器实现 SectionIndexer 时，右侧显示各分组的字母，点击跳到该分组
 */
public class AlphabeticLayout extends FrameLayout {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout mIndexBar;

    public AlphabeticLayout(Context context) {
        this(context, null);
    }

    public AlphabeticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndexBar = new LinearLayout(context);
        mIndexBar.setOrientation(LinearLayout.VERTICAL);
        mIndexBar.setGravity(Gravity.CENTER);
        addView(mIndexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    /**
     * The adapter must be set first, because buildIndex reads it back from the RecyclerView.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRecyclerView.setAdapter(adapter);
        buildIndex();
    }

    /**
     * 窗口获得焦点后按当前数据重建索引
     */
    public void onFocusChange() {
        // Nothing here watches the adapter's data, so the index column changes only when this or
        // setAdapter is called.
        buildIndex();
    }

    private void buildIndex() {
        mIndexBar.removeAllViews();
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        // A plain adapter, or null sections, leaves the column empty because it was already
        // cleared above.
        if (!(adapter instanceof SectionIndexer) || ((SectionIndexer) adapter).getSections() == null) {
            return;
        }
        final SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        // 6dp of horizontal padding per label, truncated toward zero rather than rounded.
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < sections.length; i++) {
            final int section = i;
            TextView letter = new TextView(getContext());
            // Any section object is shown through its string form.
            letter.setText(String.valueOf(sections[i]));
            letter.setTextSize(12);
            letter.setPadding(padding, 0, padding, 0);
            letter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time, so it follows the adapter's current
                    // data; offset 0 puts the section's first item flush with the top.
                    mLayoutManager.scrollToPositionWithOffset(indexer.getPositionForSection(section), 0);
                }
            });
            mIndexBar.addView(letter);
        }
    }
}

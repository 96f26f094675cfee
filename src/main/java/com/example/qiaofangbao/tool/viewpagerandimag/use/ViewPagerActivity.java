/*
 * Shows a full-screen, swipeable gallery of the image files in the static list sDrawables,
 * starting at the static index postion. onCreate makes a HackyViewPager the content view and lays
 * an inflated header over it. The header holds a back button, a page counter and a delete button
 * whose visibility follows the "IsOpenDelete" extra. The inner adapter builds a PhotoView for each
 * page and loads that position's file through GlideLoading. A page-change listener writes the
 * selected index back into postion and redraws the counter in the format chosen by the "IsSetName"
 * extra.
 */
package com.example.qiaofangbao.tool.viewpagerandimag.use;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qiaofangbao.R;
import com.example.qiaofangbao.tool.glide.GlideLoading;
import com.example.qiaofangbao.tool.viewpagerandimag.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends Activity {
    public static int type = 0;
    TextView count_viewpage;

    /**
     * Static source for every page and for the counter total; getCount returns its size, so
     * contents and pages stay in step only if the adapter is notified after a change.
     */
    public static List<File> sDrawables = new ArrayList<File>();

    private ViewPager mViewPager;
    SamplePagerAdapter pagerAdapter;
    /**
     * Static selected-page index; onCreate opens at it and onPageSelected overwrites it, so it
     * outlives a single activity instance.
     */
    public static int postion = 0;

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewPager = new HackyViewPager(this);
        setContentView(mViewPager);
        context = this;
        // Missing extras give 0 for both int flags; getStringExtra returns null when absent, which
        // replaces the field's "0" default.
        IsOpenDelete = getIntent().getIntExtra("IsOpenDelete", 0);
        IsSetName = getIntent().getIntExtra("IsSetName", 0);
        HouSingResources = getIntent().getStringExtra("HouSingResources");
        // The header is inflated without a parent and then added with addContentView, so it sits
        // over the pager instead of replacing it.
        View view = LayoutInflater.from(this).inflate(R.layout.viewpage_layout, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView back_btn = view.findViewById(R.id.back_btn);
        count_viewpage = view.findViewById(R.id.count_viewpage);
        TextView bj_btn = view.findViewById(R.id.view_delete);
        // INVISIBLE hides the delete button but keeps its layout space, unlike GONE.
        if (IsOpenDelete != 0) {
            bj_btn.setVisibility(View.VISIBLE);
        } else {
            bj_btn.setVisibility(View.INVISIBLE);
        }
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With five files this shows "1/5" for 0 or "总平图(1/5)" for 1; any other IsSetName value
        // leaves the counter text as the layout set it.
        if (IsSetName == 0) {
            count_viewpage.setText("1" + "/" + sDrawables.size());
        } else if (IsSetName == 1) {
            count_viewpage.setText("总平图" + "(1" + "/" + sDrawables.size() + ")");
        }
        pagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("s");
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Stores the zero-based index so a later onCreate reopens the same page.
                postion = position;
                if (IsSetName == 0) {
                    // The int addition happens before string concatenation, so position 2 of 5
                    // shows "3/5" rather than "21/5".
                    count_viewpage.setText(position + 1 + "/" + sDrawables.size());
                } else if (IsSetName == 1) {
                    count_viewpage.setText("总平图" + "(" + (position + 1) + "/" + sDrawables.size() + ")");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after setAdapter because ViewPager needs an adapter to resolve the page index.
        mViewPager.setCurrentItem(postion);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Nonzero makes the header's delete button visible.
     */
    private int IsOpenDelete = 0;
    /**
     * 0：只显示页码 1：页码前带"总平图"标题
     */
    private int IsSetName = 0;
    /**
     * Receives the "HouSingResources" extra in onCreate.
     */
    private String HouSingResources = "0";

    /**
     * Builds one PhotoView per page when the pager needs it and removes it in destroyItem. The
     * view itself is the page key, and isViewFromObject matches it by identity.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return sDrawables.size();
        }

        /**
         * Exposes notifyDataSetChanged so the pager rereads getCount after sDrawables changes.
         */
        public void notifyd() {
            notifyDataSetChanged();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Uses the activity context and the file at this position; position is always below
            // getCount, which is the list size.
            GlideLoading.DisplayImage(context, sDrawables.get(position), photoView);
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Converts dp to pixels with the display density; at density 2, 16 dp gives 32. The cast
     * truncates the float.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

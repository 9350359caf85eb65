/*
 * Swipeable intro of three text pages, where each page is inflated from one layout and filled from
 * the PAGES string id at its position. Only the last page's start button is made visible and wired
 * to this activity's onClick, which sets result 101 and finishes. onCreate runs the BaseActivity
 * hooks in order (title, views, data), so initData can use the ViewPager found in initView.
 */
package com.garvinix.skiapp.module.login.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;

/**
 * First-run intro pages. The button on the last page ends it with result 101, which SplashActivity
 * (request code 100) waits for.
 */
public class SplashViewPageActivity extends BaseActivity {
    /**
     * This array fixes the page count and order. Adding an id adds a page, and whichever entry
     * comes last gets the start button.
     */
    private static final int[] PAGES = {R.string.splash_page_1, R.string.splash_page_2, R.string.splash_page_3};
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_viewpage);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(R.layout.item_splash_page, container, false);
                ((TextView) page.findViewById(R.id.tv_page)).setText(PAGES[position]);
                View start = page.findViewById(R.id.btn_start);
                if (position == PAGES.length - 1) {
                    start.setVisibility(View.VISIBLE);
                    start.setOnClickListener(SplashViewPageActivity.this);
                }
                // The pager expects instantiateItem to add the page to the container itself.
                // destroyItem removes it again when the page leaves the pager's kept range.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs first, before the start button is checked.
        super.onClick(v);
        if (v.getId() == R.id.btn_start) {
            // 101 is a bare result code with no Intent data attached.
            setResult(101);
            finish();
        }
    }
}

/*
 * Shows explanation pages in a ViewPager backed by ExplainViewPagerAdapter. It starts at the page
 * given by the intent's "position" extra, or 0 if that is absent, and the return image closes the
 * screen through Util.finishTranstion.
 */
package com.dream.synclearning.explain;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dream.synclearning.R;
import com.dream.synclearning.adapter.ExplainViewPagerAdapter;
import com.dream.synclearning.util.Util;

/**
 * The explanations of the questions just answered, one page each, opened at extra "position".
 */
public class ExplainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        findViewById(R.id.return_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishTranstion(ExplainActivity.this, false);
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ExplainViewPagerAdapter(this));
        // Set after the adapter, so the pager already has pages; a position past the last page
        // lands on the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}

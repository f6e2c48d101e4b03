/*
 * Shows a swipeable introduction of three full-screen images and, once the user reaches the last
 * one, reveals a button that opens the index screen and closes this screen. onCreate finds the
 * pager and the button, registers the activity as the button's click handler, then calls
 * intiViewPager. intiViewPager builds one ImageView per drawable, hands them to an adapter that
 * adds and removes those same views, and toggles the button's visibility on each page change. The
 * pager field must be set before intiViewPager runs, because that method uses it directly.
 */
package com.caltalin.app.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltalin.app.R;
import com.caltalin.app.index.indexActivity;

import java.util.ArrayList;
import java.util.List;

public class activityIntroduction extends AppCompatActivity implements  View.OnClickListener {
    private ViewPager guidePager;
    private TextView enterButton;

    /**
     * Builds all page views up front: each drawable gets its own ImageView stretched with FIT_XY
     * and loaded asynchronously by Glide. The views are kept in a final list that the adapter and
     * the page listener below both read.
     */
    public void intiViewPager() {
        int[] resIds = new int[]{
                R.drawable.index,
                R.drawable.index2,
                R.drawable.index3,
        };
        final List<ImageView> list = new ArrayList<>();
        for (int i = 0; i < resIds.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this).load(resIds[i]).into(imageView);
            list.add(imageView);

        }
        // The adapter reuses the prebuilt views; instantiateItem returns the view itself as the
        // page key, which is why isViewFromObject can compare by identity.
        guidePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = list.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The view is detached here so the same instance can be added again when the page
                // comes back; a view that still has a parent cannot be added to another container.
                container.removeView(list.get(position));
            }
        });
        guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Show the entry button only on the last page
                if (position +1==list.size()){
                    // With three images, position 2 gives 2 + 1 == 3, so the button shows, while
                    // positions 0 and 1 hide it. Before the first page change, the button keeps
                    // whatever visibility the layout gives it.
                    enterButton.setVisibility(View.VISIBLE);
                }else {
                    enterButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityintroduction);
        guidePager=findViewById(R.id.viewpager);
        enterButton=findViewById(R.id.Card);
        // The activity itself is the listener, so onClick below handles this button.
        enterButton.setOnClickListener(this);
        intiViewPager();
    }


    @Override
    public void onClick(View view) {
        // Finishing after starting the index screen means Back from there does not return to the
        // introduction.
        startActivity(new Intent(activityIntroduction.this,indexActivity.class));
        finish();
    }
}

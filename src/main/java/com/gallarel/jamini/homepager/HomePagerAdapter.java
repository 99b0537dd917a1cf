/*
 * Shows one page per string in the array. Each page is inflated from home_text_adapter, and its
 * txt_home text is set to the string at that position. The inflated view is also the page's key
 * object, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.gallarel.jamini.homepager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarel.jamini.R;

public class HomePagerAdapter extends PagerAdapter {

    private String[] items;
    private Context mContext;
    /**
     * Holds only the TextView of the most recently inflated page, because each instantiateItem
     * call overwrites it.
     */
    private TextView text;
    public HomePagerAdapter(Context context, String[] items) {
        this.mContext = context;
        this.items = items;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflates with attachToRoot false, so the page view itself is returned and attached
        // exactly once by addView below.
        View layout = inflater.inflate(R.layout.home_text_adapter, container, false);

        text=layout.findViewById(R.id.txt_home);
        text.setText(items[position]);

        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}

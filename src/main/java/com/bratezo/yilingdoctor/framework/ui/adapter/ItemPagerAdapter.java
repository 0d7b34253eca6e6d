/*
 * Feeds a pager from a list and wraps pager positions around the list size, so two or more items
 * page endlessly while zero or one item pages normally. Subclasses build each page in getView.
 * instantiateItem adds the returned view to the container and hands that same view back as the
 * page key, isViewFromObject matches keys by identity, and destroyItem removes the view again.
 */
package com.bratezo.yilingdoctor.framework.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemPagerAdapter<T> extends PagerAdapter {

    /**
     * Never null after construction or setItems, because a null argument is replaced by a new
     * empty list. A non-null list is held as given, so later changes the caller makes to it show
     * up in the pager.
     */
    private List<T> items;

    private SparseArray<View> convertViews = new SparseArray<View>();

    protected ItemPagerAdapter(List<T> items) {
        if (items == null) {
            this.items = new ArrayList<T>();
        } else {
            this.items = items;
        }
    }

    public void setItems(List<T> items) {
        if (items == null) {
            this.items = new ArrayList<T>();
        } else {
            this.items = items;
        }
        // Makes the pager ask getCount again and rebuild its pages from the new list.
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public abstract View getView(final int position, View convertView, ViewGroup container);

    @Override
    public int getCount() {
        int count = items == null ? 0 : items.size();
        DebugLog.d(getTag(), "getCount() count = " + count);
        // more than one item: report a huge count so the pager appears to loop endlessly
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        DebugLog.d(getTag(), "isViewFromObject() view = " + view + ", object = " + o);
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DebugLog.d(getTag(), "instantiateItem() container = " + container + ", position = " + position);
        int count = items == null ? 0 : items.size();
        // Maps the huge virtual position back into the list, for example 3 items and pager
        // position 7 give 7 % 3 = 1. With an empty list the position is passed through unchanged.
        position = count > 0 ? position % count : position;
        View convertView = getView(position, null, container);
        if (convertView != null) {
            // A null view from getView is not added, and null is then returned as the page key.
            container.addView(convertView, 0);
        }
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        DebugLog.d(getTag(), "destroyItem() container = " + container + ", position = " + position + ", object = " + object);
        int count = items == null ? 0 : items.size();
        if (count > 0) {
            position = position % count;
        }
        container.removeView((View) object);
    }

    private String getTag() {
        return getClass().getSimpleName();
    }
}

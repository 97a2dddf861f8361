/*
 * Caches each page's fragment by position in a SparseArray of weak references. getItem cannot be
 * overridden and goes through getFragmentEnsureExist, which reuses a cached fragment while it is
 * still reachable and otherwise asks the subclass's getFragmentItem for a new one and caches it.
 */
package com.dream.synclearning.showimageview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * 使用的 FragmentPagerAdapter 正常情况下，经过旋转屏幕之后，fragment 会跟着重建，这个时候其实是没有必要的
 * 使用这个类，才用了自定义技术，每次保存 fragment 到 {@code mFragmentList}中，然后重新获取，这样就不会进行重建操作
 *
 */
public abstract class XLFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private SparseArray<WeakReference<T>> mFragmentList;

    @SuppressWarnings("unused")
    public XLFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final T getItem(int position) {
        return getFragmentEnsureExist(position);
    }

    /**
     * 获取指定位置已缓存的 fragment，没有则返回 null
     */
    public T getMyFragment(int position) {
        // Gives null when no fragment has been cached, the position has no entry, or its fragment
        // was collected.
        if (mFragmentList != null && mFragmentList.get(position) != null) {
            return mFragmentList.get(position).get();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private T getFragmentEnsureExist(int position) {
        T fragment;
        if (mFragmentList == null) {
            // Only the initial capacity: zero or fewer pages fall back to 6, and the array grows
            // beyond it.
            int count = getCount();
            if (count <= 0) {
                count = 6;
            }
            mFragmentList = new SparseArray<>(count);
        }
        // An entry can outlive its collected fragment, so both checks are needed before reuse;
        // otherwise the entry is replaced.
        if (mFragmentList.get(position) != null && mFragmentList.get(position).get() != null) {
            fragment = mFragmentList.get(position).get();
        } else {
            fragment = getFragmentItem(position);
            mFragmentList.put(position, new WeakReference<>(fragment));
        }
        return fragment;
    }

    protected abstract T getFragmentItem(int position);

}

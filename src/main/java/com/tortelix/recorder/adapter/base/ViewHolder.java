/*
 * Caches a row's child views in a SparseArray stored as the row's tag, so each id is found with
 * findViewById once per row. A cached null is looked up again on the next call.
 */
package com.tortelix.recorder.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 界面控件缓存，避免反复查找耗费性能
 *
 */
public class ViewHolder {

    public static <T extends View> T findView(View parent, int viewId) {
        SparseArray<View> tag = (SparseArray<View>) parent.getTag();
        if (tag == null) {
            tag = new SparseArray<View>();
            parent.setTag(tag);
        }
        View childView = tag.get(viewId);
        if (childView == null) {
            childView = parent.findViewById(viewId);
            tag.put(viewId, childView);
        }
        return (T) childView;
    }
}

/*
 * Caches child views by id in a SparseArray kept as the row view's tag, so each id is looked up
 * once per row view. The tag must be unset or already this array.
 */
package com.synerel.sdk.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的ViewHolder：子View按id缓存在convertView的tag里，复用时不再findViewById。
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            // An id that is not found is cached as null and looked up again on the next call.
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}

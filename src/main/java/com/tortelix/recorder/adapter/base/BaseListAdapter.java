/*
 * Base class for list adapters. It holds the context, an inflater and the item list, answers
 * count, item and id queries from that list, and leaves row building to createView. After each row
 * is built, getView attaches the listeners registered in clickListeners or longClickListeners to
 * the matching child views. Both maps are keyed by child view id, and each listener receives the
 * row, its position and its item.
 */
package com.tortelix.recorder.adapter.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 普通列表数据适配器
 * 
 * @param <E> 列表数据对象
 */
@SuppressLint("UseSparseArrays")
public abstract class BaseListAdapter<E> extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;

    // 列表数据
    public List<E> items;
    
    /**
     * Maps a child view id to the handler for taps on that child. When null, no click listeners
     * are bound; the long-click map below follows the same rule.
     */
    public Map<Integer, OnItemClickListener> clickListeners;
    
    public Map<Integer, OnItemLongClickListener> longClickListeners;
    
    /**
     * 构造方法
     * 
     * @param context
     * @param items
     */
    public BaseListAdapter(Context context, List<E> items) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount and getItem never see null. A
        // non-null list is kept by reference, so changes made to it elsewhere appear after
        // notifyDataSetChanged.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<E>();
        }
        this.inflater = LayoutInflater.from(context);
    }
    
    /**
     * 获取列表数据
     * 
     * @return
     */
    public List<E> getItems() {
        return items;
    }
    
    /**
     * 移除数据
     * 
     * @param position
     */
    public void removeItem(int position) {
        // Positions at or above the size are ignored; for example, removeItem(3) on three items
        // does nothing. Otherwise the item is removed and the list redraws.
        if (items.size() > position) {
            items.remove(position);
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * 设置更新数据
     * 
     * @param items
     */
    public void setItems(List<E> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<E>();
        }
        notifyDataSetChanged();
    }
    

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when items are removed.
        return position;
    }
    
    /**
     * 绑定所有需要点击监听的记录和监听
     */
    private void bindClickListeners(final View parent, final Integer position, final Object object) {
        if (null != clickListeners) {
            Set<Integer> keys = clickListeners.keySet();
            // Each registered id is looked up inside the row, and ids absent from this layout are
            // skipped. Listeners are replaced on every bind, so recycled rows report their current
            // position and item.
            for (final Integer key : keys) {
                View view = parent.findViewById(key);
                final OnItemClickListener listener = clickListeners.get(key);
                if (null != view && null != listener) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(parent, view, position, object);
                        }
                    });
                }
            }
        }
    }
    
    private void bindLongClickListeners(final View parent, final Integer position, final Object object) {
        if (null != longClickListeners) {
            Set<Integer> keys = longClickListeners.keySet();
            for (final Integer key : keys) {
                View view = parent.findViewById(key);
                final OnItemLongClickListener listener = longClickListeners.get(key);
                if (null != view && null != listener) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            listener.onItemLongClick(parent, view, position, object);
                            // Consumes the long press, so no click follows on release.
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View view = createView(position, convertView, parent);

        // Listeners are bound after createView, so they replace any click or long-click listener
        // that createView set on the same child id.
        bindClickListeners(view, position, items.get(position));
        
        bindLongClickListeners(view, position, items.get(position));
        
        return view;
    }

    /**
     * 创建列表项布局
     * 
     * @param position
     * @param convertView
     * @param parent
     */
    public abstract View createView(int position, View convertView, ViewGroup parent);

    /**
     * 单击事件接口
     */
    public interface OnItemClickListener {
        
        void onItemClick(View parent, View view, Integer position, Object object);
    }
    
    public interface OnItemLongClickListener {
        
        void onItemLongClick(View parent, View view, Integer position, Object object);
    }
}

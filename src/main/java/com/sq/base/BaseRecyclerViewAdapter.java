/*
 * Abstract RecyclerView adapter that owns the list of items, while subclasses choose each row's
 * view type and bind its data. The view type doubles as the layout resource inflated for the row.
 * Each mutation method changes mDatas first and then sends the matching RecyclerView notification,
 * with a full refresh when the list has just reached one item.
 */
package com.sq.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public List<T> mDatas;

    public Context mContext;
    public OnItemClickListener mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
        this.mDatas = new ArrayList<>();
    }

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        this.mContext = context;
        // A null list is replaced by an empty one, so the other methods can call mDatas directly.
        this.mDatas = list == null ? new ArrayList<>() : list;
    }

    /**
     * The returned value is inflated as a layout resource id in onCreateViewHolder.
     */
    public abstract int getItemType(int position);

    public abstract void onBindData(BaseViewHolder baseViewHolder, T itemModel, int position, int type);

    private void compatibilityDataSizeChanged(int size) {
        int dataSize = mDatas == null ? 0 : mDatas.size();
        // With size 1, the full refresh happens only when the list now holds exactly one item. For
        // example, adding to an empty list leaves size 1, which triggers notifyDataSetChanged.
        if (dataSize == size) {
            notifyDataSetChanged();
        }
    }

    public void addData(int position, T data) {
        mDatas.add(position, data);
        notifyItemInserted(position);
        compatibilityDataSizeChanged(1);
    }

    public void addData(T data) {
        mDatas.add(data);
        notifyItemInserted(mDatas.size() - 1);
    }

    /**
     * 添加数据到末尾
     */
    public void addDataToEnd(T data) {
        int posi = mDatas.size();
        mDatas.add(data);
        notifyItemInserted(posi);
        compatibilityDataSizeChanged(1);
    }

    /**
     * 添加数据到末尾
     */
    public void addDatasToEnd(List<T> data) {
        int posi = mDatas.size();
        mDatas.addAll(data);
        notifyItemRangeInserted(posi, data.size());
        // The check runs against 1 and not data.size(), so adding three items to an empty list
        // gives size 3 and does not trigger a full refresh.
        compatibilityDataSizeChanged(1);
    }

    public void remove(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
        // The rows after the removed one are rebound so that their position argument stays
        // current. For example, with 5 items, remove(1) leaves 4, and rows 1 to 3 are refreshed.
        notifyItemRangeChanged(position, mDatas.size() - position);
    }

    public void setData(List<T> list) {
        if (mDatas != null) {
            // If the adapter's own list is passed in, clearing it first would empty it before
            // addAll, so the copy is skipped.
            if (list != mDatas) {
                mDatas.clear();
                mDatas.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public List<T> getListData() {
        return mDatas;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Positions beyond the list's end are not bound.
        if (position < mDatas.size()) {
            onBindData(holder, mDatas.get(position), position, getItemViewType(position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Besides item clicks, this interface carries callbacks for screenshot, reboot and recharge
     * actions, each keyed by an id string.
     */
    public interface OnItemClickListener<T> {
        /**
         * 点击事件
         *
         * @param item 当前item绑定的数据
         */
        void onItemClick(T item, int id);

        void onCloudScreenShot(String id, String status, int fail);

        void onCloudReboot(String id, String status);

        void onCloudPhoneRecharge(String id, String channel, String quantity);
    }


    public interface OnItemLongClickListener<T> {
        /**
         * 长按事件
         *
         * @param item 当前item绑定的数据
         */
        boolean onItemLongClick(T item, int id);
    }

}

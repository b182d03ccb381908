package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.*;

import java.util.*;

/** Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter. */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
  private final int mLayoutResId;
  private List<T> mData = Collections.emptyList();
  private View mFooterView;
  OnItemChildClickListener mOnItemChildClickListener;

  public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
  }

  public BaseQuickAdapter(int layoutResId) {
    mLayoutResId = layoutResId;
  }

  protected abstract void convert(K helper, T item);

  /**
   * A null list is stored as is here, so getItemCount then throws; the library's setNewData swaps
   * null for an empty list.
   */
  public void setNewData(List<T> data) {
    mData = data;
    notifyDataSetChanged();
  }

  /**
   * Holds one footer that each call replaces; the library stacks several footers.
   */
  public void addFooterView(View footer) {
    mFooterView = footer;
    notifyDataSetChanged();
  }

  public void setOnItemChildClickListener(OnItemChildClickListener listener) {
    mOnItemChildClickListener = listener;
  }

  @Override
  public int getItemCount() {
    return mData.size() + (mFooterView == null ? 0 : 1);
  }

  @Override
  public int getItemViewType(int position) {
    return position < mData.size() ? 0 : 1;
  }

  @Override
  public K onCreateViewHolder(ViewGroup parent, int viewType) {
    return (K) new BaseViewHolder(this, viewType == 1 ? mFooterView
        : LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false));
  }

  @Override
  public void onBindViewHolder(K holder, int position) {
    if (position < mData.size()) {
      convert(holder, mData.get(position));
    }
  }
}

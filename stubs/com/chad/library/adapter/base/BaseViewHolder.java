package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/** Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
  private final BaseQuickAdapter mAdapter;

  public BaseViewHolder(BaseQuickAdapter adapter, View view) {
    super(view);
    mAdapter = adapter;
  }

  public View getView(int viewId) {
    return itemView.findViewById(viewId);
  }

  public BaseViewHolder setText(int viewId, CharSequence value) {
    ((TextView) getView(viewId)).setText(value);
    return this;
  }

  public BaseViewHolder setTextColor(int viewId, int textColor) {
    ((TextView) getView(viewId)).setTextColor(textColor);
    return this;
  }

  public BaseViewHolder addOnClickListener(int viewId) {
    // Calls the listener unchecked, so a click with none set throws; the library skips the call
    // when no listener is set.
    getView(viewId).setOnClickListener(v -> mAdapter.mOnItemChildClickListener.onItemChildClick(mAdapter, v, getAdapterPosition()));
    return this;
  }
}

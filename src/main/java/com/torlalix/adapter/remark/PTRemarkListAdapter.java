/*
 * Shows remarks as a two-sided conversation, with each item's description and creation date.
 * getItemViewType sorts each remark by sender type. A sender of exactly "School" gets type 0 and
 * layout_remark_self; any other sender gets type 1 and layout_remark_other. onCreateViewHolder
 * picks the layout from that type, and onBindViewHolder repeats the same test to choose which
 * holder class to cast to.
 */
package com.torlalix.adapter.remark;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.remark.Remark;

import java.util.ArrayList;

public class PTRemarkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<Remark> list;

    public PTRemarkListAdapter(Context context, ArrayList<Remark> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The match is exact and case-sensitive, so "school" gets type 1. getSenderType must be
        // non-null.
        if (list.get(position).getSenderType().equals("School")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0)
            return new SelfViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_remark_self, parent, false));
        else
            return new OtherViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_remark_other, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This test must stay identical to the one in getItemViewType. The holder was created for
        // that type, so a mismatch would cast to the wrong holder class and throw.
        if (list.get(position).getSenderType().equals("School")) {
            ((SelfViewHolder) holder).remark.setText(list.get(position).getDescription());
            ((SelfViewHolder) holder).remarkDate.setText(list.get(position).getCreated());
        } else {
            ((OtherViewHolder) holder).remark.setText(list.get(position).getDescription());
            ((OtherViewHolder) holder).remarkDate.setText(list.get(position).getCreated());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both holder classes look up the same two view ids. They differ only in the layout they were
     * inflated from.
     */
    public class SelfViewHolder extends RecyclerView.ViewHolder {
        TextView remark, remarkDate;

        public SelfViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.remark_message);
            remarkDate = itemView.findViewById(R.id.remark_date);
        }
    }

    public class OtherViewHolder extends RecyclerView.ViewHolder {
        TextView remark, remarkDate;

        public OtherViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.remark_message);
            remarkDate = itemView.findViewById(R.id.remark_date);
        }
    }
}

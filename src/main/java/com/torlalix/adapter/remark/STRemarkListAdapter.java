/*
 * Shows remarks as a two-sided conversation from the student side. A remark whose sender type is
 * exactly "Student" gets view type 0 and layout_remark_self; any other sender gets type 1 and
 * layout_remark_other. onBindViewHolder repeats the type test to pick the holder cast. Unlike the
 * school-side list, only the description is bound and no date is set.
 */
package com.torlalix.adapter.remark;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.remark.Remark;

import java.util.ArrayList;

public class STRemarkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<Remark> list;

    public STRemarkListAdapter(Context context, ArrayList<Remark> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The match is case-sensitive. For example, sender type "Student" gives 0, while "School"
        // or "student" gives 1. getSenderType must be non-null.
        if (list.get(position).getSenderType().equals("Student")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("===============", viewType + "");

        if (viewType == 0)
            return new SelfViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_remark_self, parent, false));
        else
            return new OtherViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_remark_other, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This mirrors getItemViewType, so the cast matches the holder that was created for this
        // position's type.
        if (list.get(position).getSenderType().equals("Student")) {
            ((SelfViewHolder) holder).remark.setText(list.get(position).getDescription());
        } else {
            ((OtherViewHolder) holder).remark.setText(list.get(position).getDescription());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only the message view is looked up, so the layouts' other views keep their inflated content.
     */
    public class SelfViewHolder extends RecyclerView.ViewHolder {
        TextView remark;

        public SelfViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.remark_message);
        }
    }

    public class OtherViewHolder extends RecyclerView.ViewHolder {
        TextView remark;

        public OtherViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.remark_message);

        }
    }
}

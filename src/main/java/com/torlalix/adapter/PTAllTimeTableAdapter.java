/*
 * Lists timetable periods as rows of subject name and a from-to time range, with a top border
 * drawn only between rows.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.PTTimeTableDetailsList;

import java.util.ArrayList;

public class PTAllTimeTableAdapter extends RecyclerView.Adapter<PTAllTimeTableAdapter.AllTimeViewHolder> {

    ArrayList<PTTimeTableDetailsList.ItemList> allTimeTableList;
    Context context;

    public PTAllTimeTableAdapter(Context context, ArrayList<PTTimeTableDetailsList.ItemList> allTimeTableList) {
        this.context = context;
        this.allTimeTableList = allTimeTableList;
    }

    @Override
    public AllTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllTimeViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_pt_all_time_table_row, parent, false));
    }

    @Override
    public void onBindViewHolder(AllTimeViewHolder holder, int position) {

        // The first row hides its top border so the borders act as separators between rows; the
        // else branch restores the border on recycled holders.
        if (position == 0) {
            holder.borderTop.setVisibility(View.GONE);
        } else {
            holder.borderTop.setVisibility(View.VISIBLE);
        }
        holder.textSubjectname.setText(allTimeTableList.get(position).getSubjectName());
        // The two times are joined as given, e.g. a from time of 09:00 and a to time of 09:45 show
        // as "09:00 - 09:45"; nothing is parsed or reformatted.
        holder.textTime.setText(allTimeTableList.get(position).getFromTime() + " - " + allTimeTableList.get(position).getToTime());
    }

    @Override
    public int getItemCount() {
        return allTimeTableList.size();
    }

    /**
     * Caches the three views of an inflated row for reuse across binds.
     */
    class AllTimeViewHolder extends RecyclerView.ViewHolder {

        TextView textSubjectname, textTime;
        View borderTop;

        public AllTimeViewHolder(View itemView) {
            super(itemView);
            textSubjectname = (TextView) itemView.findViewById(R.id.textSubjectname);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            borderTop = itemView.findViewById(R.id.borderTop);
        }
    }
}

/*
 * RecyclerView adapter for attendance events: each row shows the event's from and to dates, with
 * its type in parentheses when there is one, and a description rendered from HTML.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.STAttendanceList;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

public class STAttendanceHolidayAdapter extends RecyclerView.Adapter<STAttendanceHolidayAdapter.HolidayViewHolder> {
    Context context;
    ArrayList<STAttendanceList.Event> eventList;

    public STAttendanceHolidayAdapter(Context context, ArrayList<STAttendanceList.Event> eventList) {
        this.context = context;
        this.eventList = eventList;
    }

    @Override
    public HolidayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new HolidayViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_stholiday_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(HolidayViewHolder holder, int position) {

        // The type is passed to Utils.getFirstLatterCapital only when it is non-null and
        // non-empty; if that call throws, the original type is kept.
        String type = eventList.get(position).getType();
        try {
            if (type != null) {
                if (!type.isEmpty()) {
                    type = Utils.getFirstLatterCapital(type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For from-date X, to-date Y and type T, the row reads "X To Y (T)" with T as reformatted
        // and trimmed; a null or empty type drops the parentheses.
        if (type != null && !type.isEmpty()) {
            holder.textDate.setText(eventList.get(position).getFromDate() + " To " + eventList.get(position).getToDate() + " (" + type.trim() + ")");
        } else {
            holder.textDate.setText(eventList.get(position).getFromDate() + " To " + eventList.get(position).getToDate());
        }
        // Html.fromHtml turns the description's markup into styled text instead of showing the
        // tags.
        holder.textEvent.setText(Html.fromHtml(eventList.get(position).getDescription()));
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    class HolidayViewHolder extends RecyclerView.ViewHolder {
        private TextView textDate, textEvent;

        public HolidayViewHolder(View view) {
            super(view);

            textDate = (TextView) view.findViewById(R.id.textDate);
            textEvent = (TextView) view.findViewById(R.id.textEvent);

        }
    }
}

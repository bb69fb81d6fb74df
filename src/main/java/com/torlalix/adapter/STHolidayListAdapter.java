/*
 * Binds holiday and event entries to list rows, each showing a date range with an optional type
 * label and a description below it. The RecyclerView inflates layout_stholiday_list_row once per
 * holder and then binds a list entry into it by position. The adapter keeps the caller's list
 * reference, so getItemCount follows whatever that list holds at the time of the call.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.STEventCalendar;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

public class STHolidayListAdapter extends RecyclerView.Adapter<STHolidayListAdapter.HolidayViewHolder> {

    Context context;
    ArrayList<STEventCalendar.ItemList> itemList;


    class HolidayViewHolder extends RecyclerView.ViewHolder {
        private TextView textDate, textEvent;

        public HolidayViewHolder(View itemView) {
            super(itemView);
            textDate = (TextView) itemView.findViewById(R.id.textDate);
            textEvent = (TextView) itemView.findViewById(R.id.textEvent);
        }
    }


    public STHolidayListAdapter(Context context, ArrayList<STEventCalendar.ItemList> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public STHolidayListAdapter.HolidayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_stholiday_list_row, parent, false);
        return new HolidayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HolidayViewHolder holder, int position) {


        // The type is read once and may be rewritten by Utils.getFirstLatterCapital; if that call
        // throws, the stack trace is printed and the unchanged value is kept for the check below.
        String type = itemList.get(position).getType();

        try {
            if (type != null) {
                if (!type.isEmpty()) {
                    type = Utils.getFirstLatterCapital(type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a type the date line gets a trimmed label in parentheses, for example fromDate
        // "01-05", toDate "03-05" and a type returned as "Exam " give "01-05 To 03-05 (Exam)"; a
        // null or empty type drops the parentheses.
        if (type != null && !type.isEmpty()) {
            holder.textDate.setText(itemList.get(position).getFromDate() + " To " + itemList.get(position).getToDate() + " (" + type.trim() + ")");
        } else {
            holder.textDate.setText(itemList.get(position).getFromDate() + " To " + itemList.get(position).getToDate());
        }

        // The description fills the second line for every entry, whichever date format was used.
        holder.textEvent.setText(itemList.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}

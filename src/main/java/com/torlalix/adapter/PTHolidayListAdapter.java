/*
 * Binds a list of holiday or event entries to rows that show the date range, an optional type and
 * a description.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.PTAddEvent;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

public class PTHolidayListAdapter extends RecyclerView.Adapter<PTHolidayListAdapter.HolidayViewHolder> {
    Context context;
    ArrayList<PTAddEvent.ItemList> eventList;

    public PTHolidayListAdapter(Context context, ArrayList<PTAddEvent.ItemList> eventList) {
        this.context = context;
        this.eventList = eventList;
    }

    @Override
    public HolidayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolidayViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_stholiday_list_row, parent, false));
    }

    class HolidayViewHolder extends RecyclerView.ViewHolder {
        private TextView textDate, textEvent;

        public HolidayViewHolder(View view) {
            super(view);
            textDate = (TextView) view.findViewById(R.id.textDate);
            textEvent = (TextView) view.findViewById(R.id.textEvent);
        }
    }

    @Override
    public void onBindViewHolder(HolidayViewHolder holder, int position) {

        // The type goes through Utils.getFirstLatterCapital only when non-null and non-empty; if
        // that call throws, the unchanged type is kept and the row still binds.
        String eventType = eventList.get(position).getType();
        try {
            if (eventType != null) {
                if (!eventType.isEmpty()) {
                    eventType = Utils.getFirstLatterCapital(eventType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With no type the date line is just the from and to dates joined by " To "; otherwise the
        // trimmed type is appended in parentheses.
        if (eventType == null || eventType.isEmpty()) {
            holder.textDate.setText(eventList.get(position).getFromDate() + " To " + eventList.get(position).getToDate());
        } else {
            holder.textDate.setText(eventList.get(position).getFromDate() + " To " + eventList.get(position).getToDate() + " (" + eventType.trim() + ")");
        }
        holder.textEvent.setText(eventList.get(position).getDescription());

    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }
}

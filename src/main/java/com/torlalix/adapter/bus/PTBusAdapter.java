/*
 * Shows a list of buses, one text row each, and opens PTBusDetailActivity for the bus whose name
 * is tapped. onCreateViewHolder inflates layout_pt_bus_row, and onBindViewHolder fills the row
 * from busList and attaches the click handler. getItemCount sizes the list from the same busList,
 * a public field the caller owns and may replace or change.
 */
package com.torlalix.adapter.bus;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.activity.PTBusDetailActivity;
import com.torlalix.model.bus.BusData;

import java.util.ArrayList;

public class PTBusAdapter extends RecyclerView.Adapter<PTBusAdapter.ClassViewHolder> {
    String title;
    Context context;
    public ArrayList<BusData> busList;

    public PTBusAdapter(Context context, ArrayList<BusData> busList) {
        this.context = context;
        this.busList = busList;
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_pt_bus_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, final int position) {
        // The row label is the bus name, so every entry's getBus() must be non-null.
        holder.textClassName.setText(busList.get(position).getBus().getName());
        holder.textClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PTBusDetailActivity.class);
                // The detail screen gets three extras: the bus id, the bus name as "title", and
                // the adapter position. All three come from the position captured when the row was
                // last bound, so they reflect busList as it was at that bind.
                intent.putExtra("busId", busList.get(position).getBus().getId());
                intent.putExtra("title", busList.get(position).getBus().getName());
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return busList.size();
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        private TextView textClassName;

        public ClassViewHolder(View itemView) {
            super(itemView);
            textClassName = itemView.findViewById(R.id.textClassName);
        }
    }
}

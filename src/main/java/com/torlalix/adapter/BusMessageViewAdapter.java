/*
 * Shows bus messages as rows of created date and text, each with a delete icon. A delete tap is
 * passed to the hosting PTBusDetailActivity with the message id, so the context must be that
 * activity. updateDataSet swaps in a new list and redraws every row.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.activity.PTBusDetailActivity;
import com.torlalix.model.bus.BusMessageData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BusMessageViewAdapter extends RecyclerView.Adapter<BusMessageViewAdapter.MessageViewHolder> {
    Context context;
    ArrayList<BusMessageData> busMessageDataList = new ArrayList<>();
    String title;

    public BusMessageViewAdapter(Context context, ArrayList<BusMessageData> messageDataArrayList) {
        this.context = context;
        this.title = title;
        this.busMessageDataList = messageDataArrayList;
    }

    /**
     * Keeps the given list reference rather than copying it, so later changes the caller makes to
     * that list appear on the next bind.
     */
    public void updateDataSet(ArrayList<BusMessageData> messageDataArrayList) {
        this.busMessageDataList = messageDataArrayList;
        this.notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bus_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // The created value is parsed as seconds and multiplied by 1000 for milliseconds, so
        // "1500000000" becomes 1500000000000 ms, formatted as day-month-year in the device time
        // zone. A non-numeric value throws NumberFormatException.
        holder.date.setText(sdf.format(new Date(Long.parseLong(busMessageDataList.get(position).getBusMessage().getCreated())*1000L)));
        holder.message.setText(busMessageDataList.get(position).getBusMessage().getMsg());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PTBusDetailActivity) context).deleteMessage(busMessageDataList.get(position).getBusMessage().getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return busMessageDataList.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView date, message;
        ImageView delete;

        public MessageViewHolder(View v) {
            super(v);
            date = v.findViewById(R.id.date);
            message = v.findViewById(R.id.msg);
            delete = v.findViewById(R.id.delete_image);
        }
    }
}

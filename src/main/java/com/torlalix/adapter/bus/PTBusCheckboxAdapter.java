/*
 * Shows buses as checkboxes and keeps the ids of the ticked ones in selectedBusSet, which callers
 * read once the user is done. The check state lives in the set, not in the views. onBindViewHolder
 * restores each box from the set, and the box's listener writes changes back to it. setAllChecked
 * rewrites the set for every listed bus and then rebinds all rows.
 */
package com.torlalix.adapter.bus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torlalix.R;
import com.torlalix.model.bus.BusData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PTBusCheckboxAdapter extends RecyclerView.Adapter<PTBusCheckboxAdapter.ClassViewHolder> {
    /**
     * Holds the ids of the selected buses. Ticking the same bus twice keeps one entry, and
     * removing an id that is not present does nothing.
     */
    public Set<String> selectedBusSet = new HashSet<>();
    String title;
    Context context;
    public ArrayList<BusData> busList;

    public PTBusCheckboxAdapter(Context context, ArrayList<BusData> busList) {
        this.context = context;
        this.busList = busList;
    }

    /**
     * Adds or removes the id of every bus in busList, then calls notifyDataSetChanged so the
     * visible boxes are rebound from the updated set. Ids of buses that are not in busList stay in
     * the set untouched.
     */
    public void setAllChecked(boolean isChecked) {
        for (BusData bus : busList) {
            if (isChecked) {
                selectedBusSet.add(bus.getBus().getId());
            } else {
                selectedBusSet.remove(bus.getBus().getId());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_check_box, null, false));
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, final int position) {
        holder.checkbox.setText(busList.get(position).getBus().getName());
        // Detach the listener of a recycled row so restoring the state does not touch another bus
        holder.checkbox.setOnCheckedChangeListener(null);
        // The tick comes only from the set. A recycled view that last showed a ticked bus is
        // unticked here if this bus's id is absent.
        if (selectedBusSet.contains(busList.get(position).getBus().getId())) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        // This listener is attached only after the state is restored, so the setChecked calls
        // above never write to the set. Add and remove use the bus at the bound position.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedBusSet.add(busList.get(position).getBus().getId());
                } else {
                    selectedBusSet.remove(busList.get(position).getBus().getId());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return busList.size();
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;

        public ClassViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }
}

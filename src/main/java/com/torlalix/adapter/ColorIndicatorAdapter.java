/*
 * Builds the legend for a graph as a list of rows, each pairing a colour swatch with its level
 * label, one row per GraphModel in the given list. The list is kept by reference, so changes the
 * caller makes to it appear once the adapter is notified.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.GraphModel;

import java.util.ArrayList;

public class ColorIndicatorAdapter extends RecyclerView.Adapter<ColorIndicatorAdapter.ColorViewHolder> {
    Context context;
    ArrayList<GraphModel> models;

    public ColorIndicatorAdapter(Context context, ArrayList<GraphModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_color_title_indicator, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // getColor is used as a packed colour int for the swatch background, not as a colour
        // resource id.
        holder.viewColor.setBackgroundColor(models.get(position).getColor());
        holder.barTitle.setText(models.get(position).getLevel());
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        View viewColor;
        TextView barTitle;

        public ColorViewHolder(View v) {
            super(v);
            viewColor = v.findViewById(R.id.viewColor);
            barTitle = v.findViewById(R.id.barTitle);
        }
    }
}

/*
 * Binds each gallery entry to an image cell and starts the full-screen viewer when one is tapped.
 * It reads items straight from the list it was given, so the owner changes that list and calls
 * notifyDataSetChanged to refresh, and getItemCount follows the list's live size.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlalix.FullImageViewActivity;
import com.torlalix.R;
import com.torlalix.model.PTGalleryList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * The student's gallery grid; tapping a picture opens FullImageViewActivity at its position.
 */
public class STSchoolGalleryAdapter extends RecyclerView.Adapter<STSchoolGalleryAdapter.GalleryViewHolder> {
    Context context;
    ArrayList<PTGalleryList.Datum> galleryList;

    public STSchoolGalleryAdapter(Context context, ArrayList<PTGalleryList.Datum> galleryList) {
        this.context = context;
        this.galleryList = galleryList;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_st_gallery_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final GalleryViewHolder holder, int position) {
        // Glide loads the image string into the cell, showing the placeholder until it arrives and
        // keeping both the source and the resized result in the disk cache.
        Glide.with(context).load(galleryList.get(position).getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_image_placeholder)
                .into(holder.imgGallery);
        // The listener is set again on every bind because recycled holders move between items.
        holder.imgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FullImageViewActivity.class);
                // The position is read at tap time, not bind time; getAdapterPosition returns
                // NO_POSITION (-1) when the item was removed and layout has not yet run.
                intent.putExtra("position", holder.getAdapterPosition());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView imgGallery;

        GalleryViewHolder(View view) {
            super(view);
            imgGallery = (ImageView) view.findViewById(R.id.imgGallery);
        }
    }
}

/*
 * RecyclerView adapter for a gallery of images loaded by URL through Glide. Tapping an image opens
 * FullImageViewActivity with that item's position. Each row's delete icon calls the delete-image
 * API with the item's id. On success the response handler removes that item from the list it was
 * given and rebinds. The progress dialog belongs to PTGalleryActivity and is reached through its
 * static getInstance(), so that activity must be alive while a delete runs.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.torlalix.FullImageViewActivity;
import com.torlalix.PTGalleryActivity;
import com.torlalix.R;
import com.torlalix.model.DeleteImage;
import com.torlalix.model.PTGalleryList;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PtGalleryAdapter extends RecyclerView.Adapter<PtGalleryAdapter.GalleryViewHolder> {
    Context context;
    /**
     * Shared with the caller: successful deletes remove entries from this same list object.
     */
    ArrayList<PTGalleryList.Datum> galleryList;

    public PtGalleryAdapter(Context context, ArrayList<PTGalleryList.Datum> galleryList) {
        this.context = context;
        this.galleryList = galleryList;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_pt_gallery_row, parent, false));
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, final int position) {
        // DiskCacheStrategy.ALL keeps both the downloaded image and its resized version on disk,
        // so rebinding a recycled holder does not refetch the URL.
        Glide.with(context).load(galleryList.get(position).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgGallery);
        holder.imgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, FullImageViewActivity.class);
                // The bound position is passed, so FullImageViewActivity must look up the image in
                // the same ordered list.
                i.putExtra("position", position);
                context.startActivity(i);
            }
        });
    }

    /**
     * Delete clicks are handled by the holder, which asks for its current adapter position at
     * click time rather than the position it was bound with.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgGallery, img_delete;

        public GalleryViewHolder(View view) {
            super(view);
            imgGallery = (ImageView) view.findViewById(R.id.imgGallery);
            img_delete = (ImageView) view.findViewById(R.id.img_delete);
            img_delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the delete icon is registered with this listener, but the id is checked anyway
            // so the same handler can serve other views.
            if (v.getId() == R.id.img_delete) {

                if (Utils.isNetworkConnected(context, true)) {
                    // Nothing is sent when there is no network; the id and the index both come
                    // from the position at the moment of the click.
                    deleteGalleryImage(galleryList.get(getAdapterPosition()).getId(), getAdapterPosition());
                }
            }

        }
    }

    /**
     * The index is used only to capture the item object up front; the response handler works from
     * that object, not from the index.
     */
    private void deleteGalleryImage(String id, final int position) {
        PTGalleryActivity.getInstance().dialog.show();
        final PTGalleryList.Datum image = galleryList.get(position);
        SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
        Call<DeleteImage> call = apiService.deleteGalleyImage(id);
        call.enqueue(new Callback<DeleteImage>() {
            @Override
            public void onResponse(Call<DeleteImage> call, Response<DeleteImage> response) {
                PTGalleryActivity.getInstance().dialog.dismiss();
                try {
                    // A reply whose status is null closes the dialog but shows nothing and leaves
                    // the list untouched.
                    if (response.body().getStatus() != null) {
                        if (response.body().getStatus()) {
                            // The image tapped is removed, wherever it now is in the list, so
                            // other deletes answered meanwhile do not shift it.
                            galleryList.remove(image);
                            notifyDataSetChanged();
                            Toast.makeText(context, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // A refused delete keeps the item; the server's message is shown
                            // either way.
                            notifyDataSetChanged();
                            Toast.makeText(context, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // A null body, as for an HTTP error, shows the generic error.
                    e.printStackTrace();
                    Toast.makeText(context, "" + context.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DeleteImage> call, Throwable t) {
                // On a network failure the item stays and only the generic API error is shown.
                PTGalleryActivity.getInstance().dialog.dismiss();
                Toast.makeText(context, "" + context.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }
}

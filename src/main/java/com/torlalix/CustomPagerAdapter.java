/*
 * Pages through a list of gallery entries, each page showing a zoomable image loaded from the
 * entry's image address and an optional caption. The ViewPager calls instantiateItem to inflate a
 * row, load it and attach it to the container, and destroyItem to detach it. The inflated view
 * itself is the page key, so isViewFromObject is an identity check. The list is held by reference,
 * so its size at each getCount call sets the page count.
 */
package com.torlalix;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.model.PTGalleryList;
import com.torlalix.utils.TouchImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The empty initial list is replaced in the constructor by the caller's list, which is stored
     * as given.
     */
    private ArrayList<PTGalleryList.Datum> galleryList = new ArrayList<>();

    public CustomPagerAdapter(Context context, ArrayList<PTGalleryList.Datum> gallery) {
        mContext = context;
        galleryList = gallery;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return galleryList.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // The key must be a RelativeLayout, so the row layout's root has to stay one or this cast
        // throws ClassCastException.
        return v == ((RelativeLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false because the view is added to the container explicitly below;
        // passing the container still gives the root its layout params.
        View itemView = mLayoutInflater.inflate(R.layout.layout_full_image_row, container, false);
        TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageView);
        TextView textTitle = (TextView) itemView.findViewById(R.id.textTittle);

        // Glide keeps both source and transformed images in its disk cache and shows the
        // placeholder until the load completes.
        Glide.with(mContext)
                .load(galleryList.get(position).getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_image_placeholder)
                .into(imageView);


        // Without a title the caption keeps whatever text the layout defines.
        if (galleryList.get(position).getImageTitle() != null) {
            textTitle.setText(galleryList.get(position).getImageTitle());
        }
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}

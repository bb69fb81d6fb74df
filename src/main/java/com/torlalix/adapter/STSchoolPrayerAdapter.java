/*
 * Shows each prayer as a row whose WebView renders the prayer's HTML text. Holders only look up
 * the WebView. Binding turns on JavaScript for that view and loads the prayer string as inline
 * HTML encoded as UTF-8, so a recycled row replaces its earlier content. The list passed to the
 * constructor is the data source.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.STPrayer;

import java.util.ArrayList;

public class STSchoolPrayerAdapter extends RecyclerView.Adapter<STSchoolPrayerAdapter.PrayerViewHolder> {

    Context context;
    ArrayList<STPrayer.Datum> prayerList;


    class PrayerViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewPrayer;
        private WebView webView1;

        public PrayerViewHolder(View itemView) {
            super(itemView);
            webView1 = (WebView) itemView.findViewById(R.id.webView1);

        }
    }


    public STSchoolPrayerAdapter(Context context, ArrayList<STPrayer.Datum> prayerList) {
        this.context = context;
        this.prayerList = prayerList;
    }

    @Override
    public PrayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_st_school_prayer_list_row, parent, false);
        return new PrayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrayerViewHolder holder, int position) {
        holder.webView1.getSettings().setJavaScriptEnabled(true);
        // The prayer is loaded as a data string with the MIME type "text/html", not fetched from
        // an address, so its markup is drawn directly in the row.
        holder.webView1.loadDataWithBaseURL("", prayerList.get(position).getPrayer(), "text/html", "UTF-8", "");
    }

    @Override
    public int getItemCount() {
        // One WebView row per prayer in the caller's list.
        return prayerList.size();
    }
}

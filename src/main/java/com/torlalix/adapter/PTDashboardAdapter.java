/*
 * Lays out the dashboard as tiles of icon and name, and turns a tap on a tile into a screen launch
 * chosen by the tile's item id. The id is checked against Constant menu ids and two literal ids in
 * one if-else chain, so the first match wins, and an id that matches nothing starts no screen. On
 * every tap the dashboard's reloadOnResume is cleared first. Most launches pass the tile name as
 * the "title" extra, and those opening PTStudentClassActivity or PTStudentClassActivity2 also pass
 * a "privous_action" key naming the chosen feature.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.PTBasicActivity;
import com.torlalix.PTDashboardActivity;
import com.torlalix.PTEventCalenderActivity;
import com.torlalix.PTGalleryActivity;
import com.torlalix.PTReportTypeActivity;
import com.torlalix.PTStudentClassActivity;
import com.torlalix.PTStudentClassActivity2;
import com.torlalix.R;
import com.torlalix.activity.PTBusActivity;
import com.torlalix.model.PTDashboardContent;
import com.torlalix.utils.Constant;

import java.util.ArrayList;

public class PTDashboardAdapter extends RecyclerView.Adapter<PTDashboardAdapter.PTViewHolder> {

    Context context;
    /**
     * Held by reference; a click looks its tile up again by the position stored in the tag.
     */
    ArrayList<PTDashboardContent> itemList;

    public PTDashboardAdapter(Context context, ArrayList<PTDashboardContent> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public PTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each tile inflates layout_ptdashboard_row without attaching it to the parent, so the
        // RecyclerView adds it itself.
        return new PTViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_ptdashboard_row, parent, false));
    }

    @Override
    public void onBindViewHolder(PTViewHolder holder, int position) {
        final PTDashboardContent dataModel = itemList.get(position);
        holder.textItemName.setText(dataModel.getItemName());
        // A drawable id of 0 means no icon, and the image is cleared, so a recycled holder does
        // not keep the previous tile's icon.
        if(dataModel.getDrawable() != 0){
        holder.imgIcon.setImageResource(dataModel.getDrawable());}
        else holder.imgIcon.setImageDrawable(null);
        // The position is kept in the tag, and the click reads the tile from itemList by it
        // instead of using the dataModel captured here.
        holder.linearItem.setTag(position);
        holder.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check guards the parse below; in this class the tag is always the
                // Integer set in onBindViewHolder.
                if (v.getTag() instanceof Integer) {
                    // Clears the dashboard's reloadOnResume before navigating; if the context is
                    // not a PTDashboardActivity, the cast failure is only logged.
                    try {
                        ((PTDashboardActivity)context).reloadOnResume = false;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    PTDashboardContent dataModel = itemList.get(Integer.parseInt(v.getTag().toString().trim()));
                    // Gallery opens PTGalleryActivity with no extras, unlike most tiles.
                    if (dataModel.getItemId() == Constant.PT_MENU_GALLERY) {
                        Intent intent = new Intent(context, PTGalleryActivity.class);
                        context.startActivity(intent);
                    } else if (dataModel.getItemId() == Constant.PT_MENU_EXAM_SCHEDULE) {
                        // Exam schedule, subject teacher, time table, homework and attendance all
                        // open PTStudentClassActivity and differ only in the privous_action value;
                        // for example, the attendance tile sends "attendance".
                        Intent intent = new Intent(context, PTStudentClassActivity.class);
                        intent.putExtra("title",dataModel.getItemName());
                        intent.putExtra("privous_action", "exame_schedule");
                        context.startActivity(intent);
                    }  else if (dataModel.getItemId() == Constant.PT_MENU_SUBJECT_TEACHER) {
                        Intent intent = new Intent(context, PTStudentClassActivity.class);
                        intent.putExtra("title",dataModel.getItemName());
                        intent.putExtra("privous_action", "subject_teacher");
                        context.startActivity(intent);
                    } else if (dataModel.getItemId() == Constant.PT_MENU_STUDENT_TIME_TABLE) {
                        Intent intent = new Intent(context, PTStudentClassActivity.class);
                        intent.putExtra("title",dataModel.getItemName());
                        intent.putExtra("privous_action", "time_table");
                        context.startActivity(intent);
                    }else if (dataModel.getItemId() == Constant.PT_MENU_EVENT_CALENDAR) {
                        // Event calendar and reports open their own screens with only the title
                        // extra.
                        Intent intent = new Intent(context, PTEventCalenderActivity.class);
                        intent.putExtra("title",dataModel.getItemName());
                        context.startActivity(intent);
                    }else if (dataModel.getItemId() == Constant.PT_MENU_HOMEWORK_ASSIGNMENT) {
                        Intent intent = new Intent(context, PTStudentClassActivity.class);
                        intent.putExtra("title",dataModel.getItemName());
                        intent.putExtra("privous_action", "homework_assignment");
                        context.startActivity(intent);
                    }else if (dataModel.getItemId() == Constant.PT_MENU_ATTENDANCE) {
                        Intent intent = new Intent(context, PTStudentClassActivity.class);
                        intent.putExtra("title",dataModel.getItemName());
                        intent.putExtra("privous_action", "attendance");
                        context.startActivity(intent);
                    }else if (dataModel.getItemId() == Constant.PT_MENU_REPORTS) {
                        Intent intent = new Intent(context, PTReportTypeActivity.class);
                        intent.putExtra("title",dataModel.getItemName());
                        context.startActivity(intent);
                    }
                    else if (dataModel.getItemId() == Constant.PT_MENU_SUVICHAR ||
                            dataModel.getItemId() == Constant.PT_MENU_NEWS ||
                            dataModel.getItemId() == Constant.PT_MENU_CIRCULAR_NOTICE ||
                            dataModel.getItemId() == Constant.PT_MENU_SCHOOL_TOUR ||
                            dataModel.getItemId() == Constant.PT_MENU_KNOWLEDGE) {
                        // Five menu ids share PTBasicActivity with no data extra, so the title
                        // text is the only thing that tells that screen which tile was tapped.
                        Intent intent = new Intent(context, PTBasicActivity.class);
                        intent.putExtra("title",dataModel.getItemName());
                        context.startActivity(intent);
                    }
                    else if(dataModel.getItemId() == Constant.PT_MENU_QUIZ){
                        // Quiz, PTM and item id 50 open PTStudentClassActivity2 instead, with
                        // privous_action "quiz", "ptm" and "remark" in that order.
                        Intent intent = new Intent(context, PTStudentClassActivity2.class);
                        intent.putExtra("title", dataModel.getItemName());
                        intent.putExtra("privous_action", "quiz");
                        context.startActivity(intent);
                    }else if(dataModel.getItemId() == Constant.PT_MENU_PTM){
                        Intent intent = new Intent(context, PTStudentClassActivity2.class);
                        intent.putExtra("title", dataModel.getItemName());
                        intent.putExtra("privous_action", "ptm");
                        context.startActivity(intent);
                    }
                    else if(dataModel.getItemId() == 50){
                        Intent intent = new Intent(context, PTStudentClassActivity2.class);
                        intent.putExtra("title", dataModel.getItemName());
                        intent.putExtra("privous_action", "remark");
                        context.startActivity(intent);
                    }else if(dataModel.getItemId() == 51){
                        // Item id 51 opens PTBusActivity with no extras, not even the title.
                        Intent intent = new Intent(context, PTBusActivity.class);
                        context.startActivity(intent);
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The number of tiles equals the list size; the adapter adds no headers or spacers.
        return itemList.size();
    }

    class PTViewHolder extends RecyclerView.ViewHolder {

        /**
         * linearItem is the tappable tile area; the click listener is set on it and not on the
         * whole item view.
         */
        private LinearLayout linearItem;
        private ImageView imgIcon;
        private TextView textItemName;

        public PTViewHolder(View view) {
            super(view);
            linearItem = (LinearLayout) view.findViewById(R.id.linearItem);
            imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            textItemName = (TextView) view.findViewById(R.id.textItemName);
        }
    }
}

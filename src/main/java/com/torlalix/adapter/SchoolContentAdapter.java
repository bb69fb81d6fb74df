/*
 * Shows feature tiles, each with a name and an icon, and opens the matching screen when a tile is
 * tapped. Binding stores the row position as the card's tag. The click listener reads that tag
 * back, takes the item's trimmed name and compares it, ignoring case, against string resources and
 * fixed names in a set order, then starts the first matching activity with the adapter's context.
 * Several targets also get "title" and "data" extras, so one shared activity can show different
 * content. A name that matches nothing makes the tap do nothing.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.STAdministratorActivity;
import com.torlalix.STAttendanceActivity;
import com.torlalix.STBasicActivity;
import com.torlalix.STBasicActivity2;
import com.torlalix.STExamScheduleActivity;
import com.torlalix.STHomeworkAssignmentActivity;
import com.torlalix.STProfileActivity;
import com.torlalix.STResultPerformenceActivity;
import com.torlalix.STSchoolGalleryActivity;
import com.torlalix.STSchoolMapActivity;
import com.torlalix.STSchoolPrayerActivity;
import com.torlalix.STSchoolTimingActivity;
import com.torlalix.STSchoolUniformActivity;
import com.torlalix.STSyllabusActivity;
import com.torlalix.STTeacherActivity;
import com.torlalix.STTimeTableActivity;
import com.torlalix.activity.STRemarkActivity;
import com.torlalix.activity.SurveyActivity;
import com.torlalix.model.StudentTab;

import java.util.ArrayList;

public class SchoolContentAdapter extends RecyclerView.Adapter<SchoolContentAdapter.StudentViewHolder> {

    ArrayList<StudentTab> itemList;
    Context context;

    class StudentViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgContentIcon;
        private TextView textContentName;
        private CardView cardContent;

        public StudentViewHolder(View view) {
            super(view);
            imgContentIcon = (ImageView) view.findViewById(R.id.imgContentIcon);
            textContentName = (TextView) view.findViewById(R.id.textContentName);
            cardContent = (CardView) view.findViewById(R.id.cardContent);
        }
    }

    public SchoolContentAdapter(Context context, ArrayList<StudentTab> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_school_content_row, parent, false));
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {

        StudentTab item = itemList.get(position);
        holder.textContentName.setText(item.getItemName());
        // A drawable of 0 is treated as no icon, and setImageResource is skipped.
        if (item.getDrawable() != 0) {
            holder.imgContentIcon.setImageResource(item.getDrawable());
        }

        // The position is kept on the card so the listener can find its item at click time; each
        // bind sets a new listener, replacing the one from the holder's earlier position.
        holder.cardContent.setTag(position);
        holder.cardContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Integer tag is acted on; it is turned back into the list index through
                // its string form.
                if (v.getTag() instanceof Integer) {
                    StudentTab tab = itemList.get(Integer.parseInt(v.getTag().toString().trim()));

                    // Matching trims the tile name and ignores case, so a name with extra outer
                    // spaces or different capitals still finds its screen; the first branch whose
                    // text matches wins.
                    if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_sysllabus))) {
                        Intent intent = new Intent(context, STSyllabusActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_subject_Teachers))) {
                        Intent intent = new Intent(context, STTeacherActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_time_table))) {
                        Intent intent = new Intent(context, STTimeTableActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_exam_schedule))) {
                        Intent intent = new Intent(context, STExamScheduleActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_attendance))) {
                        Intent intent = new Intent(context, STAttendanceActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_exam_result))) {
                        Intent intent = new Intent(context, STResultPerformenceActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_homework_assignment))) {
                        Intent intent = new Intent(context, STHomeworkAssignmentActivity.class);
                        // The homework screen receives a boolean "student" extra set to true; no
                        // other branch sets this extra.
                        intent.putExtra("student", true);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_profile))) {
                        Intent intent = new Intent(context, STProfileActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_knowledge))) {
                        // Knowledge, Quiz and Remark pass the untrimmed tile name as "title" and a
                        // fixed key as "data"; Knowledge shares STBasicActivity with the
                        // fixed-name branches below.
                        Intent intent = new Intent(context, STBasicActivity.class);
                        intent.putExtra("title", tab.getItemName());
                        intent.putExtra("data", "Knowledge");
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_quiz))) {
                        Intent intent = new Intent(context, STBasicActivity2.class);
                        intent.putExtra("title", tab.getItemName());
                        intent.putExtra("data", "Quiz");
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_remark))) {
                        Intent intent = new Intent(context, STRemarkActivity.class);
                        intent.putExtra("title", tab.getItemName());
                        intent.putExtra("data", "Remark");
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase("Administrator")) {
                        Intent intent = new Intent(context, STAdministratorActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase("Uniform/Book-Stores")) {
                        // Both "Uniform/Book-Stores" and "Map" open the map screen and differ only
                        // by the title extra; matching is by whole-string equality, so the plain
                        // "Uniform" tile below is not caught here.
                        Intent intent = new Intent(context, STSchoolMapActivity.class);
                        intent.putExtra("title", tab.getItemName());
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase("Map")) {
                        Intent intent = new Intent(context, STSchoolMapActivity.class);
                        intent.putExtra("title", tab.getItemName());
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase("Fees") ||
                            tab.getItemName().trim().equalsIgnoreCase("Vehicle") || tab.getItemName().trim().equalsIgnoreCase("Rules") || tab.getItemName().trim().equalsIgnoreCase("School-Desk")) {
                        Intent intent = new Intent(context, STBasicActivity.class);
                        intent.putExtra("title", tab.getItemName());
                        // The data extra is the trimmed name with hyphens removed, keeping the
                        // tile's own case: "School-Desk" becomes "SchoolDesk", while "Fees",
                        // "Vehicle" and "Rules" pass through unchanged.
                        intent.putExtra("data", tab.getItemName().trim().replace("-", ""));
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase("Gallery")) {
                        Intent intent = new Intent(context, STSchoolGalleryActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase("Timings")) {
                        Intent intent = new Intent(context, STSchoolTimingActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase("Uniform")) {
                        Intent intent = new Intent(context, STSchoolUniformActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase("Prayer")) {
                        Intent intent = new Intent(context, STSchoolPrayerActivity.class);
                        context.startActivity(intent);
                    } else if (tab.getItemName().trim().equalsIgnoreCase(context.getResources().getString(R.string.st_survey))) {
                        Intent intent = new Intent(context, SurveyActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The tile count is the size of the list passed to the constructor, read on each call.
        return itemList.size();
    }
}

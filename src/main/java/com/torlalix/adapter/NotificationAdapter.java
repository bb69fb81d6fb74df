/*
 * Lists notifications as title and description rows and turns a tap on a row into navigation to
 * the screen for its notification type. The type string is compared exactly against a fixed set of
 * names. Most names open their own activity, several open the shared STBasicActivity with "title"
 * and "data" extras, and Test, Survey or any unknown type only show a short toast. The list is
 * held by reference and read again when a row is tapped.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.STAdministratorActivity;
import com.torlalix.STBasicActivity;
import com.torlalix.STHolidaysEventCalendarActivity;
import com.torlalix.STResultPerformenceActivity;
import com.torlalix.STSchoolGalleryActivity;
import com.torlalix.STSchoolPrayerActivity;
import com.torlalix.STSchoolTimingActivity;
import com.torlalix.STSchoolUniformActivity;
import com.torlalix.STSyllabusActivity;
import com.torlalix.STTeacherActivity;
import com.torlalix.STTimeTableActivity;
import com.torlalix.model.Notification;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * Held by reference; a click reads the entry at the position captured when the row was bound.
     */
    ArrayList<Notification.Data> notificationList;
    Context context;

    public NotificationAdapter(Context context, ArrayList<Notification.Data> notificationList) {
        this.notificationList = notificationList;
        this.context = context;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_notification_row, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        // The raw type string is shown as the row title, the same value the click handler branches
        // on.
        holder.textTitle.setText(notificationList.get(position).getNotificationType());
        holder.textDes.setText(notificationList.get(position).getDescription());
        // A new listener replaces the old one on every bind, so a recycled row navigates for the
        // entry it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch calls getNotificationType again and uses String.equals, so only
                // exact, case-sensitive matches count; for example "holidayevent" in lower case
                // falls through to the final toast.
                if (notificationList.get(position).getNotificationType().equals("HolidayEvent")) {
                    Intent intent = new Intent(context, STHolidaysEventCalendarActivity.class);
                    // Unlike the STBasicActivity branches, this title extra is the string resource
                    // id as an int, not the resolved text, so the receiving screen has to read it
                    // as an int.
                    intent.putExtra("title", R.string.holiday_event_calendar);
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("Knowledge")) {
                    // Knowledge, Tours and News pass a title resolved from resources, while the
                    // data extra is a fixed key string; Tours sends the key "Tour", in the
                    // singular.
                    Intent intent = new Intent(context, STBasicActivity.class);
                    intent.putExtra("title", context.getString(R.string.st_knowledge));
                    intent.putExtra("data", "Knowledge");
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("FeeStructure")) {
                    Intent intent = new Intent(context, STBasicActivity.class);
                    // Fees and Vehicle share STBasicActivity and are told apart by the "data"
                    // string.
                    intent.putExtra("title", "Fees");
                    intent.putExtra("data", "Fees");
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("Tours")) {
                    Intent intent = new Intent(context, STBasicActivity.class);
                    intent.putExtra("title", context.getString(R.string.tours));
                    intent.putExtra("data", "Tour");
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("Gallery")) {
                    // Gallery and every later branch that opens a dedicated activity pass no
                    // extras.
                    Intent intent = new Intent(context, STSchoolGalleryActivity.class);
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("SubjectTeacher")) {
                    Intent intent = new Intent(context, STTeacherActivity.class);
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("TimeTable")) {
                    Intent intent = new Intent(context, STTimeTableActivity.class);
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("Administrator")) {
                    Intent intent = new Intent(context, STAdministratorActivity.class);
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("Test")) {
                    // Test and Survey are recognised types but start nothing and show the same
                    // toast as an unknown type.
                    Toast.makeText(context, "Page not Available now.", Toast.LENGTH_SHORT).show();
                } else if (notificationList.get(position).getNotificationType().equals("Survey")) {
                    Toast.makeText(context, "Page not Available now.", Toast.LENGTH_SHORT).show();
                } else if (notificationList.get(position).getNotificationType().equals("ExamResult")) {
                    Intent intent = new Intent(context, STResultPerformenceActivity.class);
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("Syllabus")) {
                    Intent intent = new Intent(context, STSyllabusActivity.class);
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("Prayer")) {
                    Intent intent = new Intent(context, STSchoolPrayerActivity.class);
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("Uniform")) {
                    Intent intent = new Intent(context, STSchoolUniformActivity.class);
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("Timing")) {
                    Intent intent = new Intent(context, STSchoolTimingActivity.class);
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("Vehicle")) {
                    // Vehicle uses fixed English text for both extras, as FeeStructure does.
                    Intent intent = new Intent(context, STBasicActivity.class);
                    intent.putExtra("title", "Vehicle");
                    intent.putExtra("data", "Vehicle");
                    context.startActivity(intent);
                } else if (notificationList.get(position).getNotificationType().equals("News")) {
                    Intent intent = new Intent(context, STBasicActivity.class);
                    intent.putExtra("title", context.getString(R.string.news));
                    intent.putExtra("data", "News");
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Page not Available now.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list size at each call, so entries added to the list appear only
        // after a notify call.
        return notificationList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {

        protected TextView textTitle, textDes;
        protected View viewBorder;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            textTitle = (TextView) itemView.findViewById(R.id.textTitle);
            textDes = (TextView) itemView.findViewById(R.id.textDes);
            viewBorder = itemView.findViewById(R.id.viewBorder);
        }
    }
}

/*
 * Shows an exam timetable as a RecyclerView list in which each non-title row holds a subject, a
 * date and a start and end time that the user picks through dialogs. Every pick writes straight
 * into the matching itemList entry and then calls notifyItemChanged, so onBindViewHolder redraws
 * the row from the updated model. Choices are ordered: a new date resets both times to their
 * placeholders, a new start time resets the end time, and the end dialog opens only after a real
 * start time exists. compareTime accepts an end time only when it falls strictly after the start
 * time.
 */
package com.torlalix.adapter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.model.PTExamSchedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PTExamSheduleAdapter extends RecyclerView.Adapter<PTExamSheduleAdapter.ExamViewHolder> {

    Context context;
    /**
     * Backing list shared with the caller; the dialogs below change its entries in place, and rows
     * flagged as title rows only switch the row to its title layout.
     */
    ArrayList<PTExamSchedule.Datum> itemList;

    public PTExamSheduleAdapter(Context context, ArrayList<PTExamSchedule.Datum> itemList) {
        this.context = context;
        this.itemList = itemList;

    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExamViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_pt_exam_schedule_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ExamViewHolder holder, final int position) {

        // A row shows either the title layout or the content layout; visibility is set in both
        // branches because a recycled holder may arrive with either layout showing.
        if (!itemList.get(position).isTitleRow()) {
            final PTExamSchedule.Datum item = itemList.get(position);
            holder.linearContent.setVisibility(View.VISIBLE);
            holder.linearTitle.setVisibility(View.GONE);


            holder.textSubjectName.setText(item.getSubjectName());

            // A null or empty date shows the select-date placeholder text instead.
            if (item.getDate() == null || item.getDate().isEmpty()) {
                holder.textDateName.setText(context.getResources().getString(R.string.pt_select_date));
            } else {
                holder.textDateName.setText(item.getDate());
            }

            // The position is stored as the view's tag and read back on click, so the listener
            // acts on the row this view was most recently bound to.
            holder.textDateName.setTag(position);
            holder.textDateName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The instanceof check skips the click when the tag is not an Integer; parsing
                    // its string form gives back the same int.
                    if (v.getTag() instanceof Integer) {
                        Calendar calendar = Calendar.getInstance();
                        final int pos = Integer.parseInt(v.getTag().toString().trim());
                        PTExamSchedule.Datum item = itemList.get(pos);
                        // The picker opens on today's date, taken from the Calendar created above.
                        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                Calendar selectedCal = Calendar.getInstance();
                                // DatePicker reports a zero-based month, the same base
                                // Calendar.set expects, so it is passed through unchanged.
                                selectedCal.set(year, monthOfYear, dayOfMonth);

                                SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                                // A new date resets both times to their placeholder strings, so
                                // start and end must be picked again; the start placeholder is
                                // also what the end-time click treats as no start time.
                                itemList.get(pos).setFromTime(context.getResources().getString(R.string.pt_select_from));
                                itemList.get(pos).setToTime(context.getResources().getString(R.string.pt_select_to));
                                // Stored as day, month and four-digit year, each zero-padded and
                                // joined by hyphens.
                                itemList.get(pos).setDate(formatDate.format(selectedCal.getTime()));

                                notifyItemChanged(pos);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                        dpd.show();
                    }

                }
            });

            if (item.getFromTime() == null || item.getFromTime().trim().isEmpty()) {
                holder.textTimeStart.setText(context.getResources().getString(R.string.pt_select_from));
            } else {
                holder.textTimeStart.setText(item.getFromTime());
            }

            holder.textTimeStart.setTag(position);
            holder.textTimeStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getTag() instanceof Integer) {
                        final int pos = Integer.parseInt(v.getTag().toString().trim());

                        // The dialog starts at the current hour and minute; the false argument
                        // selects the 12-hour clock view.
                        Calendar mcurrentTime = Calendar.getInstance();
                        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                        int minute = mcurrentTime.get(Calendar.MINUTE);
                        TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                String timeType = "AM";

                                // Converts the 24-hour value into 12-hour text: 14 becomes 2 PM, 0
                                // becomes 12 AM, 12 stays 12 PM, and 1 to 11 stay AM. For example
                                // 14:05 gives 2:05 PM and 0:30 gives 12:30 AM.
                                if (selectedHour > 12) {
                                    selectedHour = selectedHour - 12;
                                    timeType = "PM";
                                } else if (selectedHour == 0) {
                                    selectedHour = selectedHour + 12;
                                    timeType = "AM";
                                } else if (selectedHour == 12) {
                                    timeType = "PM";
                                } else {
                                    timeType = "AM";
                                }

                                String minuteStr = "";

                                // Minutes are padded to two digits while the hour is not, so 9:07
                                // gives 9:07 AM.
                                if (selectedMinute < 10) {
                                    minuteStr = "0" + selectedMinute;
                                } else {
                                    minuteStr = String.valueOf(selectedMinute);
                                }
                                String time = selectedHour + ":" + minuteStr + " " + timeType;

                                itemList.get(pos).setFromTime(time);
                                // Any earlier end time is cleared because it was checked only
                                // against the previous start time.
                                itemList.get(pos).setToTime(context.getResources().getString(R.string.pt_select_to));

                                notifyItemChanged(pos);
                            }
                        }, hour, minute, false);
                        mTimePicker.show();
                    }

                }
            });

            if (item.getToTime() == null || item.getToTime().isEmpty()) {
                holder.textTimeEnd.setText(context.getResources().getString(R.string.pt_select_to));
            } else {
                holder.textTimeEnd.setText(item.getToTime());
            }

            holder.textTimeEnd.setTag(position);
            holder.textTimeEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getTag() instanceof Integer) {
                        final int pos = Integer.parseInt(v.getTag().toString().trim());

                        // The dialog opens at the current time, not at the chosen start time.
                        Calendar mcurrentTime = Calendar.getInstance();
                        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                        int minute = mcurrentTime.get(Calendar.MINUTE);
                        // The end-time dialog opens only when the start time is non-blank and
                        // not its placeholder. Otherwise a toast is shown instead.
                        if (itemList.get(pos).getFromTime() == null || itemList.get(pos).getFromTime().trim().isEmpty()
                                || itemList.get(pos).getFromTime().equals(context.getResources().getString(R.string.pt_select_from))) {
                            Toast.makeText(context, context.getResources().getString(R.string.err_select_from_time), Toast.LENGTH_SHORT).show();
                        } else {
                            TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    // Same 24-to-12-hour formatting as the start-time dialog, so
                                    // both strings share one shape when passed to compareTime.
                                    String timeType = "AM";

                                    if (selectedHour > 12) {
                                        selectedHour = selectedHour - 12;
                                        timeType = "PM";
                                    } else if (selectedHour == 0) {
                                        selectedHour = selectedHour + 12;
                                        timeType = "AM";
                                    } else if (selectedHour == 12) {
                                        timeType = "PM";
                                    } else {
                                        timeType = "AM";
                                    }

                                    String minuteStr = "";

                                    if (selectedMinute < 10) {
                                        minuteStr = "0" + selectedMinute;
                                    } else {
                                        minuteStr = String.valueOf(selectedMinute);
                                    }
                                    String time = selectedHour + ":" + minuteStr + " " + timeType;
                                    // Results 2, 3 and 4 (end earlier than, equal to, or not
                                    // parseable against the start) show an error toast and keep
                                    // the old end time; only 1 is stored. For example start 10:00
                                    // AM and end 9:30 AM gives 2 and is rejected.
                                    String status=compareTime(itemList.get(pos).getFromTime(),time);
                                    if(status.trim().equalsIgnoreCase("2") || status.trim().equalsIgnoreCase("4") || status.trim().equalsIgnoreCase("3")){
                                        Toast.makeText(context,context.getResources().getString(R.string.err_time_exam_time), Toast.LENGTH_SHORT).show();
                                    }else {
                                        itemList.get(pos).setToTime(time);
                                        notifyItemChanged(pos);
                                    }



                                }
                            }, hour, minute, false);
                            mTimePicker.show();
                        }
                    }

                }
            });

        } else {
            holder.linearContent.setVisibility(View.GONE);
            holder.linearTitle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Counts title rows as well as exam rows, since both live in itemList.
     */
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Holds both the title layout and the content layout of one row layout so onBindViewHolder can
     * switch between them.
     */
    public class ExamViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout linearContent, linearTitle;
        public TextView textSubjectName, textDateName, textTimeStart, textTimeEnd;

        public ExamViewHolder(View itemView) {
            super(itemView);

            linearContent = (LinearLayout) itemView.findViewById(R.id.linearContent);
            linearTitle = (LinearLayout) itemView.findViewById(R.id.linearTitle);
            textSubjectName = (TextView) itemView.findViewById(R.id.textSubjectName);
            textDateName = (TextView) itemView.findViewById(R.id.textDateName);
            textTimeStart = (TextView) itemView.findViewById(R.id.textTimeStart);
            textTimeEnd = (TextView) itemView.findViewById(R.id.textTimeEnd);
        }
    }

    //1 - toTime is after fromTime
    //2 - toTime is before fromTime
    //3 - both times are equal
    //4 - fromTime could not be parsed
    public String compareTime(String fromTime,String toTime){
        // Both strings are parsed with the same hh:mm a pattern, so the resulting Dates share one
        // base day and compare by time of day alone; an end past midnight, such as 11:00 PM after
        // a 1:00 PM start read as 1:00 AM end, counts as earlier and yields 2.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        try {
            Date date1 = format.parse(fromTime);

            // The end time is split by hand into hour, minute and marker and then reassembled; the
            // minute loses any leading zero, so 2:05 PM is rebuilt as 2:5 PM before parsing.
            String timeMinute=toTime.split(":")[1].split(" ")[0];
            String timeHour=toTime.split(":")[0];
            String AMPM=toTime.split(":")[1].split(" ")[1];
            int minute = Integer.parseInt(timeMinute);
            int hour = Integer.parseInt(timeHour);
            String ampmStr="";

            // Any marker other than AM, ignoring case and surrounding spaces, is treated as PM.
            if(AMPM.trim().equalsIgnoreCase("AM")){
                ampmStr="AM";
            }else{
                ampmStr="PM";
            }
            Date date2 = format.parse(hour+":"+minute+" "+ampmStr);



            if(date2.after(date1)) {
                return "1";
            }else if (date2.before(date1)) {
                return "2";
            }else if (date2.equals(date1)) {
                return "3";
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        // Reached when either parse throws ParseException.
        return "4";
    }
}

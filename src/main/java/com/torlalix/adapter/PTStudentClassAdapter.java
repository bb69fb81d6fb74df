/*
 * Lists classes and, when a class name is tapped, opens the screen that matches the menu title
 * this adapter was built with, passing the class name and id. The title is compared, trimmed and
 * case-insensitively, with a series of string resources in a fixed order and the first match wins;
 * a null or unmatched title makes the tap do nothing. For the reports title the target screen is
 * instead chosen by the static type field of PTStudentClassActivity, which must be set before the
 * tap.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.HomeworkAssignmentActivity;
import com.torlalix.PTAttendanceActivity;
import com.torlalix.PTAttendanceReportAtivity;
import com.torlalix.PTBasicActivity2;
import com.torlalix.PTExamScheduleActivity;
import com.torlalix.PTResultReportActivity;
import com.torlalix.PTStudentClassActivity;
import com.torlalix.PTStudentTimeTableActivity;
import com.torlalix.PTSubjectTeacherActivity;
import com.torlalix.R;
import com.torlalix.activity.PTClassStudentRemarkActivity;
import com.torlalix.activity.StudentSearchResultActivity;
import com.torlalix.model.PTClass;

import java.util.ArrayList;

public class PTStudentClassAdapter extends RecyclerView.Adapter<PTStudentClassAdapter.ClassViewHolder> {

    Context context;
    ArrayList<PTClass.Datum> classList;
    /**
     * Menu title that selects the destination on tap; it is also forwarded as an extra to three of
     * the screens.
     */
    String title;

    public PTStudentClassAdapter(Context context, String title, ArrayList<PTClass.Datum> classList) {
        this.context = context;
        this.title = title;
        this.classList = classList;
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_ptstudent_class_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, final int position) {

        holder.textClassName.setText(classList.get(position).getClassName());

        // The listener captures the bind-time position, and the class at that position is read
        // from classList when the tap happens, not when the row was bound.
        holder.textClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch compares against a string resource, so the match follows the
                // resource text for the current locale and the title must be supplied in that same
                // text.
                if(title!=null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.exam_schedule))){
                    Intent intent=new Intent(context, PTExamScheduleActivity.class);
                    intent.putExtra("className", classList.get(position).getClassName());
                    intent.putExtra("classId",classList.get(position).getClassId());
                    context.startActivity(intent);
                }else if(title!=null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.student_time_table))){
                    Intent intent=new Intent(context,PTStudentTimeTableActivity.class);
                    intent.putExtra("className", classList.get(position).getClassName());
                    intent.putExtra("classId",classList.get(position).getClassId());
                    context.startActivity(intent);

                }else if(title!=null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.homework_assign))){
                    Intent intent=new Intent(context,HomeworkAssignmentActivity.class);
                    intent.putExtra("className", classList.get(position).getClassName());
                    intent.putExtra("classId",classList.get(position).getClassId());
                    // The student extra is set to false only for homework; the other screens get
                    // className and classId, plus title for three of them.
                    intent.putExtra("student",false);
                    context.startActivity(intent);

                }else if(title!=null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.attendance))){
                    Intent intent=new Intent(context,PTAttendanceActivity.class);
                    intent.putExtra("className", classList.get(position).getClassName());
                    intent.putExtra("classId",classList.get(position).getClassId());
                    context.startActivity(intent);

                }else if(title!=null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.reports))){

                    // The reports branch reads a static field rather than an intent extra or
                    // constructor argument, so its value is whatever PTStudentClassActivity last
                    // stored; a null, blank or unmatched type leaves the tap without effect.
                    if(PTStudentClassActivity.type!=null && !PTStudentClassActivity.type.trim().isEmpty()){

                        // Attendance, Report and ClassReport map to the attendance report, result
                        // report and student search result screens, matched ignoring case after
                        // trimming.
                        if(PTStudentClassActivity.type.trim().equalsIgnoreCase("Attendance")){
                            Intent intent=new Intent(context,PTAttendanceReportAtivity.class);
                            intent.putExtra("className", classList.get(position).getClassName());
                            intent.putExtra("classId",classList.get(position).getClassId());
                            context.startActivity(intent);

                        }else if(PTStudentClassActivity.type.trim().equalsIgnoreCase("Report")){
                            Intent intent=new Intent(context,PTResultReportActivity.class);
                            intent.putExtra("className", classList.get(position).getClassName());
                            intent.putExtra("classId",classList.get(position).getClassId());
                            context.startActivity(intent);

                        }else if(PTStudentClassActivity.type.trim().equalsIgnoreCase("ClassReport")){
                            Intent intent=new Intent(context,StudentSearchResultActivity.class);
                            intent.putExtra("className", classList.get(position).getClassName());
                            intent.putExtra("classId",classList.get(position).getClassId());
                            context.startActivity(intent);
                        }



                    }

                }else if(title!=null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.subject_teacher))){
                    Intent intent=new Intent(context, PTSubjectTeacherActivity.class);
                    intent.putExtra("className", classList.get(position).getClassName());
                    intent.putExtra("classId",classList.get(position).getClassId());
                    context.startActivity(intent);
                }else if(title!=null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.ptm))){
                    // PTM and quiz both open PTBasicActivity2 with identical extras, so the title
                    // extra is what tells the two apart.
                    Intent intent = new Intent(context, PTBasicActivity2.class);
                    intent.putExtra("className", classList.get(position).getClassName());
                    // Concatenating with an empty string stores the title as a String extra; title
                    // is already known to be non-null in this branch.
                    intent.putExtra("title", title+"");
                    intent.putExtra("classId", classList.get(position).getClassId());
                    context.startActivity(intent);
                }else if(title!=null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.quiz))){
                    Intent intent = new Intent(context, PTBasicActivity2.class);
                    intent.putExtra("className", classList.get(position).getClassName());
                    intent.putExtra("title", title+"");
                    intent.putExtra("classId", classList.get(position).getClassId());
                    context.startActivity(intent);
                }else if(title!=null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.st_remark))){
                    Intent intent = new Intent(context, PTClassStudentRemarkActivity.class);
                    intent.putExtra("className", classList.get(position).getClassName());
                    intent.putExtra("title", title+"");
                    intent.putExtra("classId", classList.get(position).getClassId());
                    context.startActivity(intent);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return classList.size();
    }

    /**
     * Only the class name view is held; it serves as both the label and the tap target.
     */
    class ClassViewHolder extends RecyclerView.ViewHolder {

        private TextView textClassName;

        public ClassViewHolder(View view) {
            super(view);
            textClassName = (TextView) view.findViewById(R.id.textClassName);
        }
    }
}

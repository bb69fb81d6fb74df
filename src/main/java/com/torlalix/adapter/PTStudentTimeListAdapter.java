/*
 * RecyclerView adapter that lists a day's timetable periods, each showing the subject and its
 * "from - to" time with edit and delete icons. Edit puts the row into the hosting
 * PTStudentTimeTableActivity's static editObj, sets isTTUpdated, and copies the row's times into
 * that activity's two time fields. Delete clears that edit state and resets the fields to the
 * select-time prompt. It then sends a delete request built from preferences and the activity's
 * static classId, daysList and spinnerDay. On success it refills the list it was given in place
 * from the server's reply, and shows or hides the timetable card by whether any rows remain.
 */
package com.torlalix.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.PTStudentTimeTableActivity;
import com.torlalix.R;
import com.torlalix.model.PTAddExamTime;
import com.torlalix.model.PTStudentTimeTable;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTStudentTimeListAdapter extends RecyclerView.Adapter<PTStudentTimeListAdapter.TimeViewHolder> {
    /**
     * The edit handler casts this to PTStudentTimeTableActivity without checking, so the adapter
     * is meant to be built with that activity as its context.
     */
    Context context;
    /**
     * The caller's list object, not a copy: a successful delete clears and refills it in place, so
     * the caller sees the new rows too.
     */
    ArrayList<PTStudentTimeTable.ItemList> itemsList;
    Activity activity;

    public PTStudentTimeListAdapter(Context context, Activity activity, ArrayList<PTStudentTimeTable.ItemList> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
        this.activity = activity;
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new TimeViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_ptstudent_time_table_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TimeViewHolder holder, int position) {
        // The top border is a divider between rows, so the first row hides it and every other row
        // restores it, as a recycled holder may have been the first.
        if (position == 0) {
            holder.borderTop.setVisibility(View.GONE);
        } else {
            holder.borderTop.setVisibility(View.VISIBLE);
        }
        PTStudentTimeTable.ItemList item = itemsList.get(position);
        holder.textSubjectname.setText(item.getSubjectName());
        holder.textTime.setText(item.getFromTime() + " - " + item.getToTime());

        // The row index travels in the tag and is read back on click, so the tag always reflects
        // the position this holder was last bound to.
        holder.imgEdit.setTag(position);
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Marks the activity as editing this row; a getInstance() that returns null,
                    // or a non-activity context, only ends in the logged exception below.
                    PTStudentTimeTableActivity.getInstance().isTTUpdated = true;
                    int position = Integer.parseInt(v.getTag().toString().trim());
                    PTStudentTimeTableActivity.editObj = itemsList.get(position);
                    ((TextView) ((PTStudentTimeTableActivity) context).findViewById(R.id.textTimeFrom)).setText("" + itemsList.get(position).getFromTime().toString().trim());
                    ((TextView) ((PTStudentTimeTableActivity) context).findViewById(R.id.textTimeTo)).setText("" + itemsList.get(position).getToTime().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.imgDelete.setTag(position);
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Edit state is dropped before the request, so the time fields go back to the
                    // select-time prompt even if the delete later fails.
                    PTStudentTimeTableActivity.getInstance().isTTUpdated = false;
                    PTStudentTimeTableActivity.editObj = null;
                    if (context instanceof PTStudentTimeTableActivity) {
                        ((TextView) ((PTStudentTimeTableActivity) context).findViewById(R.id.textTimeFrom)).setText("" + context.getResources().getString(R.string.pt_select_time));
                        ((TextView) ((PTStudentTimeTableActivity) context).findViewById(R.id.textTimeTo)).setText("" + context.getResources().getString(R.string.pt_select_time));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only an Integer tag, as set at bind time, leads to a request; anything else
                // stops after the form reset above.
                if (v.getTag() instanceof Integer) {
                    if (Utils.isNetworkConnected(context, true)) {
                        final int position = Integer.parseInt(v.getTag().toString().trim());
                        if (Utils.isNetworkConnected(context, true)) {
                            final ProgressDialog dialog;
                            dialog = Utils.getProgressDialog(context);
                            dialog.show();
                            // The school id comes from shared preferences under "school_id".
                            String schoolId = AppPreferences.getPrefs(context).getStringValue("school_id");
                            SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
                            // The request names the school, the activity's class, the tapped row's
                            // subject id and row id, and the day string found in daysList at the
                            // spinner's selected index.
                            Call<PTAddExamTime> deleteCall = apiService.getPTDeleteStudentTimeTable(schoolId,
                                    PTStudentTimeTableActivity.classId,
                                    itemsList.get(position).getSubjectId(),
                                    itemsList.get(position).getId(), PTStudentTimeTableActivity.daysList.get(PTStudentTimeTableActivity.spinnerDay.getSelectedItemPosition()));
                            Log.e("Request", "" + deleteCall.toString());
                            deleteCall.enqueue(new Callback<PTAddExamTime>() {
                                @Override
                                public void onResponse(Call<PTAddExamTime> call, Response<PTAddExamTime> response) {

                                    // Dismissed first so the dialog closes on every response,
                                    // including the ones that end in the catch.
                                    dialog.dismiss();
                                    Log.e("response", "" + response.toString());
                                    try {
                                        PTAddExamTime list = response.body();
                                        // The list is replaced only after a delete the server
                                        // reports as done; a refused delete keeps the rows, and a
                                        // null body (an HTTP error status) throws into the catch,
                                        // which shows the same error as a network failure.
                                        if (list.getStatus()) {
                                            // The server replies with the remaining rows, so the
                                            // list is rebuilt. Each PTAddExamTime.ItemList is
                                            // copied field by field (times, id, subject id,
                                            // subject name) into the adapter's own item type.
                                            itemsList.clear();
                                            Toast.makeText(context, "" + list.getMesssage(), Toast.LENGTH_SHORT).show();
                                            for (PTAddExamTime.ItemList temp : list.getItemList()) {
                                                PTStudentTimeTable.ItemList tempList = new PTStudentTimeTable.ItemList();
                                                tempList.setFromTime(temp.getFromTime());
                                                tempList.setToTime(temp.getToTime());
                                                tempList.setId(temp.getId());
                                                tempList.setSubjectId(temp.getSubjectId());
                                                tempList.setSubjectName(temp.getSubjectName());
                                                itemsList.add(tempList);
                                            }
                                        } else {
                                            Toast.makeText(context, "" + list.getMesssage(), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "" + context.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                    }
                                    // Runs after success, refusal and error alike; only the
                                    // success path changed the list.
                                    notifyDataSetChanged();
                                    // For example, deleting the only row leaves the refilled list
                                    // empty, so the card holding the table is hidden; any
                                    // remaining row shows it.
                                    if(itemsList.size() >0)
                                    {
                                        ((Activity)context).findViewById(R.id.cardTimeTable).setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        ((Activity)context).findViewById(R.id.cardTimeTable).setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFailure(Call<PTAddExamTime> call, Throwable t) {
                                    // On a transport failure the list and card stay as they were
                                    // and no rebind is requested.
                                    dialog.dismiss();
                                    Toast.makeText(context, "" + context.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    class TimeViewHolder extends RecyclerView.ViewHolder {
        private TextView textSubjectname, textDay, textTime;
        private ImageView imgEdit, imgDelete;
        private View borderTop;

        public TimeViewHolder(View view) {
            super(view);
            textSubjectname = (TextView) view.findViewById(R.id.textSubjectname);
            textDay = (TextView) view.findViewById(R.id.textDay);
            textTime = (TextView) view.findViewById(R.id.textTime);
            imgEdit = (ImageView) view.findViewById(R.id.imgEdit);
            imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
            borderTop = view.findViewById(R.id.borderTop);
        }
    }
}

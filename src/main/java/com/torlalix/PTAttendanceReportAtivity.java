/*
 * Fetches a PT attendance report for a chosen class, month, session and year, shows it in a list,
 * and can download the same report as a spreadsheet. Each of the four spinner listeners clears the
 * shown report, updates the selection fields and may call getReportData, which sends those fields
 * to the server. The first successful response also fills the class and month spinners; their
 * string lists run parallel to the detail lists, with a placeholder at index 0. Every listener
 * also rebuilds fileName and file_url, which the export click hands to downloadFile. A one-shot
 * receiver then reports that download's outcome.
 */
package com.torlalix;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.ReportAdapter;
import com.torlalix.model.PTStudentReport;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.Config;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTAttendanceReportAtivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parallel to classList: index i here holds the id and name behind the spinner's string at
     * index i. Index 0 is always the "Select Class" placeholder added in onCreate.
     */
    ArrayList<PTStudentReport.ClassDetail> classDetailsList = new ArrayList<>();
    /**
     * Strings shown by the class spinner. It stays empty until the first successful report
     * response copies every name from classDetailsList into it, the placeholder included.
     */
    ArrayList<String> classList = new ArrayList<>();
    Spinner spinnerClass, spinnerSession, spinnerMonth;
    Spinner spinnerYear;
    ArrayAdapter<String> sessionAdapter;
    ArrayAdapter<String> adapterClass;
    /**
     * Parallel to monthList in the same way as the class lists, with a "Select Month" placeholder
     * at index 0.
     */
    ArrayList<PTStudentReport.Month> monthDetailsList = new ArrayList<>();
    ArrayList<String> monthList = new ArrayList<>();
    ArrayList<String> yearList = new ArrayList<>();
    /**
     * Session names. The selected entry is copied into type and sent as-is to the report request.
     */
    String[] session = {"Morning", "Evening"};
    ProgressDialog progressDialog;
    RecyclerView recyclerViewReport;
    ReportAdapter reportAdapter;
    ArrayAdapter<String> adapterYear;
    String type = "Morning";
    String className = "";
    String file_url = "", fileName = "";
    DownloadManager dManager;
    /**
     * Ids sent to the report request. When its placeholder entry is chosen, the class listener
     * writes an empty id (no class, so no rows) and the month listener writes "1".
     */
    String selectClassId = "0", selectMonthId = "1";
    /**
     * Holds at most one report, the latest response body, and is shared with whichever
     * ReportAdapter is current. Listeners clear it to blank the list while a new selection is
     * pending.
     */
    ArrayList<PTStudentReport> ptReport = new ArrayList<>();
    /**
     * Id of the most recent enqueued download. downloadReceiver queries its status by this id.
     */
    long downloadId;
    Calendar currentCalendar = Calendar.getInstance();
    boolean flagMonth = false;
    /**
     * Year sent with the request and in the export link. onCreate starts it at the current year.
     */
    String year = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptattendance_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pt_attendance_report));
        TextView school_name = findViewById(R.id.textSchoolName);
        school_name.setText(AppPreferences.getPrefs(this).getStringValue("school_name"));

        // The class name comes from the launching intent. It is shown in the header and used in the
        // export file name until another class is chosen in the class spinner.
        if (getIntent().getStringExtra("className") != null) {
            className = getIntent().getStringExtra("className");
        }

        TextView text_class = findViewById(R.id.textStudentInfo);
        if (className != null && !className.isEmpty()) {
            text_class.setText(className);
        } else {
            findViewById(R.id.viewBoder).setVisibility(View.GONE);
            findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        }

        // May be null if the intent carries no classId. It is matched against server class ids
        // once the class list arrives, so the spinner can start on that class.
        selectClassId = getIntent().getStringExtra("classId");
        // Calendar months are zero-based, so one is added. For example, a MONTH of 2 gives "3",
        // the form the month ids use here.
        selectMonthId = "" + (currentCalendar.get(Calendar.MONTH) + 1);

        ptReport.clear();
        PTStudentReport.ClassDetail classDetail = new PTStudentReport.ClassDetail();
        classDetailsList.clear();
        classList.clear();
        // Placeholder entry shown until the class list arrives from the server
        classDetail.setClassId("");
        classDetail.setClassName("Select Class");
        classDetailsList.add(classDetail);

        spinnerClass = findViewById(R.id.spinnerClass);
        spinnerSession = findViewById(R.id.spinnerSession);

        // The adapter wraps classList directly. Later additions to that list appear after
        // notifyDataSetChanged without a new adapter.
        adapterClass = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, classList);
        adapterClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(adapterClass);
        adapterClass.notifyDataSetChanged();

        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While the class or month spinner is still empty, getSelectedItemPosition returns
                // -1 and the lookups throw. The surrounding catch absorbs this.
                try {
                    ptReport.clear();
                    reportAdapter.notifyDataSetChanged();
                    findViewById(R.id.textExportExcel).setVisibility(View.GONE);
                    // A report is only requested once both a real class and a real month are
                    // chosen. Otherwise the user is prompted for the missing one.
                    if (classDetailsList.get(position).getClassName() != null && !classDetailsList.get(position).getClassName().trim().equalsIgnoreCase("Select Class")) {
                        selectClassId = classDetailsList.get(position).getClassId();
                        className = classDetailsList.get(position).getClassName();
                        if (monthDetailsList.get(spinnerMonth.getSelectedItemPosition()).getMonthName().toString().equalsIgnoreCase("Select Month")) {
                            Toast.makeText(PTAttendanceReportAtivity.this, "Please select month", Toast.LENGTH_SHORT).show();
                        } else {
                            getReportData();
                        }
                    } else {
                        selectClassId = "";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Builds the export name as school, class and month name joined by
                    // underscores. If the month lookup throws, the month part is left off.
                    fileName = AppPreferences.getPrefs(PTAttendanceReportAtivity.this).getStringValue("school_name") + "_" + className + "_" + monthDetailsList.get(spinnerMonth.getSelectedItemPosition()).getMonthName();
                } catch (Exception e) {
                    e.printStackTrace();
                    fileName = AppPreferences.getPrefs(PTAttendanceReportAtivity.this).getStringValue("school_name") + "_" + className;
                }

                try {
                    // The export link uses the spinners' current class and month ids and the year
                    // field, so it always matches the most recent selection.
                    file_url = Config.ATTENDANCE_REPORT_URL + "?SchoolId=" + AppPreferences.getPrefs(PTAttendanceReportAtivity.this).getStringValue("school_id") + "&ClassId=" + classDetailsList.get(spinnerClass.getSelectedItemPosition()).getClassId() + "&Month=" + monthDetailsList.get(spinnerMonth.getSelectedItemPosition()).getMonthId() + "&Year=" + year;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSession = findViewById(R.id.spinnerSession);
        sessionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, session);
        sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSession.setAdapter(sessionAdapter);
        sessionAdapter.notifyDataSetChanged();

        // Unlike the other listeners, this one requests data without checking for placeholders.
        // The spinner's initial selection of "Morning" therefore sends the first request, using
        // the intent's class id, the current month and year, and that response fills the class and
        // month spinners.
        spinnerSession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Log.e("session", "onItemSelected:  " + session[position]);
                    type = session[position];
                    getReportData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    fileName = AppPreferences.getPrefs(PTAttendanceReportAtivity.this).getStringValue("school_name") + "_" + className + "_" + monthDetailsList.get(spinnerMonth.getSelectedItemPosition()).getMonthName();
                } catch (Exception e) {
                    e.printStackTrace();
                    fileName = AppPreferences.getPrefs(PTAttendanceReportAtivity.this).getStringValue("school_name") + "_" + className;
                }

                try {
                    file_url = Config.ATTENDANCE_REPORT_URL + "?SchoolId=" + AppPreferences.getPrefs(PTAttendanceReportAtivity.this).getStringValue("school_id") + "&ClassId=" + classDetailsList.get(spinnerClass.getSelectedItemPosition()).getClassId() + "&Month=" + monthDetailsList.get(spinnerMonth.getSelectedItemPosition()).getMonthId() + "&Year=" + year;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Same placeholder scheme as the class list. The month spinner stays empty until the first
        // response arrives.
        PTStudentReport.Month month = new PTStudentReport.Month();
        monthDetailsList.clear();
        monthList.clear();
        month.setMonthName("Select Month");
        monthDetailsList.add(month);

        spinnerMonth = findViewById(R.id.spinnerMonth);
        adapterMonth = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, monthList);
        adapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(adapterMonth);
        adapterMonth.notifyDataSetChanged();

        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ptReport.clear();
                    reportAdapter.notifyDataSetChanged();
                    findViewById(R.id.textExportExcel).setVisibility(View.GONE);
                    if (monthDetailsList.get(position).getMonthName() != null && !monthDetailsList.get(position).getMonthName().trim().equalsIgnoreCase("Select Month")) {
                        // Stores the server-supplied month id, replacing the calendar month set in
                        // onCreate.
                        selectMonthId = monthDetailsList.get(position).getMonthId() + "";
                        // If the class spinner is still empty, the lookup throws and is caught
                        // below, so no request is made.
                        if (classDetailsList.get(spinnerClass.getSelectedItemPosition()).getClassName().toString().equalsIgnoreCase("Select Class")) {
                            Toast.makeText(PTAttendanceReportAtivity.this, "Please select class", Toast.LENGTH_SHORT).show();
                        } else {
                            getReportData();
                        }
                    } else {
                        selectMonthId = "1";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    fileName = AppPreferences.getPrefs(PTAttendanceReportAtivity.this).getStringValue("school_name") + "_" + className + "_" + monthDetailsList.get(spinnerMonth.getSelectedItemPosition()).getMonthName();
                } catch (Exception e) {
                    e.printStackTrace();
                    fileName = AppPreferences.getPrefs(PTAttendanceReportAtivity.this).getStringValue("school_name") + "_" + className;
                }
                try {
                    file_url = Config.ATTENDANCE_REPORT_URL + "?SchoolId=" + AppPreferences.getPrefs(PTAttendanceReportAtivity.this).getStringValue("school_id") + "&ClassId=" + classDetailsList.get(spinnerClass.getSelectedItemPosition()).getClassId() + "&Month=" + monthDetailsList.get(spinnerMonth.getSelectedItemPosition()).getMonthId() + "&Year=" + year;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Offers only the previous and the current year. Index 1, the current year, is preselected
        // and also stored in year.
        yearList.clear();
        Calendar calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        yearList.add("" + (currentYear - 1));
        yearList.add("" + currentYear);

        spinnerYear = findViewById(R.id.spinnerYear);
        adapterYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, yearList);
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(adapterYear);

        if (yearList.size() >= 1) {
            spinnerYear.setSelection(1);
            year = "" + currentYear;
        }

        Log.e("Year", "" + year);

        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ptReport.clear();
                    reportAdapter.notifyDataSetChanged();
                    findViewById(R.id.textExportExcel).setVisibility(View.GONE);
                    // The year follows the spinner at once, so the next request and the export
                    // link use the year shown.
                    year = yearList.get(position);
                    // A size above 1 means the server class list has arrived. Before that,
                    // changing the year only blanks the report.
                    if (classDetailsList.size() > 1) {
                        if (classDetailsList.get(spinnerClass.getSelectedItemPosition()).getClassName() != null && !classDetailsList.get(spinnerClass.getSelectedItemPosition()).getClassName().trim().equalsIgnoreCase("Select Class")) {
                            if (monthDetailsList.get(spinnerMonth.getSelectedItemPosition()).getMonthName().toString().equalsIgnoreCase("Select Month")) {
                                Toast.makeText(PTAttendanceReportAtivity.this, "Please select month", Toast.LENGTH_SHORT).show();
                            } else {
                                // The request is sent only when both class and month are chosen.
                                Log.e("Year", "" + year);
                                getReportData();
                            }
                        } else {
                            Toast.makeText(PTAttendanceReportAtivity.this, "Please select class", Toast.LENGTH_SHORT).show();
                        }
                    }
                    try {
                        // Before the class list loads, the link is built with month 0 instead of a
                        // month id.
                        if (classDetailsList.size() > 1) {
                            file_url = Config.ATTENDANCE_REPORT_URL + "?SchoolId=" + AppPreferences.getPrefs(PTAttendanceReportAtivity.this).getStringValue("school_id") + "&ClassId=" + classDetailsList.get(spinnerClass.getSelectedItemPosition()).getClassId() + "&Month=" + monthDetailsList.get(spinnerMonth.getSelectedItemPosition()).getMonthId() + "&Year=" + year;
                        } else {
                            file_url = Config.ATTENDANCE_REPORT_URL + "?SchoolId=" + AppPreferences.getPrefs(PTAttendanceReportAtivity.this).getStringValue("school_id") + "&ClassId=" + classDetailsList.get(spinnerClass.getSelectedItemPosition()).getClassId() + "&Month=0" + "&Year=" + year;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recyclerViewReport = findViewById(R.id.recyclerViewReport);
        // The list stays hidden until a response carries calendar details.
        recyclerViewReport.setVisibility(View.GONE);
        recyclerViewReport.setLayoutManager(new LinearLayoutManager(this));
        reportAdapter = new ReportAdapter(this, ptReport);
        recyclerViewReport.setAdapter(reportAdapter);
        findViewById(R.id.textExportExcel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textExportExcel:
                Log.e("fileName", fileName + "   \n  file_url=" + file_url);
                // Downloads using whatever fileName and file_url the last spinner listener built.
                downloadFile();
                break;
        }
    }

    /**
     * Created in onCreate for the month spinner and notified in getReportData when monthList is
     * filled.
     */
    ArrayAdapter<String> adapterMonth;

    private void getReportData() {
        // Nothing is requested when there is no network. The progress dialog is shown only once a
        // call is actually enqueued.
        if (Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();

            // The month id is sent as a string, and the session goes as type. All five values are
            // read from the fields at call time.
            APIClient.getClient().create(SCHInterface.class).getPTAttendanceReport(AppPreferences.getPrefs(this).getStringValue("school_id"), selectClassId, selectMonthId + "", type, year)
                    .enqueue(new Callback<PTStudentReport>() {
                        @Override
                        public void onResponse(Call<PTStudentReport> call, Response<PTStudentReport> response) {
                            progressDialog.dismiss();
                            // A null body, for example from an error response, makes getStatus
                            // throw. The catch then dismisses the dialog with no message shown.
                            try {
                                PTStudentReport ptStudentReport = response.body();
                                if (ptStudentReport.getStatus()) {
                                    // Replaces any earlier report so the list shows only this
                                    // response.
                                    ptReport.clear();

                                    ptReport.add(response.body());
                                    // The first response also fills the class and month spinners
                                    if (classDetailsList.size() <= 1) {
                                        // Runs only while the list holds just the placeholder.
                                        // Server classes are appended after it, so classList ends
                                        // up parallel to classDetailsList.
                                        classDetailsList.addAll(response.body().getClassDetails());

                                        int position = 0;
                                        int i = 0;
                                        for (PTStudentReport.ClassDetail classDetail : classDetailsList) {
                                            classList.add(classDetail.getClassName());
                                            // Finds the row whose id matches the starting class
                                            // id, trimmed and case-insensitive. For example, if it
                                            // matches the third server class, position is 3
                                            // because the placeholder sits at 0. With no match,
                                            // the placeholder stays selected.
                                            if (selectClassId != null && selectClassId.trim().equalsIgnoreCase(classDetail.getClassId().trim())) {
                                                position = i;
                                            }
                                            i++;
                                        }

                                        adapterClass.notifyDataSetChanged();
                                        if (position < classDetailsList.size())
                                            spinnerClass.setSelection(position);
                                        // The response that fills the spinners is not shown as a
                                        // report. The list is blanked until a full selection is
                                        // made.
                                        ptReport.clear();
                                    }
                                    if (monthDetailsList.size() <= 1) {
                                        // Month ids and names come from the server. Only the
                                        // placeholder is local.
                                        monthDetailsList.addAll(response.body().getMonth());
                                        for (PTStudentReport.Month month : monthDetailsList) {
                                            monthList.add(month.getMonthName());
                                        }
                                        adapterMonth.notifyDataSetChanged();
                                        ptReport.clear();
                                    }
                                    // A fresh adapter over the same list replaces the old one. The
                                    // listeners reach the new one through the reportAdapter field.
                                    reportAdapter = new ReportAdapter(PTAttendanceReportAtivity.this, ptReport);
                                    recyclerViewReport.setAdapter(reportAdapter);
                                    // Visibility follows the response's calendar details even when
                                    // ptReport was just cleared, so the export link can appear
                                    // over an empty list.
                                    if (response.body().getCalenderDetail().size() > 0) {
                                        recyclerViewReport.setVisibility(View.VISIBLE);
                                        findViewById(R.id.textExportExcel).setVisibility(View.VISIBLE);
                                    } else {
                                        recyclerViewReport.setVisibility(View.GONE);
                                        findViewById(R.id.textExportExcel).setVisibility(View.GONE);
                                    }
                                } else {
                                    Toast.makeText(PTAttendanceReportAtivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<PTStudentReport> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(PTAttendanceReportAtivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                PTAttendanceReportAtivity.this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void downloadFile() {
        // Kept in a field so downloadReceiver can query the same manager later.
        dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        IntentFilter intent_filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered before the empty-link check, so it is registered even when
        // nothing is enqueued. It stays registered until some download-complete broadcast arrives
        // or the screen is destroyed.
        registerReceiver(downloadReceiver, intent_filter);

        String _DownloadPath = file_url;
        if (!_DownloadPath.equals("")) {
            try {
                // Spaces become underscores and a fixed suffix is added. For example, "North
                // High_Class 5_March" becomes "North_High_Class_5_March_Report.xls".
                String reportFileName = fileName.replace(" ", "_") + "_Report.xls";

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(_DownloadPath));

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDescription("Download " + reportFileName + " from " + _DownloadPath);
                request.setTitle("Download File");
                // Save the report in the root of the external storage
                request.setDestinationUri(Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/" + reportFileName));
                // Keep the download id so the receiver can look up its status
                downloadId = dManager.enqueue(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases a receiver still waiting for a download; when none is registered,
        // unregisterReceiver throws and there is nothing to release.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    // Shows the result of the download started in downloadFile()
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Looks up the stored id rather than the id carried in the broadcast, so it reports on
            // the most recent enqueue whichever download finished.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = dManager.query(query);
            if (c.moveToFirst()) {
                String title = "";
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    title = "Download successful";
                } else if (DownloadManager.STATUS_FAILED == status) {
                    title = "Download failed";
                }
                // For a status other than successful or failed, the title stays empty and an empty
                // toast is shown.
                Toast.makeText(getApplicationContext(), title, Toast.LENGTH_LONG).show();
            }
            c.close();

            // Unregisters after the first completion broadcast, so each export click gets at most
            // one result toast.
            PTAttendanceReportAtivity.this.unregisterReceiver(downloadReceiver);

        }
    };
}

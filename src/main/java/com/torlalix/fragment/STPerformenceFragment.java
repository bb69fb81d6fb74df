/*
 * Shows a student's exam percentages as a bar chart in two modes, chosen by the textSubject and
 * textExam tabs. Subject mode fills a spinner from the first subject-wise response and then
 * fetches per-exam marks for the chosen subject. Exam mode fetches overall marks per exam. Both
 * fetches read the school, class and user ids from AppPreferences and pass the result to a chart
 * builder. The builder fills colorList and models by index, so the legend grid and the bars share
 * colors. subjectList and subjectNames stay parallel, with a "Select Subject" placeholder with an
 * empty id at index 0.
 */
package com.torlalix.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.adapter.ColorIndicatorAdapter;
import com.torlalix.model.GraphModel;
import com.torlalix.model.STExamPerformanceSubjectWise;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.STExamPerformanceExamWise;
import com.torlalix.utils.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STPerformenceFragment extends Fragment implements View.OnClickListener {

    View rootView;

    BarChart barChart;

    ProgressDialog progressDialog;

    List<String> xAxis = new ArrayList<>();
    List<String> yAxis = new ArrayList<>();

    /**
     * Spinner positions map one-to-one onto subjectList indices, so a position can be used
     * directly as an index there.
     */
    Spinner spinnerSubjectList;
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayAdapter<String> adapterSubject;

    /**
     * Holds the placeholder plus the subjects from the first subject-wise response, so size() <= 1
     * means the subjects have not been loaded yet.
     */
    ArrayList<STExamPerformanceSubjectWise.SubjectDetail> subjectList = new ArrayList<>();
    /**
     * Latest subject-wise marks; each subject-wise response replaces it before the chart is drawn.
     */
    ArrayList<STExamPerformanceSubjectWise.ExamMarksDatum> examDataList = new ArrayList<>();

    /**
     * Latest exam-wise marks, replaced by each exam-wise response.
     */
    ArrayList<STExamPerformanceExamWise.ExamMarksDatum> examMarksDatumList = new ArrayList<>();

    /**
     * Id of the subject picked in the spinner, or empty when the placeholder is picked;
     * setUserVisibleHint sends it again so a revisit reloads the same subject.
     */
    String selectedSubID = "";

    RecyclerView recyclerView;
    ColorIndicatorAdapter adapter;
    /**
     * models and colorList are filled together by the chart builders, so entry n of each describes
     * bar n; the adapter keeps this same models list, so notifyDataSetChanged shows its new
     * contents.
     */
    ArrayList<GraphModel> models = new ArrayList<>();
    List<Integer> colorList = new ArrayList<Integer>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stperformence, container, false);

        rootView.findViewById(R.id.textSubject).setOnClickListener(this);
        rootView.findViewById(R.id.textExam).setOnClickListener(this);

        subjectList.clear();
        // The spinner labels are refilled with subjectList, so a recreated view starts them anew.
        subjectNames.clear();

        // The placeholder is matched by its name, not its index, in the listener, onClick and
        // getSubjectWiseData, so its text must stay "Select Subject" to be told apart from real
        // subjects.
        STExamPerformanceSubjectWise.SubjectDetail subjectDetail = new STExamPerformanceSubjectWise.SubjectDetail();
        subjectDetail.setSubjectId("");
        subjectDetail.setSubjectName("Select Subject");
        subjectList.add(subjectDetail);

        spinnerSubjectList = (Spinner) rootView.findViewById(R.id.spinnerSubjectList);
        // The adapter wraps subjectNames itself, so getSubjectWiseData only has to append names
        // and call notifyDataSetChanged to refresh the spinner.
        adapterSubject = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, subjectNames);
        adapterSubject.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubjectList.setAdapter(adapterSubject);
        spinnerSubjectList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A real subject shows the title and fetches its marks; for example, position
                    // 2 sends subjectList.get(2).getSubjectId(). Choosing the placeholder clears
                    // selectedSubID and draws an empty chart, which hides cardGraph.
                    if (!subjectList.get(position).getSubjectName().trim().equalsIgnoreCase("Select Subject")) {
                        ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.boderLine).setVisibility(View.VISIBLE);

                        ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setText("Performance Analysis for " + subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectName() + " (in percentage)");
                        selectedSubID = subjectList.get(position).getSubjectId();
                        getSubjectWiseData("" + subjectList.get(position).getSubjectId());
                    } else {
                        selectedSubID = "";
                        ArrayList<STExamPerformanceSubjectWise.ExamMarksDatum> emptyList = new ArrayList<>();
                        setBarChart(emptyList);
                        ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setVisibility(View.GONE);
                        rootView.findViewById(R.id.boderLine).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Both shared lists are emptied before the new adapter binds to models, so a recreated
        // view starts with an empty legend.
        colorList.clear();
        models.clear();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Legend entries are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        adapter = new ColorIndicatorAdapter(getActivity(), models);
        recyclerView.setAdapter(adapter);

        barChart = (BarChart) rootView.findViewById(R.id.barchart);
        // The left axis is fixed from 1 to 100 because every bar is a percentage, so charts from
        // different responses share one scale.
        barChart.getAxisLeft().setAxisMaximum(100);
        barChart.getAxisLeft().setAxisMinimum(1);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        // The x axis is hidden, so exams are told apart only by the colors shown in the legend.
        xAxis.setEnabled(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // An empty Description keeps the chart from drawing its default description text.
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        // Only the left axis shows percentage labels.
        barChart.getAxisRight().setDrawLabels(false);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The refresh only runs when the fragment becomes visible with an activity attached. The
        // visibility of cardSubject records which tab onClick last chose: visible means subject
        // mode.
        if (isVisibleToUser && getActivity() != null) {
            if (rootView.findViewById(R.id.cardSubject).getVisibility() == View.VISIBLE) {
                try {
                    // More than one entry means the subjects are loaded, so the title can be
                    // rebuilt for the current spinner item.
                    if (subjectList.size() > 1) {
                        ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.boderLine).setVisibility(View.VISIBLE);

                        ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setText("Performance Analysis for " + subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectName() + " (in percentage)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list is cleared before the refetch, and the response fills it again.
                examDataList.clear();
                getSubjectWiseData(selectedSubID);
            } else {
                setExamData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The active tab gets colorPrimary and its marker image, and the other tab gets
        // colorPrimary100 with its image hidden.
        switch (v.getId()) {
            case R.id.textSubject: {

                ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.boderLine).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.cardSubject).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.textSubject)).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                rootView.findViewById(R.id.imgSubjectWise).setVisibility(View.VISIBLE);


                rootView.findViewById(R.id.imgExamWise).setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.textExam)).setBackgroundColor(getResources().getColor(R.color.colorPrimary100));

                try {

                    // Returning to subject mode refetches the subject still selected in the
                    // spinner; with the placeholder selected, it only clears the chart.
                    if (!subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectName().trim().equalsIgnoreCase("Select Subject")) {
                        ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setText("Performance Analysis for " + subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectName() + " (in percentage)");

                        getSubjectWiseData(subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectId());
                    } else {
                        examDataList.clear();
                        setBarChart(examDataList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            // Exam mode hides the subject card and the title, and fetches the exam-wise data every
            // time.
            case R.id.textExam: {
                ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setVisibility(View.GONE);
                rootView.findViewById(R.id.boderLine).setVisibility(View.GONE);

                rootView.findViewById(R.id.cardSubject).setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.textSubject)).setBackgroundColor(getResources().getColor(R.color.colorPrimary100));
                rootView.findViewById(R.id.imgSubjectWise).setVisibility(View.GONE);

                rootView.findViewById(R.id.imgExamWise).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.textExam)).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                setExamData();
                break;
            }
        }
    }

    /**
     * Nothing is sent when Utils.isNetworkConnected reports no network. The request runs
     * asynchronously through Retrofit, and its callbacks update the views.
     */
    private void getSubjectWiseData(String subID) {

        if (Utils.isNetworkConnected(getActivity(), true)) {
            // The dialog is kept in the field, and the callback dismisses whichever dialog the
            // field holds when the response arrives.
            progressDialog = Utils.getProgressDialog(getActivity());
            progressDialog.show();
            SCHInterface schInterface = APIClient.getClient()
                    .create(SCHInterface.class);
            Call<STExamPerformanceSubjectWise> api_call = schInterface.getSTExamPerformanceSubjectWise(
                    AppPreferences.getPrefs(getActivity()).getStringValue("school_id"),
                    AppPreferences.getPrefs(getActivity()).getStringValue("st_classID"),
                    AppPreferences.getPrefs(getActivity()).getStringValue("user_id"),
                    subID);

            api_call.enqueue(new Callback<STExamPerformanceSubjectWise>() {
                @Override
                public void onResponse(@NonNull Call<STExamPerformanceSubjectWise> call, @NonNull Response<STExamPerformanceSubjectWise> response) {

                    progressDialog.dismiss();
                    try {
                        // A false status only shows the server's message, and the chart and the
                        // lists are left as they were.
                        if (response.body().getStatus()) {

                            try {
                                // A total of 0 hides the total row; a total such as 72.5 shows
                                // "72.5%".
                                if (response.body().getTotalPercentage().doubleValue() != 0) {
                                    rootView.findViewById(R.id.linearTotal).setVisibility(View.VISIBLE);
                                    ((TextView) rootView.findViewById(R.id.textTotal)).setText(response.body().getTotalPercentage() + "%");
                                } else {
                                    rootView.findViewById(R.id.linearTotal).setVisibility(View.GONE);
                                    ((TextView) rootView.findViewById(R.id.textTotal)).setText("" + response.body().getTotalPercentage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            examDataList.clear();
                            examDataList.addAll(response.body().getExamMarksData());

                            // First load only fills the subject spinner; marks are shown once a subject is picked
                            if (subjectList.size() <= 1) {
                                subjectList.addAll(response.body().getSubjectDetails());

                                // subjectNames is appended in full, placeholder included. It stays
                                // aligned with subjectList because this branch runs once per view,
                                // while size() <= 1, and onCreateView empties both.
                                for (STExamPerformanceSubjectWise.SubjectDetail subjectDetail : subjectList) {
                                    subjectNames.add(subjectDetail.getSubjectName());
                                }
                                adapterSubject.notifyDataSetChanged();

                                // On the first load the marks are dropped even if the response
                                // carried some, so the chart drawn below is empty until a subject
                                // is picked.
                                examDataList.clear();

                                Toast.makeText(getActivity(), "Please select Subject", Toast.LENGTH_SHORT).show();
                            } else {
                                // An empty result only gives "Record not found" when a real
                                // subject is selected, for example position 3 with no exams. With
                                // the placeholder at position 0, the user is asked to pick a
                                // subject instead.
                                if (examDataList.size() <= 0 && spinnerSubjectList.getSelectedItemPosition() != 0) {
                                    Toast.makeText(getActivity(), "Record not found", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        if (subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectName().trim().equalsIgnoreCase("Select Subject")) {
                                            Toast.makeText(getActivity(), "Please select Subject", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The chart is redrawn for every successful response, and an empty
                            // list hides cardGraph.
                            setBarChart(examDataList);

                        } else {
                            Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exception) {
                        // A missing body (an HTTP error status) is shown as onFailure shows a
                        // failure.
                        exception.printStackTrace();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<STExamPerformanceSubjectWise> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                    // Once the user has left the screen there is no activity to show it.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds one bar per datum at x = i. The counter i only advances after a datum succeeds, so a
     * datum that throws, such as one with a null percentage, is skipped without leaving a gap in
     * x.
     */
    private void setBarChart(ArrayList<STExamPerformanceSubjectWise.ExamMarksDatum> examDataList) {

        barChart.invalidate();

        List<BarEntry> entries = new ArrayList<BarEntry>();
        entries.clear();
        colorList.clear();
        models.clear();
        xAxis.clear();

        if (examDataList.size() > 0) {
            int i = 0;
            for (STExamPerformanceSubjectWise.ExamMarksDatum examMarksDatum : examDataList) {

                try {
                    float percentage = examMarksDatum.getPercentage().floatValue();

                    entries.add(new BarEntry(i, percentage));

                    // Each bar gets a random opaque color, stored both in colorList for the bar
                    // and in its GraphModel for the legend. Bar n and legend entry n therefore
                    // match, but the colors change on every redraw.
                    Random rnd = new Random();
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    colorList.add(color);

                    GraphModel graphModel = new GraphModel();
                    graphModel.setLevel(examMarksDatum.getExamName());
                    graphModel.setColor(color);
                    models.add(graphModel);
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Graph card visibility follows the size of the input list.
        if (examDataList.size() > 0) {
            rootView.findViewById(R.id.cardGraph).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.cardGraph).setVisibility(View.GONE);
        }

        // The legend grid picks up the models rebuilt above.
        adapter.notifyDataSetChanged();

        BarDataSet bardataset = new BarDataSet(entries, "Color Indicator");

        List<Integer> colors = new ArrayList<>();

        // Colors are applied to entries by index, so colorList must be filled in the same order as
        // entries.
        bardataset.setColors(colorList);

        BarData data = new BarData(bardataset);
        // The width is measured in x-axis units, and the bars sit at whole-number x values. Bar 0
        // therefore spans -0.05 to 0.05, a tenth of the gap between bars.
        data.setBarWidth(0.10f); // set custom bar width
        // The new BarData replaces whatever the chart showed before, including the other mode's
        // bars.
        barChart.setData(data);
    }


    /**
     * Works like getSubjectWiseData, but sends no subject id and receives the overall percentage
     * of each exam.
     */
    private void setExamData() {

        if (Utils.isNetworkConnected(getActivity(), true)) {
            progressDialog = Utils.getProgressDialog(getActivity());
            progressDialog.show();
            SCHInterface schInterface = APIClient.getClient()
                    .create(SCHInterface.class);
            Call<STExamPerformanceExamWise> api_call = schInterface.getSTExamPerformanceExamWise(
                    AppPreferences.getPrefs(getActivity()).getStringValue("school_id"),
                    AppPreferences.getPrefs(getActivity()).getStringValue("st_classID"),
                    AppPreferences.getPrefs(getActivity()).getStringValue("user_id"));

            api_call.enqueue(new Callback<STExamPerformanceExamWise>() {
                @Override
                public void onResponse(@NonNull Call<STExamPerformanceExamWise> call, @NonNull Response<STExamPerformanceExamWise> response) {

                    progressDialog.dismiss();
                    try {
                        if (response.body().getStatus()) {


                            // A zero overall percentage hides the total row, as in subject mode.
                            if (response.body().getOverallPercentage().doubleValue() != 0) {
                                rootView.findViewById(R.id.linearTotal).setVisibility(View.VISIBLE);
                                ((TextView) rootView.findViewById(R.id.textTotal)).setText(response.body().getOverallPercentage() + "%");
                            } else {
                                rootView.findViewById(R.id.linearTotal).setVisibility(View.GONE);
                                ((TextView) rootView.findViewById(R.id.textTotal)).setText("" + response.body().getOverallPercentage());
                            }

                            examMarksDatumList.clear();
                            examMarksDatumList.addAll(response.body().getExamMarksData());

                            // An empty list still reaches setBarChartExam below, which clears the
                            // legend and hides the graph card.
                            if (examMarksDatumList.size() < 1) {
                                Toast.makeText(getActivity(), "Record not found", Toast.LENGTH_SHORT).show();
                            }

                            // The exam-wise list is drawn as soon as it arrives, because no
                            // selection is needed in this mode.
                            setBarChartExam(examMarksDatumList);

                        } else {
                            Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exception) {
                        // A missing body (an HTTP error status) is shown as onFailure shows a
                        // failure.
                        exception.printStackTrace();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<STExamPerformanceExamWise> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                    // Once the user has left the screen there is no activity to show it.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Same steps as setBarChart, for the exam-wise datum type. Both builders write the shared
     * colorList and models, so the mode drawn last owns the legend.
     */
    private void setBarChartExam(ArrayList<STExamPerformanceExamWise.ExamMarksDatum> examDataList) {

        barChart.invalidate();

        List<BarEntry> entries = new ArrayList<BarEntry>();
        entries.clear();
        colorList.clear();
        models.clear();
        xAxis.clear();

        if (examDataList.size() > 0) {
            int i = 0;
            for (STExamPerformanceExamWise.ExamMarksDatum examMarksDatum : examDataList) {

                try {
                    // A datum whose percentage throws is logged and skipped, and i is not advanced
                    // for it.
                    float percentage = examMarksDatum.getPercentage().floatValue();

                    entries.add(new BarEntry(i, percentage));

                    Random rnd = new Random();
                    // Each redraw picks new random colors, shared by index between the bar and its
                    // legend model.
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    colorList.add(color);

                    GraphModel graphModel = new GraphModel();
                    graphModel.setLevel(examMarksDatum.getExamName());
                    graphModel.setColor(color);
                    models.add(graphModel);
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (examDataList.size() > 0) {
            rootView.findViewById(R.id.cardGraph).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.cardGraph).setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();

        BarDataSet bardataset = new BarDataSet(entries, "Color Indicator");

        List<Integer> colors = new ArrayList<>();


        // colorList is filled in the same order as entries, so bar n takes color n.
        bardataset.setColors(colorList);

        BarData data = new BarData(bardataset);
        // The width is in x-axis units, the same as in setBarChart.
        data.setBarWidth(0.10f); // set custom bar width
        barChart.setData(data);
    }
}

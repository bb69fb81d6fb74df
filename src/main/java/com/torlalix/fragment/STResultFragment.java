/*
 * Shows the logged-in user's exam results: a spinner of exam names drives a Retrofit request, and
 * the response fills a one-item RecyclerView. onCreateView clears the lists, wires the spinner and
 * the recycler, then requests with an empty ExamId. The first response that carries exam details
 * fills examDetailList and the spinner names. Each later spinner choice sets ExamId and requests
 * again. Index 0 of the spinner is the "Select Exam" placeholder, so spinner position i maps to
 * examDetailList entry i - 1. The nestedResult view is shown only when the returned result has
 * data rows.
 */
package com.torlalix.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.adapter.STResultDataAdapter;
import com.torlalix.model.STExamResult;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STResultFragment extends Fragment {
    /**
     * Replaced with a new adapter after every response rather than notified.
     */
    RecyclerView recyclerResultData;
    TableLayout tableResult;
    Spinner spinnerExam;
    /**
     * Inflated fragment layout; nestedResult and the recycler are looked up in it.
     */
    View rootView;
    /**
     * Reassigned on each request and dismissed in both Retrofit callbacks.
     */
    ProgressDialog dialog;
    /**
     * Holds at most one element, the whole response body, which the adapter renders.
     */
    ArrayList<STExamResult> examResultList = new ArrayList<>();
    /**
     * Spinner labels: the placeholder first, then exam names in examDetailList order.
     */
    ArrayList<String> examNameList = new ArrayList<>();
    /**
     * Offset by one from examNameList because the placeholder has no entry here.
     */
    ArrayList<STExamResult.ExamListDetail> examDetailList = new ArrayList<>();
    ArrayAdapter examAdapter;
    /**
     * Empty means no exam is chosen; the initial request still sends it and relies on the server
     * answering with status false.
     */
    String ExamId = "";
    STResultDataAdapter stResultDataAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_st_result, container, false);
        tableResult = rootView.findViewById(R.id.tableResult);
        // Hidden until a response with data rows arrives.
        rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
        examNameList.clear();
        examDetailList.clear();
        // The spinner comes first so examAdapter exists before any response tries to notify it.
        setExamSpinner();
        examResultList.clear();
        // Must run before getResultData, which calls notifyDataSetChanged on the adapter created
        // here.
        setRecyclerView();
        getResultData();
        return rootView;
    }

    private void setRecyclerView() {
        recyclerResultData = rootView.findViewById(R.id.recyclerResultData);
        recyclerResultData.setLayoutManager(new LinearLayoutManager(getActivity()));
        stResultDataAdapter = new STResultDataAdapter(getActivity(), examResultList);
        recyclerResultData.setAdapter(stResultDataAdapter);
    }

    private void setExamSpinner() {
        examNameList.clear();
        examNameList.add("Select Exam");
        // Looked up in the host activity's views, not rootView, so the activity layout must
        // contain spinnerExam.
        spinnerExam = getActivity().findViewById(R.id.spinnerExam);
        examAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, examNameList);
        examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerExam.setAdapter(examAdapter);
        spinnerExam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Old results are cleared on every selection, including the placeholder, so no
                    // stale exam stays on screen.
                    examResultList.clear();
                    stResultDataAdapter.notifyDataSetChanged();

                    // The placeholder is matched by its text, case-insensitively; choosing it
                    // clears ExamId and sends no request.
                    if (examNameList.get(i).equalsIgnoreCase("Select Exam")) {
                        ExamId = "";
                    } else {
                        // Position 2, the second real exam, reads examDetailList.get(1), which
                        // lines up because names were appended in detail order.
                        ExamId = examDetailList.get(i - 1).getExamId();
                        getResultData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getResultData() {
        // When this reports no network, no request is made and the cleared list stays empty.
        if (Utils.isNetworkConnected(getActivity(), true)) {

            examResultList.clear();
            stResultDataAdapter.notifyDataSetChanged();
            dialog = Utils.getProgressDialog(getActivity());
            dialog.show();

            SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            // Sends the user id stored under "user_id" with the current ExamId, which is empty on
            // the first load.
            Call<STExamResult> call = apiService.getSTExamResult(AppPreferences.getPrefs(getActivity()).getStringValue("user_id"), ExamId);
            call.enqueue(new Callback<STExamResult>() {
                @Override
                public void onResponse(Call<STExamResult> call, Response<STExamResult> response) {
                    dialog.dismiss();
                    try {
                        // A null body throws here, and the outer catch hides the results and
                        // shows the api_error text, as onFailure does.
                        if (response.body().getStatus()) {
                            examResultList.add(response.body());
                        } else {
                            // With an exam chosen the server's message is shown; on the first load
                            // without one the user is told to pick an exam.
                            if (ExamId != null && !ExamId.isEmpty())
                                Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(getActivity(), "Please select Exam", Toast.LENGTH_SHORT).show();
                        }

                        // The exam list is filled only while it is empty, so later responses do
                        // not append duplicate names to the spinner.
                        if (examDetailList.size() <= 0) {
                            examDetailList.addAll(response.body().getExamListDetails());
                            for (STExamResult.ExamListDetail examListDetail: examDetailList){
                                examNameList.add(examListDetail.getExamName());
                            }
                            examAdapter.notifyDataSetChanged();
                        }

                        try {
                            if (examResultList != null && examResultList.size() > 0) {
                                // Visible only when the single stored result has at least one data
                                // row; an empty data list keeps it hidden.
                                if (examResultList.get(0).getData().size() > 0)
                                    rootView.findViewById(R.id.nestedResult).setVisibility(View.VISIBLE);
                                else
                                    rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
                            } else {
                                rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A fresh adapter over the same list makes the recycler redraw from
                        // scratch.
                        stResultDataAdapter = new STResultDataAdapter(getActivity(), examResultList);
                        recyclerResultData.setAdapter(stResultDataAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<STExamResult> call, Throwable t) {
                    dialog.dismiss();
                    // Any failure hides the results, matching the error path in onResponse.
                    rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
                    // Once the user has left the screen there is no activity to show it.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}

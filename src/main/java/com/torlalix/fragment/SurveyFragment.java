/*
 * Lists survey entries in a vertical RecyclerView through SurveyListAdapter. The host activity
 * must implement OnSurveyFragmentInteractionListener, or attaching throws. updateDataset may come
 * before or after the view exists: the list is always kept in surveyList, and the adapter is
 * updated only when it has been created. The listener is held from attach until detach.
 */
package com.torlalix.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlalix.R;
import com.torlalix.adapter.survey.SurveyListAdapter;
import com.torlalix.model.survey.Datum;

import java.util.ArrayList;

public class SurveyFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Public and replaced wholesale by updateDataset, not filled in place.
     */
    public ArrayList<Datum> surveyList = new ArrayList<>();
    /**
     * Null until onCreateView runs, which updateDataset checks for.
     */
    SurveyListAdapter adapter;

    /**
     * Held only between onAttach and onDetach.
     */
    private OnSurveyFragmentInteractionListener mListener;

    public SurveyFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey, container, false);
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with the surveyList field, which holds the last list given to
        // updateDataset, or an empty one.
        adapter = new SurveyListAdapter(getActivity(), surveyList);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Keeps the list in the surveyList field for a view created later, and swaps the adapter's
     * list reference when the view exists.
     */
    public void updateDataset(ArrayList<Datum> surveyList) {
        this.surveyList = surveyList;
        if (adapter != null) {
            // The caller's list object becomes the adapter's list, so later edits to that list
            // need another notify call to appear.
            adapter.list = surveyList;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface are rejected when the fragment attaches, not
        // later when the listener would be used.
        if (context instanceof OnSurveyFragmentInteractionListener) {
            mListener = (OnSurveyFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer refers to the activity.
        mListener = null;
    }

    public interface OnSurveyFragmentInteractionListener {
        void onSurveyFragmentInteraction(Uri uri);
    }

}

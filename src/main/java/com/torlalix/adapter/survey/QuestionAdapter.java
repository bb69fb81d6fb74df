/*
 * Pages through survey questions, one fragment per question. getItem chooses the fragment class
 * from the question's type and passes it the question plus any saved answer, looked up in
 * responseMap by the question id. getCount is the size of the list.
 */
package com.torlalix.adapter.survey;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.torlalix.fragment.RadioQuestionFragment;
import com.torlalix.fragment.SubjectiveQuestionFragment;
import com.torlalix.model.f.SurveyQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuestionAdapter extends FragmentPagerAdapter {

    ArrayList<SurveyQuestion> list;
    public Map<String, String> responseMap = new HashMap<>();

    public QuestionAdapter(FragmentManager fm, ArrayList<SurveyQuestion> list, Map<String, String> responseMap
    ) {
        super(fm);

        // The caller's map replaces the field's initial empty map, so the fragments start from the
        // answers the caller keeps in it.
        this.responseMap = responseMap;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("-----456854-----", list.get(position).getType());

        // "Radio" and "Checkbox" questions both go to RadioQuestionFragment; any other type goes
        // to SubjectiveQuestionFragment. An unanswered question has no entry in responseMap, so
        // the fragment receives null.
        if (list.get(position).getType().equals("Radio") || list.get(position).getType().equals("Checkbox")) {
            return RadioQuestionFragment.newInstance(list.get(position), responseMap.get(list.get(position).getId()));
        } else {
            return SubjectiveQuestionFragment.newInstance(list.get(position), responseMap.get(list.get(position).getId()));

        }
    }

    @Override
    public int getCount() {
        return
                list.size();
    }


}

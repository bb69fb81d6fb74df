/*
 * Drives the student's tests and surveys against shared server state. SurveyActivity holds a
 * TestFragment tab and a SurveyFragment tab, and a row's start area launches QuestionListActivity
 * for a result with request code 1. Question pages are read from the ViewPager's fragments, and
 * answers are checked in the server's surveyResponses list. reset runs before sign-in and after
 * every test, so in any test order user 3 has no answers to surveys 41 and 51 and survey 41 is
 * active. Edits to the state lock that state object. The last tests bind adapters directly to
 * check that reused rows keep nothing from their previous item.
 */
package com.torlalix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torlalix.activity.QuestionListActivity;
import com.torlalix.activity.SurveyActivity;
import com.torlalix.activity.SurveyResultActivity;
import com.torlalix.activity.TestResultActivity;
import com.torlalix.adapter.survey.SurveyQuestionAdapter;
import com.torlalix.adapter.test.TestListAdapter;
import com.torlalix.adapter.test.TestQuestionAdapter;
import com.torlalix.fragment.SurveyFragment;
import com.torlalix.fragment.TestFragment;
import com.torlalix.model.f.SurveyQuestion;
import com.torlalix.model.survey.Datum;
import com.torlalix.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;

import schoolapi.SchoolApiServer;
import schoolapi.State;

import static com.torlalix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's tests and surveys: lists, answering, survey result and test score (SurveyActivity and the screens it opens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SurveysTest {
    /**
     * Kept as a field because reset, answer and setActive read and change its state directly.
     */
    private static final SchoolApiServer SERVER = TestSupport.server();

    @Before
    public void signIn() {
        // reset runs before sign-in as well, so a test starts clean even if an earlier run left
        // answers behind.
        reset();
        TestSupport.signIn("ST1001");
    }

    /** Drops Aarav's answers to the maths test and the canteen survey and reopens the maths test. */
    @After
    public void reset() {
        // Holds the state's monitor while the list is walked and edited, as the other edits in
        // this class do.
        synchronized (SERVER.state()) {
            for (Iterator<JsonElement> it = SERVER.state().list("surveyResponses").iterator(); it.hasNext(); ) {
                JsonObject answer = it.next().getAsJsonObject();
                // matches needs the whole string to match, so only ids 41 and 51 are dropped, not
                // 410 or 5.
                if (State.str(answer, "user_id").equals("3") && State.str(answer, "survey_id").matches("41|51")) {
                    // The entry is removed through the iterator, so the walk can go on over the
                    // same list.
                    it.remove();
                }
            }
            // The refusal test sets 41 to No, and this puts it back.
            setActive("41", "Yes");
        }
    }

    @Test
    public void listsTheClassTestsAndSurveys() {
        SurveyActivity list = openList();
        RecyclerView tests = list(list, TestFragment.class);
        RecyclerView surveys = list(list, SurveyFragment.class);
        // Both tabs must hold two rows before any row is read.
        TestSupport.waitFor(() -> tests.getChildCount() == 2 && surveys.getChildCount() == 2);

        assertEquals("Mathematics Unit Test 1", text(tests.getChildAt(0), R.id.title));
        assertEquals("Start Test", text(tests.getChildAt(0), R.id.txt_test));
        assertEquals("Science Weekly Test", text(tests.getChildAt(1), R.id.title));
        // The second test already has stored answers, so its start area is hidden and only the
        // result area shows.
        assertEquals(View.GONE, tests.getChildAt(1).findViewById(R.id.ly_test).getVisibility());
        assertEquals(View.VISIBLE, tests.getChildAt(1).findViewById(R.id.ly_result).getVisibility());

        assertEquals("Canteen Feedback", text(surveys.getChildAt(0), R.id.title));
        assertEquals("Start Survey", text(surveys.getChildAt(0), R.id.txt_test));
        // An open survey with no answers shows Start Survey and no result area, while an inactive
        // one shows Not Active in the same label.
        assertEquals(View.GONE, surveys.getChildAt(0).findViewById(R.id.ly_result).getVisibility());
        assertEquals("Annual Day Feedback", text(surveys.getChildAt(1), R.id.title));
        assertEquals("Not Active", text(surveys.getChildAt(1), R.id.txt_test));
    }

    @Test
    public void takesAndResumesATest() {
        SurveyActivity list = openList();
        RecyclerView tests = list(list, TestFragment.class);
        TestSupport.waitFor(() -> tests.getChildCount() == 2);
        QuestionListActivity questions = start(list, tests.getChildAt(0));
        // Type tells the shared question screen which kind it runs: Test here, Survey for survey
        // rows.
        assertEquals("Test", questions.getIntent().getStringExtra("Type"));
        assertEquals("Mathematics Unit Test 1", text(questions, R.id.test_title));
        // Question text carries the prefix "Ques :  ", with two spaces after the colon.
        assertEquals("Ques :  What is 7 x 8?", text(page(questions), R.id.question));
        choose(questions, "56");
        next(questions);
        // Next saves the answer at once: question 411 already holds a response, and for a choice
        // that response is an id, not the chosen text "56".
        assertEquals("4112", answer("411"));
        assertEquals("Ques :  Which of these is a prime number?", text(page(questions), R.id.question));

        // Leaving midway asks the same finish question; confirming closes the screen with
        // RESULT_OK and keeps what was saved.
        questions.onBackPressed();
        confirm(questions, "Are You Sure To Finish");
        // The result is handed back by hand, and the list then relabels the row Resume Test.
        returnTo(list, questions);
        TestSupport.waitFor(() -> "Resume Test".equals(text(tests.getChildAt(0), R.id.txt_test)));

        questions = start(list, tests.getChildAt(0));
        // Reopening restores the saved choice, the second option, on the first page.
        assertTrue(((RadioButton) page(questions).findViewById(R.id.optionTwo)).isChecked());
        next(questions);
        choose(questions, "29");
        next(questions);
        ((EditText) page(questions).findViewById(R.id.answer)).setText("Two hundred five");
        questions.findViewById(R.id.btn_finish).performClick();
        confirm(questions, "Are You Sure To Finish");
        // The first answer survives the resume unchanged.
        assertEquals("4112", answer("411"));
        assertEquals("4123", answer("412"));
        assertEquals("Two hundred five", answer("413"));
    }

    @Test
    public void answersASurveyAndSeesItsResult() {
        SurveyActivity list = openList();
        RecyclerView surveys = list(list, SurveyFragment.class);
        TestSupport.waitFor(() -> surveys.getChildCount() == 2);
        QuestionListActivity questions = start(list, surveys.getChildAt(0));
        assertEquals("Survey", questions.getIntent().getStringExtra("Type"));
        choose(questions, "Good");
        next(questions);
        assertEquals("Ques :  Which meal do you like most?", text(page(questions), R.id.question));
        choose(questions, "Lunch");
        next(questions);
        ((EditText) page(questions).findViewById(R.id.answer)).setText("More fruit");
        questions.findViewById(R.id.btn_finish).performClick();
        confirm(questions, "Are You Sure To Finish");
        // Survey choices are stored as ids, as in tests, and the typed reply is stored as text.
        assertEquals("5111", answer("511"));
        assertEquals("5122", answer("512"));
        assertEquals("More fruit", answer("513"));

        returnTo(list, questions);
        // Once the result is delivered, the row shows its result area after the list reloads.
        View row = surveys.getChildAt(0);
        TestSupport.waitFor(() -> row.findViewById(R.id.ly_result).getVisibility() == View.VISIBLE);
        row.findViewById(R.id.ly_result).performClick();
        SurveyResultActivity result = (SurveyResultActivity) next(list, SurveyResultActivity.class);
        RecyclerView rows = result.findViewById(R.id.recycler);
        // One row per question, three in all.
        TestSupport.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("Canteen Feedback", text(result, R.id.txt_title));
        // Three questions, all three attempted, leaving 3 - 3 = 0 not attempted.
        assertEquals("3", text(result, R.id.txt_totalQuestion));
        assertEquals("3", text(result, R.id.txt_totalAttempt));
        assertEquals("0", text(result, R.id.txt_noAttemp));
        assertEquals("Ques 1: How do you rate the canteen food?", text(rows.getChildAt(0), R.id.txt_question));
        // Survey result rows show the answer by its text, not by the stored id.
        assertEquals("Your Answer -Good", text(rows.getChildAt(0), R.id.txt_right));
        assertEquals("Your Answer -Lunch", text(rows.getChildAt(1), R.id.txt_right));
        assertEquals("Your Answer -More fruit", text(rows.getChildAt(2), R.id.txt_right));
    }

    @Test
    public void showsTheTestScoreFromStoredAnswers() {
        SurveyActivity list = openList();
        RecyclerView tests = list(list, TestFragment.class);
        TestSupport.waitFor(() -> tests.getChildCount() == 2);
        tests.getChildAt(1).findViewById(R.id.ly_result).performClick();
        TestResultActivity result = (TestResultActivity) next(list, TestResultActivity.class);
        RecyclerView rows = result.findViewById(R.id.recycler);
        // Test 42 has four questions, and its answers are already on the server.
        TestSupport.waitFor(() -> rows.getChildCount() == 4);

        assertEquals("Science Weekly Test", text(result, R.id.txt_title));
        // Of 4 questions 3 were attempted, leaving 1 not attempted; of those 3, 2 are correct and
        // 1 is wrong.
        assertEquals("4", text(result, R.id.txt_totalQuestion));
        assertEquals("3", text(result, R.id.txt_totalAttempt));
        assertEquals("1", text(result, R.id.txt_noAttemp));
        assertEquals("2", text(result, R.id.txt_correct));
        assertEquals("1", text(result, R.id.txt_inCorrect));
        // A right answer shows "Correct Answer -"; a wrong one shows "Correct Answer is -" and
        // puts the user's answer in txt_rong; an unanswered one shows txt_notatmpt.
        assertEquals("Correct Answer -Carbon dioxide", text(rows.getChildAt(0), R.id.txt_right));
        assertEquals("Correct Answer is -Whale", text(rows.getChildAt(1), R.id.txt_right));
        assertEquals("Your Answer -Shark", text(rows.getChildAt(1), R.id.txt_rong));
        assertEquals("Correct Answer -Jupiter", text(rows.getChildAt(2), R.id.txt_right));
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.txt_notatmpt).getVisibility());
    }

    @Test
    public void refusalsAreShown() {
        // a closed test refuses the answer ("Time Out") and then its questions
        SurveyActivity list = openList();
        RecyclerView tests = list(list, TestFragment.class);
        TestSupport.waitFor(() -> tests.getChildCount() == 2);
        QuestionListActivity questions = start(list, tests.getChildAt(0));
        // The test is closed on the server after its questions are already on screen.
        synchronized (SERVER.state()) {
            setActive("41", "No");
        }
        choose(questions, "56");
        // A plain click rather than next, because the page never advances here; the refusal ends
        // in a finish dialog instead.
        questions.findViewById(R.id.btn_next).performClick();
        confirm(questions, "This Survey/Test is Finished");
        // Nothing is stored for the refused answer.
        assertNull(SERVER.state().find("surveyResponses", "user_id", "3", "survey_question_id", "411"));
        // Cleared so that the toast awaited below cannot be an older one.
        ShadowToast.reset();
        tests.getChildAt(0).findViewById(R.id.ly_test).performClick();
        // Reopening the closed test is refused by a toast, and the latest dialog is left closed.
        Robolectric.buildActivity(QuestionListActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup();
        TestSupport.waitFor(() -> "This Survey/Test is not active".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // results of another class's test
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultActivity.class).putExtra("id", "43");
        Robolectric.buildActivity(TestResultActivity.class, intent).setup();
        TestSupport.waitFor(() -> "This Survey/Test is not for your class".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        intent = new Intent(RuntimeEnvironment.getApplication(), SurveyResultActivity.class).putExtra("id", "43");
        Robolectric.buildActivity(SurveyResultActivity.class, intent).setup();
        TestSupport.waitFor(() -> "This Survey/Test is not for your class".equals(ShadowToast.getTextOfLatestToast()));

        // a class the server does not know
        AppPreferences.getPrefs(RuntimeEnvironment.getApplication()).setStringValue("st_classID", "99");
        openList();
        TestSupport.waitFor(() -> "Unknown class".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serverErrorsShowTheApiError() {
        // Each call names a server action and the step that triggers it, covering the list, the
        // questions, saving and both result screens.
        TestSupport.showsApiError("get_surveys", SurveysTest::openList);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent test = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class).putExtra("id", "41").putExtra("Type", "Test");
        TestSupport.showsApiError("get_surveys_detail", () -> Robolectric.buildActivity(QuestionListActivity.class, test).setup());
        // Built again after the failed load, so there are questions to answer for the save
        // failure.
        QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class, test).setup().get();
        TestSupport.waitFor(() -> page(questions) != null);
        choose(questions, "56");
        TestSupport.showsApiError("save_survey_response", () -> questions.findViewById(R.id.btn_next).performClick());
        // When saving fails, the pager stays on the first page.
        assertEquals(0, ((ViewPager) questions.findViewById(R.id.viewpager)).getCurrentItem());
        Intent result = new Intent(RuntimeEnvironment.getApplication(), TestResultActivity.class).putExtra("id", "42");
        TestSupport.showsApiError("survey_result", () -> Robolectric.buildActivity(TestResultActivity.class, result).setup());
        // Copying the intent keeps its id of 42 and changes only the target screen.
        Intent surveyResult = new Intent(result).setClass(RuntimeEnvironment.getApplication(), SurveyResultActivity.class);
        TestSupport.showsApiError("survey_result", () -> Robolectric.buildActivity(SurveyResultActivity.class, surveyResult).setup());
    }

    @Test
    public void listsAndQuestionsSurviveRotation() {
        ActivityController<SurveyActivity> lists = Robolectric.buildActivity(SurveyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class)).setup();
        TestSupport.waitFor(() -> list(lists.get(), SurveyFragment.class).getChildCount() == 2);
        // recreate tears the activity down and builds it again; both tabs must show their rows
        // afterwards.
        lists.recreate();
        TestSupport.waitFor(() -> list(lists.get(), TestFragment.class).getChildCount() == 2
                && list(lists.get(), SurveyFragment.class).getChildCount() == 2);

        ActivityController<QuestionListActivity> questions = Robolectric.buildActivity(QuestionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class).putExtra("id", "41").putExtra("Type", "Test")).setup();
        TestSupport.waitFor(() -> page(questions.get()) != null);
        // After recreation the question screen must show its first question again.
        questions.recreate();
        TestSupport.waitFor(() -> page(questions.get()) != null);
        assertEquals("Ques :  What is 7 x 8?", text(page(questions.get()), R.id.question));
    }

    @Test
    public void aSurveyWithoutQuestionsOffersNoNext() {
        JsonObject canteen = SERVER.state().get("surveys", "No survey 51", "id", "51");
        // The original array is kept so that finally puts it back even when an assertion fails.
        JsonArray questions = canteen.getAsJsonArray("SurveyQuestion");
        synchronized (SERVER.state()) {
            // JsonObject.add replaces the existing member, here with an empty array.
            canteen.add("SurveyQuestion", new JsonArray());
        }
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class).putExtra("id", "51").putExtra("Type", "Survey");
            QuestionListActivity empty = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
            TestSupport.waitFor(() -> "Canteen Feedback".equals(text(empty, R.id.test_title)));
            // With no questions the Next button stays hidden.
            assertEquals(View.GONE, empty.findViewById(R.id.btn_next).getVisibility());
        } finally {
            synchronized (SERVER.state()) {
                canteen.add("SurveyQuestion", questions);
            }
        }
    }

    @Test
    public void questionRowsShowOnlyTheirOwnQuestion() {
        // Gson accepts this relaxed JSON with unquoted names and single quotes. The first question
        // has four choices, the second has two, and the third takes typed text.
        ArrayList<SurveyQuestion> questions = new Gson().fromJson("[{id:'1',type:'Radio',title:'One',SurveyQuestionChoice:"
                + "[{id:'11',title:'A'},{id:'12',title:'B'},{id:'13',title:'C'},{id:'14',title:'D'}]},"
                + "{id:'2',type:'Radio',title:'Two',SurveyQuestionChoice:[{id:'21',title:'E'},{id:'22',title:'F'}]},"
                + "{id:'3',type:'Text',title:'Three',SurveyQuestionChoice:[]}]", new TypeToken<ArrayList<SurveyQuestion>>() {}.getType());
        Context context = RuntimeEnvironment.getApplication();
        SurveyQuestionAdapter surveyRows = new SurveyQuestionAdapter(context, questions, 0);
        TestQuestionAdapter testRows = new TestQuestionAdapter(context, questions, 0);
        SurveyQuestionAdapter.RadioViewHolder surveyRow = surveyRows.onCreateViewHolder(new FrameLayout(context), 0);
        TestQuestionAdapter.MyViewHolder testRow = testRows.onCreateViewHolder(new FrameLayout(context), 0);
        // listNextPos is a static on each adapter class that marks the position to show, so it is
        // set before each bind.
        SurveyQuestionAdapter.listNextPos = TestQuestionAdapter.listNextPos = 0;
        surveyRows.onBindViewHolder(surveyRow, 0);
        testRows.onBindViewHolder(testRow, 0);
        // Picking the fourth choice leaves state in the row that a later bind must clear.
        surveyRow.itemView.findViewById(R.id.optionFour).performClick();
        testRow.itemView.findViewById(R.id.optionFour).performClick();

        // the same rows rebound to the next question, which has two choices
        SurveyQuestionAdapter.listNextPos = TestQuestionAdapter.listNextPos = 1;
        surveyRows.onBindViewHolder(surveyRow, 1);
        testRows.onBindViewHolder(testRow, 1);
        // Rebound to the two-choice question, each row shows F second, leaves the unused fourth
        // option blank and has no option checked.
        for (View row : new View[]{surveyRow.itemView, testRow.itemView}) {
            assertEquals("F", text(row, R.id.optionTwo));
            assertEquals("", text(row, R.id.optionFour));
            assertEquals(-1, ((RadioGroup) row.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        }
        // A survey row bound to a position other than listNextPos is hidden; here listNextPos is 1
        // and the bind is to 0.
        surveyRows.onBindViewHolder(surveyRow, 0);
        assertEquals(View.GONE, surveyRow.itemView.getVisibility());
        SurveyQuestionAdapter.listNextPos = 2;
        surveyRows.onBindViewHolder(surveyRow, 2);
        assertEquals(View.VISIBLE, surveyRow.itemView.getVisibility());
        // The Text question shows the typed-answer area.
        assertEquals(View.VISIBLE, surveyRow.itemView.findViewById(R.id.subjective_layout).getVisibility());
        // Set back to 0 because the static outlives this test.
        SurveyQuestionAdapter.listNextPos = 0;
    }

    @Test
    public void reboundRowsShowTheirOwnState() {
        SurveyActivity list = openList();
        RecyclerView surveys = list(list, SurveyFragment.class);
        TestSupport.waitFor(() -> surveys.getChildCount() == 2);
        // the "Not Active" row bound to the active survey not yet answered, as scrolling does
        assertEquals("Start Survey", text(rebind(surveys, 1, 0), R.id.txt_test));
        // Closed first and open second: the same holder bound to both in turn must end up showing
        // Start Test.
        ArrayList<Datum> tests = new Gson().fromJson("[{Survey:{title:'Closed',is_active:'No'},SurveyResponse:[]},"
                + "{Survey:{title:'Open',is_active:'Yes'},SurveyResponse:[]}]", new TypeToken<ArrayList<Datum>>() {}.getType());
        TestListAdapter testRows = new TestListAdapter(list, tests);
        TestListAdapter.MyViewHolder testRow = testRows.onCreateViewHolder(new FrameLayout(list), 0);
        testRows.onBindViewHolder(testRow, 0);
        testRows.onBindViewHolder(testRow, 1);
        assertEquals("Start Test", text(testRow.itemView, R.id.txt_test));

        // Only the first question is answered, so the result has one answered row and two without
        // answers.
        QuestionListActivity questions = start(list, surveys.getChildAt(0));
        choose(questions, "Good");
        next(questions);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyResultActivity.class).putExtra("id", "51");
        RecyclerView rows = Robolectric.buildActivity(SurveyResultActivity.class, intent).setup().get().findViewById(R.id.recycler);
        TestSupport.waitFor(() -> rows.getChildCount() == 3);
        // the answered question's row bound to a question without an answer
        assertEquals("", text(rebind(rows, 0, 1), R.id.txt_right));
    }

    /** Binds the holder of the row shown at index row to the item at position, and returns its view. */
    @SuppressWarnings("unchecked")
    private static View rebind(RecyclerView list, int row, int position) {
        // The holder comes from the child at that index, and the adapter is then bound to a
        // different position, as scrolling reuses rows.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(row));
        list.getAdapter().onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static SurveyActivity openList() {
        return Robolectric.buildActivity(SurveyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class)).setup().get();
    }

    private static RecyclerView list(SurveyActivity activity, Class<? extends Fragment> tab) {
        // Tabs are found by fragment type among those attached, and the test fails if none
        // matches.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recycler);
            }
        }
        throw new AssertionError("No tab " + tab.getSimpleName());
    }

    /** Taps the row's start area and opens the question screen it asks for, as the system would. */
    private static QuestionListActivity start(SurveyActivity list, View row) {
        row.findViewById(R.id.ly_test).performClick();
        // The list expects request code 1 back, and returnTo later delivers the result for this
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class, started.intent).setup().get();
        TestSupport.waitFor(() -> page(questions) != null);
        return questions;
    }

    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of the question page shown now, or null before the questions arrive. */
    private static View page(QuestionListActivity questions) {
        ViewPager pager = questions.findViewById(R.id.viewpager);
        // The tag follows the FragmentPagerAdapter form android:switcher:<pager id>:<position>, so
        // the current page is found without the adapter.
        Fragment page = questions.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem());
        return page == null ? null : page.getView();
    }

    private static void choose(QuestionListActivity questions, String choice) {
        // The option is matched by its text, and only four option ids are tried.
        for (int id : new int[]{R.id.optionOne, R.id.optionTwo, R.id.optionThree, R.id.optionFour}) {
            RadioButton option = page(questions).findViewById(id);
            if (choice.equals(option.getText().toString())) {
                option.performClick();
                return;
            }
        }
        throw new AssertionError("No choice " + choice);
    }

    /** Presses Next and waits until the answer is saved and the next page shows. */
    private static void next(QuestionListActivity questions) {
        ViewPager pager = questions.findViewById(R.id.viewpager);
        int page = pager.getCurrentItem();
        questions.findViewById(R.id.btn_next).performClick();
        // Both the page index must move up by one and the new page's view must exist.
        TestSupport.waitFor(() -> pager.getCurrentItem() == page + 1 && page(questions) != null);
    }

    /** Waits for the dialog with this message, presses OK and checks that the screen closes with RESULT_OK. */
    private static void confirm(QuestionListActivity questions, String message) {
        TestSupport.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing support AlertDialog with exactly this message counts, so an older
            // dialog does not.
            return dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(text(dialog.getWindow().getDecorView(), android.R.id.message));
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(questions::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
    }

    private static void returnTo(SurveyActivity list, QuestionListActivity questions) {
        // Passes the question screen's result code back to the list with no data intent.
        shadowOf(list).receiveResult(questions.getIntent(), shadowOf(questions).getResultCode(), null);
    }

    private static String answer(String questionId) {
        // Reads user 3's stored response to the question; the second argument names the answer
        // that is missing.
        return State.str(SERVER.state().get("surveyResponses", "No answer to " + questionId,
                "user_id", "3", "survey_question_id", questionId), "response");
    }

    private static void setActive(String surveyId, String active) {
        // Changing is_active on the stored survey changes what the server reports from then on.
        SERVER.state().get("surveys", "No survey " + surveyId, "id", surveyId).addProperty("is_active", active);
    }
}

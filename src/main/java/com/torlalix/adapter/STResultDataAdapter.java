/*
 * Renders an exam result as a table: a header row, one row per subject with maximum marks,
 * obtained marks and percentage, and a totals row. Only the first list entry is drawn;
 * onBindViewHolder copies its totals into the adapter's three string fields and passes a copy of
 * its subject list to showResult. showResult builds every row and cell in code from shared row and
 * cell layouts, and reads those fields for the totals row, so they must be set before it is
 * called. Each cell keeps one-unit right and bottom margins over the row's border-colored
 * background.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.STExamResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class STResultDataAdapter extends RecyclerView.Adapter<STResultDataAdapter.DataViewHolder> {

    ArrayList<STExamResult> examResultList;
    Context context;

    /**
     * Each holder wraps one TableLayout; the view id names an attendance report, but this is the
     * table that receives the result rows.
     */
    class DataViewHolder extends RecyclerView.ViewHolder {
        TableLayout tableResult;

        public DataViewHolder(View view) {
            super(view);
            tableResult = (TableLayout) view.findViewById(R.id.tableAttendanceReport);
        }
    }

    /**
     * Totals of the bound result, stored as text; written in onBindViewHolder and read by
     * showResult for the last row.
     */
    String TotalMarks = "", TotalObtainMarks = "", TotalPercentage = "";

    public STResultDataAdapter(Context context, ArrayList<STExamResult> examResultList) {
        this.context = context;
        this.examResultList = examResultList;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_table, parent, false));
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        // Only position 0 fills the table; every other position binds nothing, so those rows stay
        // empty. A reused holder keeps the rows it was given before, so they go first.
        holder.tableResult.removeAllViews();
        if (position == 0) {
            ArrayList<STExamResult.Datum> tempList = new ArrayList<>();
            tempList.clear();
            // Totals are turned into text by string concatenation; the percentage is parsed back
            // into a number when the totals row is formatted.
            TotalMarks = examResultList.get(position).getTotalMaxMarks() + "";
            TotalObtainMarks = examResultList.get(position).getTotalObtainMarks() + "";
            TotalPercentage = examResultList.get(position).getTotalPercentage() + "";
            // The subject rows go into a new list, so adding to or removing from the model's list
            // later does not change the rows drawn in this call.
            tempList.addAll(examResultList.get(position).getData());
            showResult(tempList, holder.tableResult);
        }
    }

    @Override
    public int getItemCount() {
        return examResultList.size();
    }

    /**
     * Appends tempList.size() + 2 rows to tableResult, all with the same four column widths, so
     * the header, subject and total columns line up.
     */
    private void showResult(ArrayList<STExamResult.Datum> tempList, TableLayout tableResult) {

        // The index runs to size + 1 inclusive: i = 0 is the header, 1 to size are the subjects
        // and size + 1 is the totals. With 3 subjects, i = 1 to 3 draw subjects 0 to 2 and i = 4
        // draws the totals. An empty list gives only the header and the totals row, since i = 1
        // already equals size + 1.
        for (int i = 0; i <= tempList.size() + 1; i++) {
            if (i == 0) {
                TableRow tableRow = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                // The row takes the border color and each white cell sits inside one-unit right
                // and bottom margins, so that color shows between the cells as grid lines.
                tableRow.setBackgroundColor(context.getResources().getColor(R.color.colorBorderLine));


                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, tableRow, false);
                    textView.setGravity(Gravity.CENTER);
                    // Header cells are bold in the primary color; subject and total cells use the
                    // primary text color instead.
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    // The cell was inflated with the row as parent, so its params are
                    // TableRow.LayoutParams and the cast holds; they are changed and set back on
                    // the view before it is added.
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
                    if (j <= 3) {
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    }
                    params.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    if (j == 0) {
                        // Widths are margin_100 for the first three columns and margin_110 for the
                        // percentage column, the same in all three row kinds.
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                        textView.setText("Subject");
                    } else if (j == 1) {
                        textView.setText("Max. Marks");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        textView.setText("obt. Marks");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        textView.setText("Percentage");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                    }
                    textView.setLayoutParams(params);
                    tableRow.addView(textView);
                }
                tableResult.addView(tableRow);
            } else if (i == tempList.size() + 1) {
                TableRow tableRow = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tableRow.setBackgroundColor(context.getResources().getColor(R.color.colorBorderLine));


                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, tableRow, false);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
                    if (j <= 3) {
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    }
                    params.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    if (j == 0) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                        textView.setText("Total");
                    } else if (j == 1) {
                        textView.setText(TotalMarks + "");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        textView.setText(TotalObtainMarks + "");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        try {
                            // The pattern "#.##" keeps at most two decimals and drops trailing
                            // zeros, so "83.333" becomes "83.33" and "80.0" becomes "80". If the
                            // stored text does not parse as a number, the exception is caught and
                            // the text is shown unchanged with "%" appended.
                            DecimalFormat decim = new DecimalFormat("#.##");
                            textView.setText(decim.format(Double.parseDouble(TotalPercentage.trim())) + "%");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        } catch (Exception e) {
                            e.printStackTrace();
                            textView.setText(TotalPercentage + "%");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        }
                    }
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setLayoutParams(params);
                    tableRow.addView(textView);
                }
                tableResult.addView(tableRow);
            } else {
                // Subject rows are offset by one because row 0 is the header.
                STExamResult.Datum data = tempList.get(i - 1);
                TableRow tableRow = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tableRow.setBackgroundColor(context.getResources().getColor(R.color.colorBorderLine));


                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, tableRow, false);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
                    if (j <= 3) {
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    }
                    params.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                    if (j == 0) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                        textView.setText(data.getSubjectName());
                    } else if (j == 1) {
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                        textView.setText(data.getMaxMarks() + "");
                    } else if (j == 2) {
                        textView.setText(data.getObtainMarks() + "");
                        params.width = (int) context.getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        try {
                            // The subject's percentage uses the same two-decimal pattern; if
                            // formatting throws for that value, the raw value is shown with "%".
                            DecimalFormat decim = new DecimalFormat("#.##");
                            textView.setText(decim.format(data.getPercentage()) + "%");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        } catch (Exception e) {
                            e.printStackTrace();
                            textView.setText(data.getPercentage() + "%");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_110);
                        }
                    }
                    textView.setLayoutParams(params);
                    tableRow.addView(textView);
                }
                // Rows are appended in index order, so the table reads header, subjects and then
                // totals.
                tableResult.addView(tableRow);
            }
        }
    }
}

/*
 * Shows grades or subjects as a row of single-choice labels; which of the two is fixed at
 * construction. selectedStates holds one flag per shown row, and selectedPosition and
 * previousPosition let a tap turn the new row on and the old one off. In grade mode, setGrades
 * preselects the signed-in user's grade or row 0, and a tap on a grade sends that grade's
 * relate_subject string to the listener. In subject mode, setAllSubjects supplies the full list
 * first, then filterSubjects narrows it to the ids in such a string and preselects the first
 * match.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.entity.GradeAndSubjectData;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级和科目适配器
 */

public class GradeSubjectRecyclerViewAdapter extends RecyclerView.Adapter {

    private boolean gradeMode = true;
    private List<GradeAndSubjectData.Grade> grades;
    private List<GradeAndSubjectData.Subject> subjects;
    private List<GradeAndSubjectData.Subject> allSubjects;
    private Context context;

    /**
     * Both indexes point into the list the current mode shows, and each rebuild of that list
     * resets them.
     */
    private int selectedPosition = 0, previousPosition = 0;
    /**
     * Runs parallel to grades or subjects: entry i drives the selected look of row i, so it is
     * rebuilt whenever that list changes.
     */
    private List<Boolean> selectedStates = new ArrayList<>();
    private OnRelateSubjectListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GradeSubjectRecyclerViewAdapter(Context context, boolean gradeMode) {
        this.context = context;
        this.gradeMode = gradeMode;
    }

    public int setGrades(List<GradeAndSubjectData.Grade> grades, OnRelateSubjectListener listener) {
        this.listener = listener;
        this.grades = grades;
        this.selectedStates.clear();
        // This local feeds the return value. When nothing matches, row 0 is selected in the fields
        // too.
        int selectedPosition = -1;
        // Every grade whose name equals the user's grade name is flagged, and the last such index
        // becomes the selection. Without user info, nothing matches.
        for (int i = 0; i < grades.size(); i++) {
            if (MyApplication.getInstance().getUserInfo() != null && grades.get(i).getName().equals(MyApplication.getInstance().getUserInfo().getGradename())) {
                this.selectedPosition = i;
                this.previousPosition = i;
                selectedPosition = i;
                selectedStates.add(i, true);
                continue;
            }
            selectedStates.add(i, false);
        }
        // Example: when no grade matches, row 0 is flagged and 0 is returned.
        if (selectedPosition == -1) {
            selectedStates.set(0, true);
            this.selectedPosition = this.previousPosition = selectedPosition = 0;
        }
        notifyDataSetChanged();
        return selectedPosition;
    }

    public void setAllSubjects(List<GradeAndSubjectData.Subject> allSubjects) {
        this.allSubjects = allSubjects;
    }

    public void filterSubjects(String relateSubject) {
        selectedPosition = 0;
        previousPosition = 0;
        this.selectedStates.clear();

        if (subjects == null)
            subjects = new ArrayList<>();
        subjects.clear();
        // relateSubject is a comma separated list of subject ids
        String[] ids = relateSubject.split(",");
        for (int i = 0; i < ids.length; i++) {
            for (int j = 0; j < allSubjects.size(); j++) {
                // Ids are compared as text, so getId() is turned into a string first.
                if (ids[i].equals(allSubjects.get(j).getId() + "")) {
                    subjects.add(allSubjects.get(j));
                    selectedStates.add(false);
                }
            }
        }
        // No notify is sent here, so the rows redraw only on a later refresh.
        this.selectedStates.set(0, true);

    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_radiobutton, parent, false);
        return new MyViewHolder(view);
    }

    public void bindViewHolder(MyViewHolder holder, int position) {
        if (gradeMode) {
            holder.bindGrade(grades.get(position), position);
        } else {
            holder.bindSubject(subjects.get(position), position);
        }

    }

    @Override
    public int getItemCount() {
        if (this.gradeMode) {
            return grades == null ? 0 : grades.size();
        } else {
            return subjects == null ? 0 : subjects.size();
        }
    }

    public GradeAndSubjectData.Grade getSelectedGrade() {
        // Returns null when no grades are set or the index is past the end.
        return grades != null && selectedPosition < grades.size() ? grades.get(selectedPosition) : null;
    }

    public GradeAndSubjectData.Subject getSelectedSubject() {
        return subjects.get(selectedPosition);
    }

    public List<GradeAndSubjectData.Subject> getSubjects() {
        return subjects;
    }

    public List<GradeAndSubjectData.Grade> getGrades() {
        return grades;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.radiobutton);
            nameText.setOnClickListener(this);
        }

        public void bindGrade(GradeAndSubjectData.Grade grade, int position) {
            nameText.setTag(position);
            nameText.setSelected(selectedStates.get(position));
            nameText.setText(grade.getName());
        }

        public void bindSubject(GradeAndSubjectData.Subject subject, int position) {
            nameText.setTag(position);
            nameText.setSelected(selectedStates.get(position));
            nameText.setText(subject.getName());
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() == null) {
                return;
            }
            // The tapped row's index becomes selectedPosition before the check, so a tap on the
            // row that is already on changes nothing else.
            selectedPosition = (Integer) view.getTag();
            if (selectedStates.get(selectedPosition)) {
                return;
            }
            selectedStates.set(selectedPosition, true);
            // The new row is turned on before previousPosition is turned off, then both rows
            // redraw.
            selectedStates.set(previousPosition, false);
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
            previousPosition = selectedPosition;
            // Only grade mode reports taps.
            if (gradeMode && listener != null) {
                listener.onRelateSubjectSelected(grades.get(selectedPosition).getRelate_subject());
            }
        }
    }

    public interface OnRelateSubjectListener {
        void onRelateSubjectSelected(String relateSubject);
    }

}

/*
 * Lists a grade's subjects as a row of selectable labels, and maps a row position to that entry's
 * name, subject code and grade. The one highlighted row is tracked by selectedPosition.
 * setSubjects resets it to 0, a tap on a label moves it and reports it to the listener, and
 * selectSubject moves it to the entry matching a student's grade and subject code. bindSubject
 * paints the row at selectedPosition in white on the chosen background and every other row in the
 * normal text colour.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.listener.OnItemClickListener;

import java.util.List;

public class ReviewSubjectAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ErrorListEntity.Gradesubjectlist> subjects;
    private OnItemClickListener itemClickListener;
    /**
     * Index of the highlighted row. It is only read when a row is bound, so a new value shows once
     * the rows are bound again.
     */
    private int selectedPosition = 0;

    public ReviewSubjectAdapter(Context context) {
        this.context = context;
    }

    public void setSubjects(List<ErrorListEntity.Gradesubjectlist> subjects) {
        this.subjects = subjects;
        selectedPosition = 0;
    }

    public ReviewSubjectAdapter.SubjectViewHolder createSubjectViewHolder(ViewGroup viewGroup, int type) {
        // The listener is handed to each holder when the holder is created, so
        // setOnItemClickListener must be called before the list first lays out its rows; holders
        // made earlier keep the listener they got.
        return new ReviewSubjectAdapter.SubjectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_review_subject, viewGroup, false), itemClickListener);
    }

    public void bindSubject(ReviewSubjectAdapter.SubjectViewHolder holder, int position) {
        holder.nameView.setText(subjects.get(position).getName());
        if (selectedPosition == position) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            holder.nameView.setBackgroundResource(R.drawable.shape_bg_subject_choose);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.nameView.setBackgroundResource(R.drawable.shape_bg_subject);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubjectViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubject((SubjectViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class SubjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;

        private OnItemClickListener itemClickListener;

        public SubjectViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_type);
            this.itemClickListener = itemClickListener;
            nameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row's current index in the data is saved as the selection and passed to the
            // listener, so both agree on which row was chosen.
            selectedPosition = getAdapterPosition();
            itemClickListener.onClick(selectedPosition, v);
        }


    }

    public String getSubjectName(int position) {
        // Any position at or past the end, including 0 on an empty or unset list, gives an empty
        // name instead of an exception.
        if (position >= getItemCount()) {
            return "";
        }
        return subjects.get(position).getName();
    }

    /**
     * 获取学生的科目
     *
     * @param studentGrade 学生年级
     * @param studentSubjectCode 学生科目
     * @return 学生科目的名称
     */
    public String selectSubject(String studentGrade, String studentSubjectCode) {
        for (int i = 0; i < subjects.size(); i++) {
            int grade = subjects.get(i).getGrade();
            String subject = subjects.get(i).getSubject();
            // The entry's grade is an int while the student's grade is a string, so it is compared
            // as its decimal text: grade 7 matches "7".
            if (studentGrade.equals(grade + "") && subject.equals(studentSubjectCode)) {
                selectedPosition = i;
                return subjects.get(i).getName();
            }
        }
        // With no match the selection stays where it was, and the first entry's name is returned,
        // or "" when the list is empty.
        return getSubjectName(0);
    }

    /**
     * 获取选择的科目的code
     */
    public String getSubjectCode(int position) {
        return subjects.get(position).getSubject();
    }

    /**
     * 获取选择的年级的id
     */
    public int getGrade(int position) {
        return subjects.get(position).getGrade();
    }
}

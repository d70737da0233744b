/*
 * Shows students grouped by their sort letter, with a letter header on the first student of each
 * group, and lets the user pick one. getItemViewType marks a row as a group start when its
 * position is the first index whose letter equals its own, and bindStudent shows the header only
 * for such rows. findPositionForLetter also answers letter-sidebar lookups through
 * getPositionForSection. Tapping a row stores that student in the application object and closes
 * the hosting activity.
 */
package com.garririx.flawsweeper.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.db.StudentEntity;

import java.util.List;

public class StudentRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<StudentEntity> students;

    public StudentRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStudentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStudent((MyViewHolder) holder, position);
    }

    public MyViewHolder createStudentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_student, parent, false);
        return new MyViewHolder(view);
    }

    public void bindStudent(MyViewHolder holder, int position) {
        holder.bind(getItemViewType(position) == 1, students.get(position));
    }

    // 1 marks the first student of a letter group, which shows the letter header
    @Override
    public int getItemViewType(int position) {
        // Position 0 always starts a group, which also skips the letter search for the first row.
        if (position == 0) {
            return 1;
        }

        int section = getFirstLetter(position);
        // Example with letters A, A, B: position 1 finds A first at 0, so it gets 0; position 2
        // finds B at 2, so it gets 1. The test assumes students with the same letter sit next to
        // each other; otherwise a letter's later run gets no header.
        int nextSectionPosition = findPositionForLetter(section);

        if (position == nextSectionPosition) {
            return 1;
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View clickLayout;
        private TextView typeView;
        private TextView nameView;
        private TextView phoneView;

        public MyViewHolder(View itemView) {
            super(itemView);
            phoneView = (TextView) itemView.findViewById(R.id.phone_textview);
            clickLayout = itemView.findViewById(R.id.click_layout);
            typeView = (TextView) itemView.findViewById(R.id.typeview);
            nameView = (TextView) itemView.findViewById(R.id.textview);
            clickLayout.setOnClickListener(this);
        }

        public void bind(boolean showType, StudentEntity student) {
            typeView.setVisibility(showType ? View.VISIBLE : View.GONE);
            if (showType) {
                typeView.setText(student.getSortLetters());
            }
            // The student rides on the tap target as its tag, so onClick needs no position lookup.
            clickLayout.setTag( student);
            nameView.setText( student.getNickname());
            phoneView.setText("(" + student.getPhone() + ")");
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }

            // The chosen student becomes application-wide state. The context must be an Activity
            // for the finish call below, which closes this list.
            StudentEntity student = (StudentEntity) v.getTag();
            MyApplication.getInstance().setStudent(student);

            ((Activity) context).finish();
        }
    }

    @Override
    public int getItemCount() {
        return (students == null) ? 0 : students.size();
    }

    public void setStudents(List<StudentEntity> students) {
        this.students = students;
        // The whole list is redrawn, since any change of order can move the group starts.
        notifyDataSetChanged();
    }

    public int getFirstLetter(int position) {
        return students.get(position).getSortLetters().charAt(0);
    }

    /**
     * The first position under the sidebar letter, or -1.
     */
    public int getPositionForSection(char section) {
        return findPositionForLetter(section);
    }

    public int findPositionForLetter(int letter) {
        for (int i = 0; i < getItemCount(); i++) {
            // Scans from the top and returns the first match, so the cost grows with the list
            // length. The stored letter is upper-cased before comparing.
            if (students.get(i).getSortLetters().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

}

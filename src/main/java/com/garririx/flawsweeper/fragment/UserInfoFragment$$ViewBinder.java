/*
 * Connects UserInfoFragment's fields and handlers to the views of a given source, the way
 * ButterKnife does when a fragment is bound. bind looks up each id through the Finder, casts the
 * view to the type of the field that receives it and stores it on the target. It then attaches
 * listeners that forward touches to the two overlay handlers and clicks to the single onclick
 * method, which tells the views apart by id. unbind only nulls the stored view fields.
 * findRequiredView fails with an error that quotes its description string when an id is absent, so
 * every id listed here must exist in the source layout.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;

public class UserInfoFragment$$ViewBinder<T extends com.garririx.flawsweeper.fragment.UserInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the Finder searches, and target receives the views. The one local view is
   * reused for every lookup, so each listener is attached straight after its own lookup, before
   * the next lookup overwrites view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument is used only in the error message when the id cannot be found.
    view = finder.findRequiredView(source, R.id.user_head, "field 'circleImageView'");
    // castView casts to the type the target field declares, here CircleImageView. A layout that
    // puts a different view type under this id fails at this step, not later.
    target.circleImageView = finder.castView(view, R.id.user_head, "field 'circleImageView'");
    view = finder.findRequiredView(source, R.id.user_info_phone, "field 'user_info_phone'");
    target.user_info_phone = finder.castView(view, R.id.user_info_phone, "field 'user_info_phone'");
    view = finder.findRequiredView(source, R.id.user_info_name, "field 'user_info_name'");
    target.user_info_name = finder.castView(view, R.id.user_info_name, "field 'user_info_name'");
    view = finder.findRequiredView(source, R.id.user_info_eamil, "field 'user_info_eamil'");
    target.user_info_eamil = finder.castView(view, R.id.user_info_eamil, "field 'user_info_eamil'");
    view = finder.findRequiredView(source, R.id.user_info_sex, "field 'user_info_sex'");
    target.user_info_sex = finder.castView(view, R.id.user_info_sex, "field 'user_info_sex'");
    view = finder.findRequiredView(source, R.id.user_info_adress, "field 'user_info_adress'");
    target.user_info_adress = finder.castView(view, R.id.user_info_adress, "field 'user_info_adress'");
    view = finder.findRequiredView(source, R.id.user_info_school, "field 'user_info_school'");
    target.user_info_school = finder.castView(view, R.id.user_info_school, "field 'user_info_school'");
    // Field names and ids differ here: user_grade is filled from user_info_grade, and user_class
    // below is filled from user_info_class.
    view = finder.findRequiredView(source, R.id.user_info_grade, "field 'user_grade'");
    target.user_grade = finder.castView(view, R.id.user_info_grade, "field 'user_grade'");
    view = finder.findRequiredView(source, R.id.user_info_class, "field 'user_class'");
    target.user_class = finder.castView(view, R.id.user_info_class, "field 'user_class'");
    // Every touch event, whether down, move or up, calls onSexOverlayTouch and passes on its true. Each
    // event therefore restarts the hide animation and is consumed.
    view = finder.findRequiredView(source, R.id.select_sex_layout, "field 'select_sex' and method 'onSexOverlayTouch'");
    target.select_sex = finder.castView(view, R.id.select_sex_layout, "field 'select_sex'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        return target.onSexOverlayTouch();
      }
    });
    // Binds the class picker overlay to onClassOverlayTouch.
    view = finder.findRequiredView(source, R.id.select_class, "field 'select_class' and method 'onClassOverlayTouch'");
    target.select_class = finder.castView(view, R.id.select_class, "field 'select_class'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        return target.onClassOverlayTouch();
      }
    });
    // exit is stored as a field and also gets a click listener. Its description names both uses,
    // so a missing id reports the field and the method together.
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'exit' and method 'onclick'");
    target.exit = finder.castView(view, R.id.btn_exit, "field 'exit'");
    // DebouncingOnClickListener drops rapid repeat clicks. doClick passes the clicked view on, so
    // onclick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.man, "field 'man' and method 'onclick'");
    target.man = finder.castView(view, R.id.man, "field 'man'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    // The id women feeds the field woman. onclick still receives R.id.women from view.getId().
    view = finder.findRequiredView(source, R.id.women, "field 'woman' and method 'onclick'");
    target.woman = finder.castView(view, R.id.women, "field 'woman'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    // man_tv and woman_tv are bound only as fields and get no listener.
    view = finder.findRequiredView(source, R.id.man_tv, "field 'man_tv'");
    target.man_tv = finder.castView(view, R.id.man_tv, "field 'man_tv'");
    view = finder.findRequiredView(source, R.id.women_tv, "field 'woman_tv'");
    target.woman_tv = finder.castView(view, R.id.women_tv, "field 'woman_tv'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.root_view = finder.castView(view, R.id.root_view, "field 'root_view'");
    // picker_yes is the confirm button of the grade and class picker, and onclick handles it.
    view = finder.findRequiredView(source, R.id.picker_yes, "field 'btn_choose' and method 'onclick'");
    target.btn_choose = finder.castView(view, R.id.picker_yes, "field 'btn_choose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.pickerscrlllview, "field 'pickerscrlllview'");
    target.pickerscrlllview = finder.castView(view, R.id.pickerscrlllview, "field 'pickerscrlllview'");
    // From here on, nine layout rows are bound for clicks only. No field holds them, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.user_layout, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.phone_layout, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.name_layout, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.email_layout, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.sex_layout, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.adress_layout, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.school_layout, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.grade_layout, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.class_layout, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onclick(view);
      }
    });
  }

  /**
   * Nulls the 19 view fields that bind set, so the target holds none of these views after this
   * call. Listeners set in bind stay on the views themselves, and the nine click-only rows have no
   * field to clear.
   */
  @Override public void unbind(T target) {
    target.circleImageView = null;
    target.user_info_phone = null;
    target.user_info_name = null;
    target.user_info_eamil = null;
    target.user_info_sex = null;
    target.user_info_adress = null;
    target.user_info_school = null;
    target.user_grade = null;
    target.user_class = null;
    target.select_sex = null;
    target.select_class = null;
    target.exit = null;
    target.man = null;
    target.woman = null;
    target.man_tv = null;
    target.woman_tv = null;
    target.root_view = null;
    target.btn_choose = null;
    target.pickerscrlllview = null;
  }
}

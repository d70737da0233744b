package com.garririx.flawsweeper.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garririx.flawsweeper.R;

/**
 * Binds the skip, search and return views and the search box to the activity's fields, with
 * debounced clicks. unbind reverses all of it.
 */
public class JoinSchoolActivity_ViewBinding implements Unbinder {
  private JoinSchoolActivity target;

  private View viewSkip;

  private View viewSearch;

  private View viewReturn;

  public JoinSchoolActivity_ViewBinding(final JoinSchoolActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout. The message names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.skip_view, "field 'skipView' and method 'onViewClicked'");
    target.skipView = Utils.castView(view, R.id.skip_view, "field 'skipView'", TextView.class);
    viewSkip = view;
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_view, "field 'searchView' and method 'onViewClicked'");
    target.searchView = Utils.castView(view, R.id.search_view, "field 'searchView'", ImageView.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.searchEditView = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEditView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.returnhome_imageview, "field 'ivReturn' and method 'onViewClicked'");
    target.ivReturn = Utils.castView(view, R.id.returnhome_imageview, "field 'ivReturn'", ImageView.class);
    viewReturn = view;
    // The return view calls the no-argument onViewClicked, which finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    JoinSchoolActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skipView = null;
    target.searchView = null;
    target.searchEditView = null;
    target.ivReturn = null;

    // Clears the listeners so the views stop holding references back to the activity.
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewReturn.setOnClickListener(null);
    viewReturn = null;
  }
}

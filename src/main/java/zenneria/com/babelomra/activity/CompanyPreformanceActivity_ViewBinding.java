/*
 * Binds the views of CompanyPreformanceActivity and sends their clicks to its handlers, then
 * undoes all of this on unbind. The constructor looks up each view by id in source, writes it into
 * the target's fields, and keeps the three clickable views so that unbind can detach their
 * listeners. unbind may run only once, because a second call finds target null and throws.
 */
package zenneria.com.babelomra.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import zenneria.com.babelomra.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CompanyPreformanceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private CompanyPreformanceActivity target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View currentDateView;

  private View pastDateView;

  private View searchButtonView;

  public CompanyPreformanceActivity_ViewBinding(final CompanyPreformanceActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The message names the field
    // and method that need the view.
    view = Utils.findRequiredView(source, R.id.tv_current_season_date_pickup, "field 'tv_current_season_date' and method 'currentDatePickUp'");
    // castView throws if the view is not a TextView.
    target.tv_current_season_date = Utils.castView(view, R.id.tv_current_season_date_pickup, "field 'tv_current_season_date'", TextView.class);
    currentDateView = view;
    // DebouncingOnClickListener lets only one click through per frame, so a quick double tap runs
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.currentDatePickUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_past_season_date_pickup, "field 'tv_past_season_date' and method 'pastDatePickUp'");
    target.tv_past_season_date = Utils.castView(view, R.id.tv_past_season_date_pickup, "field 'tv_past_season_date'", TextView.class);
    pastDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pastDatePickUp();
      }
    });
    target.et_company_name = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'et_company_name'", AutoCompleteTextView.class);
    target.et_country_name = Utils.findRequiredViewAsType(source, R.id.et_country_name, "field 'et_country_name'", AutoCompleteTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progressBar'", ProgressBar.class);
    // The button has no field on the target; only its click is bound.
    view = Utils.findRequiredView(source, R.id.btn_search_companies, "method 'Search_company'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Search_company();
      }
    });
  }

  @Override
  public void unbind() {
    CompanyPreformanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_current_season_date = null;
    target.tv_past_season_date = null;
    target.et_company_name = null;
    target.et_country_name = null;
    target.toolbar = null;
    target.progressBar = null;

    // Removing each listener drops its reference to the target, so the view no longer holds the
    // activity.
    currentDateView.setOnClickListener(null);
    currentDateView = null;
    pastDateView.setOnClickListener(null);
    pastDateView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}

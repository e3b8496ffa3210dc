/*
 * Connects DailyMofaReportActivity's annotated fields to the views in its layout and routes clicks
 * on the search button to searchMofaReports. unbind undoes both, clearing the fields and the
 * listener.
 */
package zenneria.com.babelomra.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenneria.com.babelomra.R;

public class DailyMofaReportActivity_ViewBinding implements Unbinder {
  private DailyMofaReportActivity target;

  private View searchButton;

  public DailyMofaReportActivity_ViewBinding(final DailyMofaReportActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has a different type, so
    // a layout change surfaces at bind time.
    target.et_report_type = Utils.findRequiredViewAsType(source, R.id.et_report_type, "field 'et_report_type'", AutoCompleteTextView.class);
    target.et_country_name = Utils.findRequiredViewAsType(source, R.id.et_country_name, "field 'et_country_name'", AutoCompleteTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progressBar'", ProgressBar.class);
    // The button is kept in a field only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_search_mofa, "method 'searchMofaReports'");
    searchButton = view;
    // The debouncing listener keeps rapid repeated taps from each calling searchMofaReports.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchMofaReports();
      }
    });
  }

  @Override
  public void unbind() {
    DailyMofaReportActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_report_type = null;
    target.et_country_name = null;
    target.progressBar = null;

    searchButton.setOnClickListener(null);
    searchButton = null;
  }
}

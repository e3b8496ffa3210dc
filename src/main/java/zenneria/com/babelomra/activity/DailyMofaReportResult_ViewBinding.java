/*
 * Finds the four views DailyMofaReportResult needs in its layout and assigns them to its fields;
 * unbind sets them back to null. Each lookup throws if its id is missing from the layout.
 */
package zenneria.com.babelomra.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenneria.com.babelomra.R;

public class DailyMofaReportResult_ViewBinding implements Unbinder {
  private DailyMofaReportResult target;

  public DailyMofaReportResult_ViewBinding(DailyMofaReportResult target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv_daily_mofa_reports = Utils.findRequiredViewAsType(source, R.id.rv_daily_mofa_reports, "field 'rv_daily_mofa_reports'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progressBar'", ProgressBar.class);
    // error_layout is kept as a plain View because the activity only toggles its visibility.
    target.error_layout = Utils.findRequiredView(source, R.id.error_layout, "field 'error_layout'");
  }

  @Override
  public void unbind() {
    DailyMofaReportResult target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv_daily_mofa_reports = null;
    target.progressBar = null;
    target.error_layout = null;
  }
}

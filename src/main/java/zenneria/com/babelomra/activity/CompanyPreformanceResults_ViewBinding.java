/*
 * Looks up the four views that CompanyPreformanceResults uses and stores them in its fields.
 * unbind sets them to null again and throws if called twice. No click listeners are bound here, so
 * only field references need clearing.
 */
package zenneria.com.babelomra.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import zenneria.com.babelomra.R;

import butterknife.internal.Utils;

public class CompanyPreformanceResults_ViewBinding implements Unbinder {
  private CompanyPreformanceResults target;

  public CompanyPreformanceResults_ViewBinding(CompanyPreformanceResults target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rerv_company_filter_result = Utils.findRequiredViewAsType(source, R.id.rv_company_filter_result, "field 'rerv_company_filter_result'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progressBar'", ProgressBar.class);
    // error_layout is kept as a plain View, so no type cast is checked.
    target.error_layout = Utils.findRequiredView(source, R.id.error_layout, "field 'error_layout'");
  }

  @Override
  public void unbind() {
    CompanyPreformanceResults target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rerv_company_filter_result = null;
    target.progressBar = null;
    target.error_layout = null;
  }
}

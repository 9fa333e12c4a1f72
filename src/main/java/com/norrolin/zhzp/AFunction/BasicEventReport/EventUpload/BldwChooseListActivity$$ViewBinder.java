/*
 * Binds the six annotated view fields of BldwChooseListActivity to views looked up by id in the
 * given source, and clears them again on unbind. bind creates an InnerUnbinder, whose constructor
 * does the lookups; that unbinder is the handle used later to release the views.
 */
package com.norrolin.zhzp.AFunction.BasicEventReport.EventUpload;

import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norrolin.zhzp.R;

public class BldwChooseListActivity$$ViewBinder<T extends BldwChooseListActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BldwChooseListActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails with an exception that names the quoted field if the id is
      // missing from the layout or the view is not of the given class.
      target.searchInputET = finder.findRequiredViewAsType(source, R.id.et_search_input, "field 'searchInputET'", EditText.class);
      target.searchBtn = finder.findRequiredViewAsType(source, R.id.btn_search, "field 'searchBtn'", Button.class);
      target.searchResultTV = finder.findRequiredViewAsType(source, R.id.tv_search_result, "field 'searchResultTV'", TextView.class);
      target.confirmBtn = finder.findRequiredViewAsType(source, R.id.btn_confirm, "field 'confirmBtn'", Button.class);
      target.mainDepartLV = finder.findRequiredViewAsType(source, R.id.lv_main_depart, "field 'mainDepartLV'", ListView.class);
      target.subDepartGV = finder.findRequiredViewAsType(source, R.id.gv_sub_depart, "field 'subDepartGV'", GridView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // target is set to null at the end of unbind, so a second call ends here with an exception
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.searchInputET = null;
      target.searchBtn = null;
      target.searchResultTV = null;
      target.confirmBtn = null;
      target.mainDepartLV = null;
      target.subDepartGV = null;

      this.target = null;
    }
  }
}

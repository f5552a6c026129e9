/*
 * Connects a PronounceHistoryFrameLayout to its inflated views. The constructor looks up the list
 * and the toolbar by id into the target's fields and routes clear-button clicks to clearHistory.
 * unbind undoes all of this and may run only once.
 */
package com.jalvoto.pronounce.controls;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvoto.pronounce.R;

public class PronounceHistoryFrameLayout_ViewBinding implements Unbinder {
  private PronounceHistoryFrameLayout target;

  private View clearButtonView;

  public PronounceHistoryFrameLayout_ViewBinding(final PronounceHistoryFrameLayout target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.historyRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.historyTopContainer, "field 'topContainer'", Toolbar.class);
    // The view is kept only so unbind can remove its listener. A missing id makes the required
    // lookup throw.
    view = Utils.findRequiredView(source, R.id.historyClearButton, "method 'clearHistory'");
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearHistory();
      }
    });
  }

  @Override
  public void unbind() {
    PronounceHistoryFrameLayout target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.topContainer = null;

    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
  }
}

/*
 * Fills the three view fields of a CountryPickerLinearLayout from a source view and clears them
 * again on unbind.
 */
package com.jalvoto.pronounce.controls.countrypicker;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvoto.pronounce.R;

public class CountryPickerLinearLayout_ViewBinding implements Unbinder {
  private CountryPickerLinearLayout target;

  public CountryPickerLinearLayout_ViewBinding(CountryPickerLinearLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong type, and the message names
    // the field.
    target.label = Utils.findRequiredViewAsType(source, R.id.countryPickerLabel, "field 'label'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.countryPickerRecyclerView, "field 'recyclerView'", CountryPickerRecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.countryPickerProgressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CountryPickerLinearLayout target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.recyclerView = null;
    target.progressBar = null;
  }
}

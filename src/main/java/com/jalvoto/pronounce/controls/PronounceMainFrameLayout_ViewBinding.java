/*
 * Connects a PronounceMainFrameLayout to its inflated views. The constructor looks up 18 views by
 * id into the target's fields and attaches click handlers to 7 of them, each calling one method on
 * the target. unbind reverses this by nulling the fields and removing the listeners, and it may
 * run only once. A view that is both a field and a click target is looked up once and then cast,
 * so the same instance serves both roles.
 */
package com.jalvoto.pronounce.controls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.controls.countrypicker.CountryPickerLinearLayout;

public class PronounceMainFrameLayout_ViewBinding implements Unbinder {
  private PronounceMainFrameLayout target;

  /**
   * References to the 7 clickable views. They are kept only so unbind can remove their listeners
   * after the target's fields are cleared.
   */
  private View pronounceNowView;

  private View bookmarkView;

  private View downloadView;

  private View playView;

  private View shareView;

  private View countryPickerView;

  private View raiseVolumeView;

  public PronounceMainFrameLayout_ViewBinding(final PronounceMainFrameLayout target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is absent or the
    // view has a different type. The layout must therefore contain all of these ids.
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", TextView.class);
    // The layout must declare this view as a KeyDetectEditText.
    target.mainEditText = Utils.findRequiredViewAsType(source, R.id.mainEditText, "field 'mainEditText'", KeyDetectEditText.class);
    target.hintTextView = Utils.findRequiredViewAsType(source, R.id.hintTextView, "field 'hintTextView'", TextView.class);
    // The message names both the field and the method, since this one view backs both.
    view = Utils.findRequiredView(source, R.id.buttonPronounceNow, "field 'buttonProcess' and method 'pronounceNowClicked'");
    // The layout must declare this view as an AnimatedImageView, or the cast fails.
    target.buttonProcess = Utils.castView(view, R.id.buttonPronounceNow, "field 'buttonProcess'", AnimatedImageView.class);
    pronounceNowView = view;
    // Debounced, so a repeat click that arrives before clicks are re-enabled on the main thread is
    // ignored. The same holds for every other button bound here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pronounceNowClicked();
      }
    });
    // These are plain fields with no click handler. The same required lookup and type check apply
    // to them.
    target.resultTextView = Utils.findRequiredViewAsType(source, R.id.resultTextView, "field 'resultTextView'", TextView.class);
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.topContainer, "field 'topContainer'", FrameLayout.class);
    target.resultContainer = Utils.findRequiredViewAsType(source, R.id.resultContainer, "field 'resultContainer'", LinearLayout.class);
    target.resultActionsContainer = Utils.findRequiredViewAsType(source, R.id.resultActionsContainer, "field 'resultActionsContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonBookmark, "field 'buttonBookmark' and method 'bookmarkClicked'");
    target.buttonBookmark = Utils.castView(view, R.id.buttonBookmark, "field 'buttonBookmark'", ImageView.class);
    bookmarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bookmarkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDownload, "field 'buttonDownload' and method 'downloadClicked'");
    target.buttonDownload = Utils.castView(view, R.id.buttonDownload, "field 'buttonDownload'", ImageView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPlay, "field 'buttonPlay' and method 'playClicked'");
    target.buttonPlay = Utils.castView(view, R.id.buttonPlay, "field 'buttonPlay'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonShare, "field 'buttonShare' and method 'shareClicked'");
    target.buttonShare = Utils.castView(view, R.id.buttonShare, "field 'buttonShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareClicked();
      }
    });
    // The bookmark container, icon and count are fields only, with no click handler.
    target.bookmarksContainer = Utils.findRequiredViewAsType(source, R.id.bookmarksContainer, "field 'bookmarksContainer'", ViewGroup.class);
    target.menuBookmarks = Utils.findRequiredViewAsType(source, R.id.menuBookmarks, "field 'menuBookmarks'", ImageView.class);
    target.bookmarksCount = Utils.findRequiredViewAsType(source, R.id.txtBookmarksCount, "field 'bookmarksCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.countryPicker, "field 'countryPicker' and method 'countryPickerClicked'");
    target.countryPicker = Utils.castView(view, R.id.countryPicker, "field 'countryPicker'", CountryPickerLinearLayout.class);
    countryPickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.countryPickerClicked();
      }
    });
    // The history panel is held only as a field. Its own binding, created in its initViews, wires
    // its clear button.
    target.historyContainer = Utils.findRequiredViewAsType(source, R.id.historyContainer, "field 'historyContainer'", PronounceHistoryFrameLayout.class);
    // This is the last of the 7 handlers, and raiseVolumeView keeps the view for unbind.
    view = Utils.findRequiredView(source, R.id.buttonRaiseVolume, "field 'raiseVolumeButton' and method 'raiseVolumeClicked'");
    target.raiseVolumeButton = Utils.castView(view, R.id.buttonRaiseVolume, "field 'raiseVolumeButton'", ImageView.class);
    raiseVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.raiseVolumeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PronounceMainFrameLayout target = this.target;
    // Guards against a second unbind. target is cleared before anything else, so a repeat call
    // always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 18 fields are nulled, so the target holds no view references after unbinding.
    target.topTitle = null;
    target.mainEditText = null;
    target.hintTextView = null;
    target.buttonProcess = null;
    target.resultTextView = null;
    target.topContainer = null;
    target.resultContainer = null;
    target.resultActionsContainer = null;
    target.buttonBookmark = null;
    target.buttonDownload = null;
    target.buttonPlay = null;
    target.buttonShare = null;
    target.bookmarksContainer = null;
    target.menuBookmarks = null;
    target.bookmarksCount = null;
    target.countryPicker = null;
    target.historyContainer = null;
    target.raiseVolumeButton = null;

    // Listeners are removed through the saved views, because the target's fields are already null
    // at this point.
    pronounceNowView.setOnClickListener(null);
    pronounceNowView = null;
    bookmarkView.setOnClickListener(null);
    bookmarkView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    playView.setOnClickListener(null);
    playView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    countryPickerView.setOnClickListener(null);
    countryPickerView = null;
    raiseVolumeView.setOnClickListener(null);
    raiseVolumeView = null;
  }
}

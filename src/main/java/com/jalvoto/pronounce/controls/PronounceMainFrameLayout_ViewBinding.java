package com.jalvoto.pronounce.controls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.controls.countrypicker.CountryPickerLinearLayout;

/**
 * Assigns the main layout's fields from source and routes the clicks of seven buttons to target
 * methods. unbind undoes both.
 */
public class PronounceMainFrameLayout_ViewBinding implements Unbinder {
  private PronounceMainFrameLayout target;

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
    target.topTitle = b_2.a(source, R.id.topTitle, "field 'topTitle'", TextView.class);
    target.mainEditText = b_2.a(source, R.id.mainEditText, "field 'mainEditText'", KeyDetectEditText.class);
    target.hintTextView = b_2.a(source, R.id.hintTextView, "field 'hintTextView'", TextView.class);
    // For views that are both a field and a click target, one lookup is used for the field, the
    // kept reference and the listener.
    view = b_2.a(source, R.id.buttonPronounceNow, "field 'buttonProcess' and method 'pronounceNowClicked'");
    target.buttonProcess = b_2.b(view, R.id.buttonPronounceNow, "field 'buttonProcess'", AnimatedImageView.class);
    pronounceNowView = view;
    // Each click calls a no-argument target method, so the clicked view is not passed on.
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.pronounceNowClicked();
      }
    });
    target.resultTextView = b_2.a(source, R.id.resultTextView, "field 'resultTextView'", TextView.class);
    target.topContainer = b_2.a(source, R.id.topContainer, "field 'topContainer'", FrameLayout.class);
    target.resultContainer = b_2.a(source, R.id.resultContainer, "field 'resultContainer'", LinearLayout.class);
    target.resultActionsContainer = b_2.a(source, R.id.resultActionsContainer, "field 'resultActionsContainer'", LinearLayout.class);
    view = b_2.a(source, R.id.buttonBookmark, "field 'buttonBookmark' and method 'bookmarkClicked'");
    target.buttonBookmark = b_2.b(view, R.id.buttonBookmark, "field 'buttonBookmark'", ImageView.class);
    bookmarkView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.bookmarkClicked();
      }
    });
    view = b_2.a(source, R.id.buttonDownload, "field 'buttonDownload' and method 'downloadClicked'");
    target.buttonDownload = b_2.b(view, R.id.buttonDownload, "field 'buttonDownload'", ImageView.class);
    downloadView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.downloadClicked();
      }
    });
    view = b_2.a(source, R.id.buttonPlay, "field 'buttonPlay' and method 'playClicked'");
    target.buttonPlay = b_2.b(view, R.id.buttonPlay, "field 'buttonPlay'", ImageView.class);
    playView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.playClicked();
      }
    });
    view = b_2.a(source, R.id.buttonShare, "field 'buttonShare' and method 'shareClicked'");
    target.buttonShare = b_2.b(view, R.id.buttonShare, "field 'buttonShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.shareClicked();
      }
    });
    // Containers and labels are bound as fields only and get no click handler here.
    target.bookmarksContainer = b_2.a(source, R.id.bookmarksContainer, "field 'bookmarksContainer'", ViewGroup.class);
    target.menuBookmarks = b_2.a(source, R.id.menuBookmarks, "field 'menuBookmarks'", ImageView.class);
    target.bookmarksCount = b_2.a(source, R.id.txtBookmarksCount, "field 'bookmarksCount'", TextView.class);
    view = b_2.a(source, R.id.countryPicker, "field 'countryPicker' and method 'countryPickerClicked'");
    target.countryPicker = b_2.b(view, R.id.countryPicker, "field 'countryPicker'", CountryPickerLinearLayout.class);
    countryPickerView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.countryPickerClicked();
      }
    });
    // The history panel is a field only. Its own clicks are handled inside it.
    target.historyContainer = b_2.a(source, R.id.historyContainer, "field 'historyContainer'", PronounceHistoryFrameLayout.class);
    view = b_2.a(source, R.id.buttonRaiseVolume, "field 'raiseVolumeButton' and method 'raiseVolumeClicked'");
    target.raiseVolumeButton = b_2.b(view, R.id.buttonRaiseVolume, "field 'raiseVolumeButton'", ImageView.class);
    raiseVolumeView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.raiseVolumeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PronounceMainFrameLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind throws before touching anything.
    this.target = null;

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

    // Listeners are removed through the kept references, because the matching target fields were
    // already nulled above.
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

/*
 * A full-screen Android view that takes typed text, has the host's TextToSpeech engine speak it,
 * and keeps recent requests and bookmarks as PronounceSession rows in Realm. Submitting through
 * Enter, the IME action or the main button calls startNewSession, which records the request
 * through createSession, speaks it and animates the result bar in. A later edit, a second submit
 * or the back key leaves the session through endSession and animates the bar out. The flags
 * newSession, historyShown and speaking decide what the back key, the text watcher and the main
 * button's state do. The host listener must be set before speech or sharing, and onTtsInit
 * installs the utterance listener that clears progress and starts pending shares.
 */
package com.jalvoto.pronounce.controls;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.a.a.a.k;
import com.jalvoto.pronounce.PronounceApp;
import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.model.PronounceSession;
import com.jalvoto.pronounce.controls.countrypicker.CountryPickerLinearLayout;
import com.jalvoto.pronounce.controls.countrypicker.CountryPickerRecyclerView;
import com.jalvoto.pronounce.util.AppInfo;
import com.jalvoto.pronounce.util.ElasticInterpolator;
import com.jalvoto.pronounce.util.StringUtils;
import com.jalvoto.pronounce.util.TypefaceCache;
import com.jalvoto.pronounce.util.ViewUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PronounceMainFrameLayout extends FrameLayout {

    /**
     * Shared Realm from PronounceApp; every write below is wrapped in a
     * beginTransaction/commitTransaction pair on the calling thread.
     */
    private Realm realm;
    /**
     * UTF-8 decoder set to replace malformed or unmappable input with "?";
     * getTextEntryForNewSession passes typed text through it.
     */
    private CharsetDecoder decoder;
    private Charset charset;

    /**
     * The request last started, or at startup the newest history row or an empty unsaved session;
     * bookmark, share and speak all read its request string.
     */
    private PronounceSession currentSession;
    private TextWatcher textWatcher;
    private Handler handler;

    private PronounceContainerListener containerListener;
    /**
     * Set by the first speak, which queues a single-space utterance ahead of the real one; nothing
     * resets it.
     */
    private boolean warmedUp;
    /**
     * True from a speak that follows a language change until the engine reports done or error;
     * while true, speak queues nothing and canStartNewSession refuses.
     */
    private boolean speaking;
    /** The chooser for the audio being written, started when the engine has written it. */
    private Intent pendingShareIntent;
    /**
     * True while a result is shown; the field then holds the request with a hidden cursor, and any
     * edit ends the session.
     */
    private boolean newSession;
    /**
     * Mirrors whether historyContainer is shown; only toggleHistory flips it.
     */
    private boolean historyShown;
    /**
     * Raised by onLanguageChanged and consumed by the next speak.
     */
    private boolean languageChanged;

    /**
     * Kept so a new in or out animation can cancel the running one before it animates the same
     * properties.
     */
    private AnimatorSet mainAnimatorSet;
    private AnimatorSet bookmarksAnimatorSet;
    private AnimatorSet resultAnimatorSet;

    /**
     * Language tag of the engine's current voice, empty until read in onTtsInit or
     * onLanguageChanged; trackPronounced does nothing while it is empty.
     */
    private String language = "";

    @BindView(R.id.buttonPronounceNow)
    AnimatedImageView buttonProcess;
    @BindView(R.id.mainEditText)
    KeyDetectEditText mainEditText;
    @BindView(R.id.resultContainer)
    LinearLayout resultContainer;
    @BindView(R.id.resultActionsContainer)
    LinearLayout resultActionsContainer;
    @BindView(R.id.hintTextView)
    TextView hintTextView;

    @BindView(R.id.historyContainer)
    PronounceHistoryFrameLayout historyContainer;
    @BindView(R.id.countryPicker)
    CountryPickerLinearLayout countryPicker;

    @BindView(R.id.buttonRaiseVolume)
    ImageView raiseVolumeButton;

    @BindView(R.id.buttonPlay)
    ImageView buttonPlay;
    @BindView(R.id.buttonShare)
    ImageView buttonShare;
    @BindView(R.id.buttonDownload)
    ImageView buttonDownload;
    @BindView(R.id.buttonBookmark)
    ImageView buttonBookmark;
    @BindView(R.id.resultTextView)
    TextView resultTextView;
    @BindView(R.id.txtBookmarksCount)
    TextView bookmarksCount;
    @BindView(R.id.menuBookmarks)
    ImageView menuBookmarks;
    @BindView(R.id.bookmarksContainer)
    ViewGroup bookmarksContainer;
    @BindView(R.id.topContainer)
    FrameLayout topContainer;

    @BindView(R.id.topTitle)
    TextView topTitle;


    public PronounceMainFrameLayout(Context context) {
        this(context, null);
    }

    public PronounceMainFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so inflation and setup run once per instance.
     */
    public PronounceMainFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // Inflates into this frame and binds the @BindView fields; each later step touches those
        // views, so this must come first.
        LayoutInflater.from(getContext()).inflate(R.layout.pronounce_main_container, this, true);
        ButterKnife.bind(this);
        this.handler = new Handler(Looper.getMainLooper());
        this.realm = PronounceApp.getRealm();
        charset = Charset.forName("UTF-8");
        decoder = charset.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.replaceWith("?");

        Typeface oswaldBoldTypeface = TypefaceCache.INSTANCE.getTypeface(getResources(), 4);
        mainEditText.setTypeface(oswaldBoldTypeface);

        Typeface futuraBoldfont = TypefaceCache.INSTANCE.getTypeface(getResources(), 1);
        resultTextView.setTypeface(futuraBoldfont);

        mainEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        resultTextView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        setEnabledResultButtons(false);

        // Runs before the text watcher is attached, so updateHint clearing the field does not
        // reach the watcher.
        loadLastSession();

        setupListeners();

        // The result bar stays VISIBLE but transparent and pushed 48dp down; animateResultIn
        // brings it to alpha 1 and offset 0, animateResultOut back to alpha 0 and 24dp.
        resultContainer.setVisibility(VISIBLE);
        resultContainer.setAlpha(0.0f);

        resultContainer.setTranslationY(ViewUtils.dpToPx(getContext(), 48));
        // Starting offset for the bookmark count; animateBookmarks later moves it between 0 and
        // the bookmarks container's height.
        bookmarksCount.setTranslationY(ViewUtils.dpToPx(getContext(), 24));

        setEnabledResultButtons(false);

        updateProcessButton();

    }

    private void setupListeners() {
        // Enter submits on key-down only, so the matching key-up does not submit a second time.
        mainEditText.setOnKeyListener((v, keyCode, event) -> {
            boolean handled = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                submit();
                handled = true;
            }
            return handled;
        });

        mainEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // An unspecified action is filtered the same way when it comes with a key event. DONE,
            // like an unspecified action without one, carries no key pair and submits directly.
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED &&
                    (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
            {
                submit();
                handled = true;
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                handled = true;
            }
            return handled;
        });
        addTextWatcher();

        mainEditText.setBackKeyListener(new KeyDetectEditText.BackKeyListener() {
            @Override
            public boolean onBackKey() {
                // Returning true consumes the back key. When history is hidden, the country picker
                // is asked first, and a true result from handleBack(false) ends handling. After that
                // the order is session, history, typed input, and only then the listener. Only the
                // listener path returns false.
                boolean back = true;
                if(historyShown || !countryPicker.handleBack(false)) {
                    if(newSession) {
                        exitNewSession("");
                    }
                    else if (historyShown) {
                        toggleHistory();
                    }
                    else if(!isInputEmpty()){
                        endSession("", true);
                    }
                    else {
                        if(containerListener != null) {
                            containerListener.onBackPressed();
                        }
                        back = false;
                    }
                }
                return back;
            }

            @Override
            public void onInputClicked() {
                // With empty input outside a session or speech, canStartNewSession reaches
                // getTextEntryForNewSession, which copies the hint into the field and yields "",
                // so this branch fills the field instead of starting a session.
                if (isInputEmpty() && canStartNewSession()) {
                    startNewSession();
                }
                else if(newSession) {
                    // Tapping the shown result ends the session with an empty field and reopens
                    // the keyboard for new input.
                    exitNewSession("");
                    mainEditText.requestFocus();
                    ViewUtils.showKeyboard(getContext(), mainEditText);
                }
            }
        });

        historyContainer.setOnSessionSelectedListener(new PronounceHistoryFrameLayout.HistoryListener() {
            @Override
            public void onSessionSelected(PronounceSession session) {
                // History is closed first, so the text searchText puts in reaches the watcher with
                // historyShown false and does not toggle history again.
                toggleHistory();
                // isValid skips a row that was deleted after the history list was built.
                if(session != null && session.isValid()) {
                    searchText(session.getRequestString());
                }
            }

            @Override
            public void onHistoryCleared() {
                // Deletes every non-favourite row in one transaction, keeping bookmarks; the hint
                // is emptied too, since it showed a history entry.
                realm.beginTransaction();

                realm.where(PronounceSession.class)
                        .equalTo("favourite", false)
                        .findAll()
                        .deleteAllFromRealm();

                realm.commitTransaction();
                hintTextView.setText("");
                setHintVisible(false);
                mainEditText.getText().clear();
                toggleHistory();
            }
        });
    }

    /**
     * Only visibility differs between the branches; the hint is unfocusable and unclickable in
     * both.
     */
    private void setHintVisible(boolean visible) {
        if(visible) {
            hintTextView.setFocusable(false);
            hintTextView.setClickable(false);
            hintTextView.setVisibility(VISIBLE);
        }
        else {
            hintTextView.setFocusable(false);
            hintTextView.setClickable(false);
            hintTextView.setVisibility(GONE);
        }
    }

    private void addTextWatcher() {
        // Guarded so repeated calls attach one watcher; removeTextWatcher nulls the field, so the
        // next call builds a fresh one with previousText reset.
        if(textWatcher == null) {
            textWatcher = new TextWatcher() {

                // Whole text as it was just before the current change.
                String previousText = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    previousText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // During a session any edit ends it and keeps at most one typed character.
                    // Example with "hello" shown: the keyboard appends "x" (start 5, count 1), the
                    // text before it equals previousText, so add is "x". If it rewrites the whole
                    // text to "hellox" (start 0, count 6), the change starts with "hello" and add
                    // is the last trimmed character, "x". A deletion (count 0) leaves add empty
                    // and clears the field.
                    if(newSession) {
                        String characterChange = s.subSequence(start, start + count).toString();
                        String add = "";
                        if(count != 0 && s.length() > 0 && characterChange.startsWith(previousText)) {
                            String full = s.toString().trim();
                            if(full.length() > 1) {
                                add = String.valueOf(full.charAt(full.length() - 1));
                            }
                        }
                        else if(count == 1 && characterChange.trim().length() == 1) {
                            if(s.subSequence(0, start).toString().equals(previousText)) {
                                add = characterChange.trim();
                            }
                        }
                        exitNewSession(s == null ? "" : add);
                    } else if(historyShown) {
                        toggleHistory();
                    } else {
                        updateProcessButton();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The hint shows only while the field is empty.
                    setHintVisible(StringUtils.isEmpty(s));
                }


            };
            mainEditText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Detaching before the field is rewritten keeps the watcher from treating programmatic text as
     * user edits; during a session that would end it at once.
     */
    private void removeTextWatcher() {
        if(textWatcher != null) {
            mainEditText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
    }


    /**
     * Focuses the field and opens the keyboard; in a session the bookmark icon is re-read from
     * Realm, and the low-volume button is always re-checked.
     */
    public void show() {
        mainEditText.requestFocus();
        ViewUtils.showKeyboard(getContext(), mainEditText);
        if(newSession) {
            updateBookmarkIcon();
        }
        updateVolumeButton();
    }


    public void hide() {
        mainEditText.clearFocus();
        ViewUtils.hideKeyboard(getContext(), mainEditText);
    }

    //region Click listeners

    @OnClick
    public void pronounceNowClicked() {
        // With empty input and no session the main button opens or closes history; otherwise it
        // submits, which ends a session or starts one.
        if(!newSession && isInputEmpty()) {
            toggleHistory();
        }
        else {
            submit();
        }
    }

    @OnClick
    public void bookmarkClicked() {
        // Bookmarks match the current request case-insensitively, newest first, so only the most
        // recent match is removed below.
        RealmResults bookmarkItems = realm.where(PronounceSession.class)
                .equalTo("requestString", currentSession.getRequestString(), Case.INSENSITIVE)
                .equalTo("favourite", true)
                .sort("modificationDate", Sort.DESCENDING).findAll();

        // An existing match is removed, otherwise a new favourite is added; the history row for
        // the same text is left alone either way.
        if(bookmarkItems != null && bookmarkItems.size() > 0) {
            // The shown session is not changed.
            PronounceSession existingBookmark = (PronounceSession) bookmarkItems.first();
            if(existingBookmark != null) {
                realm.beginTransaction();
                existingBookmark.deleteFromRealm();
                realm.commitTransaction();
            }
        }
        else {
            realm.beginTransaction();
            // A separate PronounceSession gets the favourite flag and is stored, so currentSession
            // itself is never marked favourite.
            PronounceSession favouriteSession = new PronounceSession();
            favouriteSession.copyFrom(currentSession);
            favouriteSession.setFavourite(true);
            realm.copyToRealm(favouriteSession);
            realm.commitTransaction();
        }

        updateBookmarkIcon();

        animateBookmarks();

        // Runs only in builds where AppInfo.isDebuggable() is false.
        if(!AppInfo.isDebuggable()) {
            com.a.a.a.a_2.a().a(new k("Bookmarked"));
        }
    }

    @OnClick
    public void downloadClicked() {
        // Download goes through share without text, so the chooser offers only the audio file when
        // synthesis was queued.
        share(false);
        if(!AppInfo.isDebuggable()) {
            com.a.a.a.a_2.a().a(new k("Downloaded"));
        }
    }

    @OnClick
    public void playClicked() {
        // Panels close before playback; speak itself queues nothing while a language-change
        // utterance is still pending.
        dismissPanels();
        speak();
    }

    @OnClick
    public void shareClicked() {
        share(true);
        if(!AppInfo.isDebuggable()) {
            com.a.a.a.a_2.a().a(new k("Shared"));
        }
    }

    @OnClick
    public void countryPickerClicked() {

    }

    @OnClick
    public void raiseVolumeClicked() {
        // The volume changes only after the user confirms in the dialog.
        new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog)
                .setTitle(R.string.raise_volume)
                .setMessage(R.string.raise_volume_ask)
                .setPositiveButton(R.string.raise, (dialog, which) -> raiseVolume())
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }
    //endregion

    private void animateResultIn() {
        // Result buttons enable at the start, before the animation finishes.
        setEnabledResultButtons(true);
        // Example at 2x density: 48dp is 96px, so the top container rises 96px and the field moves
        // up 96 × 0.6 / 2 = 28.8px while shrinking to 60% and fading to 70%.
        float topContainerDistance = -ViewUtils.dpToPx(getContext(), 48) ;
        float resultOverlayDistance = topContainerDistance * 0.6f / 2;

        ObjectAnimator topContainerAnimator = ObjectAnimator.ofFloat(topContainer, "translationY",topContainerDistance)
                .setDuration(850);

        ObjectAnimator editAnimatorScaleX = ObjectAnimator.ofFloat(mainEditText, "scaleX",0.6f)
                .setDuration(400);
        ObjectAnimator editAnimatorScaleY = ObjectAnimator.ofFloat(mainEditText, "scaleY",0.6f)
                .setDuration(400);
        ObjectAnimator editAnimatorY = ObjectAnimator.ofFloat(mainEditText, "translationY",resultOverlayDistance)
                .setDuration(300);
        ObjectAnimator editAnimatorAlpha = ObjectAnimator.ofFloat(mainEditText, "alpha",0.7f)
                .setDuration(500);

        if(mainAnimatorSet != null) {
            mainAnimatorSet.cancel();
        }

        mainAnimatorSet = new AnimatorSet();
        mainAnimatorSet.setInterpolator(new ElasticInterpolator(0.8f));
        mainAnimatorSet.play(topContainerAnimator)
                .with(editAnimatorScaleX)
                .with(editAnimatorScaleY)
                .with(editAnimatorY)
                .with(editAnimatorAlpha);
        mainAnimatorSet.start();

        // The result bar animates from its current offset (48dp at first, 24dp after an
        // out-animation) back to 0 while fading in.
        ObjectAnimator resultAnimatorY = ObjectAnimator.ofFloat(resultContainer, "translationY",0.0f)
                .setDuration(250);

        ObjectAnimator resultAnimatorAlpha = ObjectAnimator.ofFloat(resultContainer, "alpha", 1.0f)
                .setDuration(250);

        if(resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }

        resultAnimatorSet = new AnimatorSet();
        resultAnimatorSet.setInterpolator(new DecelerateInterpolator(1.2f));
        resultAnimatorSet.play(resultAnimatorY).with(resultAnimatorAlpha);
        resultAnimatorSet.start();
    }

    private void animateResultOut() {
        // Buttons are disabled immediately, so taps during the fade-out are ignored.
        setEnabledResultButtons(false);

        // Leaves at 24dp rather than the initial 48dp; the next animateResultIn starts from there.
        ObjectAnimator resultAnimatorY = ObjectAnimator.ofFloat(resultContainer, "translationY",ViewUtils.dpToPx(getContext(), 24))
                .setDuration(180);
        ObjectAnimator resultAnimatorAlpha = ObjectAnimator.ofFloat(resultContainer, "alpha", 0.0f)
                .setDuration(150);

        if(resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }

        resultAnimatorSet = new AnimatorSet();
        resultAnimatorSet.setInterpolator(new AccelerateInterpolator(0.6f));
        resultAnimatorSet.play(resultAnimatorY).with(resultAnimatorAlpha);
        resultAnimatorSet.start();

        // Returns each property animateResultIn changed to its layout value.
        ObjectAnimator topContainerAnimator = ObjectAnimator.ofFloat(topContainer, "translationY",0.0f)
                .setDuration(850);

        ObjectAnimator editAnimatorScaleX = ObjectAnimator.ofFloat(mainEditText, "scaleX",1.0f)
                .setDuration(400);
        ObjectAnimator editAnimatorScaleY = ObjectAnimator.ofFloat(mainEditText, "scaleY",1.0f)
                .setDuration(400);
        ObjectAnimator editAnimatorY = ObjectAnimator.ofFloat(mainEditText, "translationY",0.0f)
                .setDuration(300);
        ObjectAnimator editAnimatorAlpha = ObjectAnimator.ofFloat(mainEditText, "alpha",1.0f)
                .setDuration(500);

        if(mainAnimatorSet != null) {
            mainAnimatorSet.cancel();
        }

        mainAnimatorSet = new AnimatorSet();
        mainAnimatorSet.setInterpolator(new ElasticInterpolator(0.8f));
        mainAnimatorSet.play(topContainerAnimator)
                .with(editAnimatorScaleX)
                .with(editAnimatorScaleY)
                .with(editAnimatorY)
                .with(editAnimatorAlpha);
        mainAnimatorSet.start();
    }

    private void animateBookmarks() {
        // Counts all bookmarks; with none left the badge text and position stay as they were.
        RealmResults bookmarkItems = realm.where(PronounceSession.class)
                .equalTo("favourite", true)
                .findAll();

        if(bookmarkItems != null && bookmarkItems.size() > 0) {

            bookmarksCount.setText(String.valueOf(bookmarkItems.size()));

            // Example: with a 120px container the icon moves up 120px while the count moves from
            // its offset to 0; after 1.5s the icon returns to 0 and the count moves to 120px
            // below.
            float iconDistance = -bookmarksContainer.getHeight() ;

            ObjectAnimator bookmarkAnimatorOut = ObjectAnimator.ofFloat(menuBookmarks, "translationY",iconDistance)
                    .setDuration(850);
            ObjectAnimator countAnimatorOut = ObjectAnimator.ofFloat(bookmarksCount, "translationY",0f)
                    .setDuration(850);

            ObjectAnimator bookmarkAnimatorIn = ObjectAnimator.ofFloat(menuBookmarks, "translationY",0f)
                    .setDuration(850);
            bookmarkAnimatorIn.setStartDelay(1500);
            ObjectAnimator countAnimatorIn = ObjectAnimator.ofFloat(bookmarksCount, "translationY",-iconDistance)
                    .setDuration(850);
            countAnimatorIn.setStartDelay(1500);

            if(bookmarksAnimatorSet != null) {
                bookmarksAnimatorSet.cancel();
            }

            bookmarksAnimatorSet = new AnimatorSet();
            bookmarksAnimatorSet.setInterpolator(new ElasticInterpolator(0.8f));

            // All four start together; the start delays, not the builder, put the return after the
            // first move.
            bookmarksAnimatorSet.play(bookmarkAnimatorOut)
                    .with(countAnimatorOut)
                    .with(bookmarkAnimatorIn)
                    .with(countAnimatorIn);
            bookmarksAnimatorSet.start();

        }

    }

    private boolean canStartNewSession() {
        // getTextEntryForNewSession is evaluated last and only when neither flag blocks, since it
        // can change the field.
        return !newSession && !speaking && !StringUtils.isEmpty(getTextEntryForNewSession());
    }

    public void searchText(String text) {
        // Blank or whitespace-only text is ignored. In a session the text enters through
        // exitNewSession, which cleans it; otherwise setText puts it in as is and the watcher only
        // refreshes the button.
        if(!StringUtils.isEmpty(text) && text.trim().length() > 0) {
            if (newSession) {
                exitNewSession(text);
                startNewSession();
            }
            else  {
                mainEditText.setText(text);
                startNewSession();
            }
        }
    }

    private boolean startNewSession() {
        boolean started = false;
        // Does nothing during a session, during speech or with no usable text; the return value
        // tells whether a session began.
        if(canStartNewSession()) {
            newSession = true;

            String currentEntry = getTextEntryForNewSession();

            Log.v("SESSION", "Starting New: " + currentEntry);

            // History is written to Realm before anything is shown.
            currentSession = createSession(currentEntry);

            updateHint();
            removeTextWatcher();
            if(mainEditText.getText() != null) {
                mainEditText.getText().clear();
                // The field is replaced by the stored request, which is the trimmed entry after
                // the UTF-8 pass.
                mainEditText.getText().append(currentSession.getRequestString());
            }
            else {
                mainEditText.setText(currentSession.getRequestString());
            }
            // A hidden cursor and cleared composition mark the field as showing a result;
            // endSession turns the cursor back on.
            mainEditText.setCursorVisible(false);
            mainEditText.clearComposingText();
            mainEditText.setSelection(mainEditText.getText() != null  ? mainEditText.getText().length()  : 0);

            setHintVisible(false);

            addTextWatcher();
            ViewUtils.showKeyboard(getContext(), mainEditText);
            // speak reads currentSession, so it must follow createSession.
            speak();
            updateProcessButton();
            updateBookmarkIcon();

            animateResultIn();
            trackPronounced();
            started = true;
        }
        return  started;
    }

    private boolean exitNewSession(String text) {
        // Ends only an active session; outside one nothing changes and false is returned.
        return endSession(text, false);
    }

    private boolean endSession(String text, boolean force) {
        boolean ended = false;
        // force also clears typed input outside a session, which the back key uses. text must not
        // be null; "" leaves the field empty and shows the hint.
        if(newSession || force) {
            newSession = false;

            removeTextWatcher();

            if(mainEditText.getText() != null) {
                mainEditText.getText().clear();
                if(text.length() > 0) {
                    mainEditText.getText().append(StringUtils.clean(text));
                }
            }
            else {
                mainEditText.setText(text);
            }
            mainEditText.setSelection(mainEditText.getText() != null ? mainEditText.getText().length() : 0);

            mainEditText.setCursorVisible(true);
            setHintVisible(StringUtils.isEmpty(text));
            // The hint goes back to hintColor after updateHint made it white.
            hintTextView.setTextColor(getResources().getColor(R.color.hintColor));
            addTextWatcher();
            updateProcessButton();
            animateResultOut();
            updateVolumeButton();
            ended = true;
        }

        return ended;
    }

    private void submit() {
        // Open panels close first; a shown result is then cleared, otherwise a session starts when
        // the input allows it.
        dismissPanels();
        if(newSession) {
            exitNewSession("");
        }
        else if(startNewSession()) {

        }
    }

    private void dismissPanels() {
        if(historyShown) {
            toggleHistory();
        }
        if(countryPicker.isExpanded()) {
            // The expanded country picker is collapsed through its own back handling.
            countryPicker.handleBack(true);
        }
    }

    private void loadLastSession() {
        // The newest non-favourite row becomes the startup session and its request the hint; with
        // no history an empty unsaved session is used, so later code can read currentSession.
        RealmResults items = realm.where(PronounceSession.class)
                .equalTo("favourite", false)
                .sort("modificationDate", Sort.DESCENDING).findAll();

        if(items == null || items.size() <= 0) {
            currentSession = new PronounceSession();
        }
        else {
            currentSession = (PronounceSession) items.first();
            setHintVisible(true);
        }

        updateHint();
        // Set after updateHint, replacing its white.
        hintTextView.setTextColor(getResources().getColor(R.color.hintColor));
    }

    private void updateProcessButton() {
        // Button states by case: 2 in a session, 3 with history open, 0 or 5 for empty input
        // depending on whether any history row exists, 1 when text is typed.
        if(newSession) {
            buttonProcess.transitionToState(2);
        }
        else if(historyShown) {
            buttonProcess.transitionToState(3);
        }
        else if(isInputEmpty()) {
            // findFirst is enough to test whether any history row exists.
            if(realm.where(PronounceSession.class)
                    .equalTo("favourite", false)
                    .findFirst() != null)
            {
                buttonProcess.transitionToState(0);
            }
            else {
                buttonProcess.transitionToState(5);
            }
        }
        else {
            buttonProcess.transitionToState(1);
        }
    }

    private void updateBookmarkIcon() {
        // The icon follows whether any bookmark matches the current request case-insensitively.
        PronounceSession match = realm.where(PronounceSession.class)
                .equalTo("requestString", currentSession.getRequestString(), Case.INSENSITIVE)
                .equalTo("favourite", true)
                .findFirst();

        if(match != null && match.isFavourite()) {
            buttonBookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bar_favourite_set));
        }
        else {
            buttonBookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bar_favourite));
        }
    }

    private void toggleHistory() {
        // History visibility changes only here, keeping historyShown and the button state in step.
        if(!historyShown) {
            historyShown = true;
            historyContainer.showAndRefresh();
        }
        else {

            historyShown = false;
            historyContainer.hide();
        }
        updateProcessButton();
    }

    /**
     * Last sizes passed in through onMeasure, read by onLayout.
     */
    int width = 0;
    int height = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from the specs, so onLayout positions children against the space offered.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Three children are placed by hand after FrameLayout's own pass, replacing the positions
        // it gave them.
        int topContainerHeightAdjustment = ViewUtils.dpToPx(getContext(), 30);
        int itemHeight = ViewUtils.dpToPx(getContext(), 48);
        int gap = ViewUtils.dpToPx(getContext(), 12);

        // Example at 2x density with height 1000: adjustment 60, item 96, gap 24. The top
        // container spans 392 to 548, the result container 332 to 548 (two items plus a gap,
        // ending where the top container ends), and history 368 to 976 with 96px side margins.
        int topContainerTopMargin = (height / 2) - ((itemHeight / 2) +
                topContainerHeightAdjustment);
        int topContainerBottomMargin = topContainerTopMargin + itemHeight + (topContainerHeightAdjustment);

        topContainer.layout(0, topContainerTopMargin, width,
                topContainerBottomMargin);

        int resultContainerTopMargin = (topContainerBottomMargin - itemHeight - itemHeight - gap);

        resultContainer.layout(0, resultContainerTopMargin, width,  resultContainerTopMargin +
                    (itemHeight * 2) + gap);


        int historyContainerTopMargin = topContainerTopMargin - gap;
        int historyContainerHorizontalMargin = gap * 4;

        historyContainer.layout(historyContainerHorizontalMargin, historyContainerTopMargin, width - historyContainerHorizontalMargin, height - gap );
    }

    /**
     * The host listener must be set. shareText adds the request as plain text and subject; false,
     * used by download, sends only the audio.
     */
    public void share(boolean shareText) {

        // Queues synthesis first; null when the engine is missing or refused the request.
        Uri uri = createShareAudioUri();

        String text = currentSession.getRequestString();

        ShareCompat.IntentBuilder shareBuilder;

        if(shareText) {
            shareBuilder = ShareCompat.IntentBuilder.from(containerListener.getActivity())
                    .setType("text/plain")
                    .setText(text)
                    .setSubject(text)
                    .setChooserTitle(R.string.share_chooser_title);

        }
        else {
            shareBuilder = ShareCompat.IntentBuilder.from(containerListener.getActivity())
                    .setChooserTitle(R.string.share_chooser_title);
        }

        // Attach the synthesized audio file as "audio/wav"
        if(uri != null) {
            // The audio stream and type replace the text/plain type set above.
            shareBuilder.setStream(uri);
            shareBuilder.setType("audio/wav");
            shareBuilder.createChooserIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        Intent intent = shareBuilder.createChooserIntent()
                // Allows the receiving app to read the shared file
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if(uri != null) {
            // synthesizeToFile only queues the audio: the chooser starts when the engine reports
            // the "share" utterance done.
            pendingShareIntent = intent;
        }
        else {
            // With no audio the chooser opens at once.
            containerListener.getActivity().startActivity(intent);
        }
    }

    /**
     * Returns the trimmed field passed through the UTF-8 decoder. With empty input it copies the
     * hint into the field and still returns "", so the caller gets no entry on this call and the
     * copied text on the next.
     */
    private String getTextEntryForNewSession() {
        String currentEntry = "";
        if(isInputEmpty()) {
            if(!StringUtils.isEmpty(hintTextView.getText())) {
                mainEditText.getText().append(hintTextView.getText());
                currentEntry = "";
            }
        }
        else {
            String rawEntry = mainEditText.getText().toString().trim();
            try {
                // The round trip turns sequences the decoder rejects into "?"; if decoding throws,
                // the entry stays "".
                ByteBuffer bbuf = ByteBuffer.wrap(rawEntry.getBytes(charset));
                CharBuffer cbuf = decoder.decode(bbuf);
                currentEntry = cbuf.toString();
            }
            catch (CharacterCodingException ex) {

            }
        }
        return currentEntry;
    }

    private boolean isInputEmpty() {
        // Whitespace-only input counts as empty.
        return mainEditText.getText() == null || mainEditText.getText().toString().trim().length() == 0;
    }


    private void updateHint() {
        // An empty request leaves the hint text unchanged and clears the field instead.
        if (currentSession != null && !StringUtils.isEmpty(currentSession.getRequestString())) {
            hintTextView.setText(currentSession.getRequestString());
        }
        else {
            mainEditText.setText("");
        }
        hintTextView.setTextColor(Color.WHITE);
    }


    private void setEnabledResultButtons(boolean enabled) {
        // Bookmark, download, play and share switch together; the volume button has its own
        // switch.
        buttonBookmark.setClickable(enabled);
        buttonBookmark.setEnabled(enabled);
        buttonBookmark.setFocusable(enabled);
        buttonDownload.setClickable(enabled);
        buttonDownload.setEnabled(enabled);
        buttonDownload.setFocusable(enabled);
        buttonPlay.setClickable(enabled);
        buttonPlay.setEnabled(enabled);
        buttonPlay.setFocusable(enabled);
        buttonShare.setClickable(enabled);
        buttonShare.setEnabled(enabled);
        buttonShare.setFocusable(enabled);
    }

    private PronounceSession createSession(String requestText) {
        // Every read and write below runs in one transaction.
        realm.beginTransaction();

        PronounceSession session = new PronounceSession();

        // Example: typing "Hello" with a history row "hello": that row's fields are copied,
        // requestString becomes "Hello", the old row is deleted, and if 50 or more rows remain the
        // oldest is dropped before the new one is stored.
        RealmResults matchItems = realm.where(PronounceSession.class)
                .equalTo("requestString", requestText, Case.INSENSITIVE)
                .equalTo("favourite", false)
                .findAll()
                .sort("modificationDate", Sort.DESCENDING);

        if(matchItems != null && matchItems.size() > 0) {
            session.copyFrom((PronounceSession) matchItems.first());
        }

        session.setRequestString(requestText);

        realm.where(PronounceSession.class)
                .equalTo("requestString", requestText, Case.INSENSITIVE)
                .equalTo("favourite", false)
                .findAll()
                .deleteAllFromRealm();

        RealmResults databaseHistoryItems = realm.where(PronounceSession.class)
                .equalTo("favourite", false)
                .sort("modificationDate", Sort.DESCENDING).findAll();

        // The descending sort makes last() the oldest row.
        if(databaseHistoryItems != null && databaseHistoryItems.size() >= 50) {
            PronounceSession lastSession = (PronounceSession) databaseHistoryItems.last();
            lastSession.deleteFromRealm();
        }

        realm.copyToRealm(session);

        realm.commitTransaction();

        return session;
    }


    private void trackPronounced() {
        // Runs only when a language is known and AppInfo.isDebuggable() is false.
        if(!StringUtils.isEmpty(language) && !AppInfo.isDebuggable()) {
            com.a.a.a.a_2.a().a(new k("Pronounced")
                            .a("Language", language)
            );
        }
    }


    private void updateVolumeButton() {
        AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if(mgr != null) {
            // Example: with a maximum of 15 the limit is 1.5, so volumes 0 and 1 show the button.
            boolean volumeLow = mgr.getStreamVolume(AudioManager.STREAM_MUSIC) <= mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.1f;
            setRaiseVolumeVisible(volumeLow);
        }
    }

    private void raiseVolume() {
        AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if(mgr != null) {
            // Example: a maximum of 15 gives (int) 5.25 = 5; an absolute level is set, not a step
            // up.
            int volumeLevel = (int) (mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.35f);
            mgr.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            setRaiseVolumeVisible(false);
        }
    }

    private void setRaiseVolumeVisible(boolean visible) {
        raiseVolumeButton.setClickable(visible);
        raiseVolumeButton.setFocusable(visible);
        // Fades instead of hiding, with clickable and focusable switched off so the invisible
        // button takes no taps or focus.
        raiseVolumeButton.animate()
                .alpha(visible ? 0.7f : 0.0f)
                .setDuration(250);
    }

    //region Text to speech related
    private boolean isTtsReady() {
        // Speech and sharing need a session, the host listener and its engine.
        return currentSession != null && containerListener != null && containerListener.getTextToSpeech() != null;
    }

    private void speak() {
        if(isTtsReady()) {
            if (!speaking) {

                updateVolumeButton();

                // a changed language takes a while to load, so show progress until speech ends
                if (languageChanged) {
                    Log.v("PRONOUNCE", "Language was changed, showing progress");
                    languageChanged = false;
                    // speaking is raised only after a language change, so only then is further
                    // speech blocked until onDone or onError.
                    speaking = true;
                    countryPicker.setLoading(true);
                }

                if (!warmedUp) {
                    warmedUp = true;
                    // A single space is queued once, ahead of the first request in the same queue.
                    containerListener.getTextToSpeech().speak(" ", TextToSpeech.QUEUE_ADD, null, "utterance");
                }

                // QUEUE_ADD appends after anything still pending rather than interrupting it. Both
                // utterances use the id "utterance", so onDone tells only "share" apart.
                containerListener.getTextToSpeech().speak(currentSession.getRequestString(), TextToSpeech.QUEUE_ADD, null, "utterance");
            }
        }
    }

    private Uri createShareAudioUri() {
        Uri fileUri = null;
        if(isTtsReady()) {
            // The same file is overwritten on each share or download.
            File dir = new File(PronounceApp.getInstance().getFilesDir(), "audio");
            if(!dir.exists()) dir.mkdirs();

            File file = new File(dir, "tts.wav");
            int result = containerListener.getTextToSpeech()
                    .synthesizeToFile(
                            currentSession.getRequestString(), null, file, "share");
            // SUCCESS means the request was queued; the file is complete only when onDone reports
            // "share".
            if(result == TextToSpeech.SUCCESS) {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                    fileUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);
                }
                else {
                    fileUri = Uri.fromFile(file);
                }
                Log.v("AUDIO", "Downloaded at path: " + fileUri);

            }
            else {
                Toast.makeText(getContext(), "Download failed, unknown error", Toast.LENGTH_SHORT).show();
            }
        }
        return fileUri;
    }


    public void onTtsInit(int status) {
        // On SUCCESS it installs locales, language and the utterance listener; ERROR only shows a
        // toast, and other statuses are ignored.
        switch(status) {
            case TextToSpeech.ERROR:
                Toast.makeText(getContext(), "TTS ERROR status - " + status, Toast.LENGTH_SHORT).show();
                break;
            case TextToSpeech.SUCCESS:
                if (containerListener != null && isTtsReady()) {
                    Set<Locale> availableLocales = null;

                    try {
                        // Failures are logged and the picker gets an empty set.
                        availableLocales = containerListener.getTextToSpeech().getAvailableLanguages();
                    }
                    catch (Exception exc) {

                        Log.e("PRONOUNCE", "Available languages: " + exc.toString());
                    }
                    countryPicker.setLocales(
                            availableLocales == null ? new HashSet<Locale>() : availableLocales,
                            containerListener.getCountryPickerListener());

                    try {
                        // A null voice or any other failure leaves language as it was.
                        language = containerListener.getTextToSpeech().getVoice().getLocale().toLanguageTag();
                    }
                    catch (Exception exc) {

                    }
                    // Cleared, then set, so each successful init leaves one listener installed.
                    containerListener.getTextToSpeech().setOnUtteranceProgressListener(null);
                    containerListener.getTextToSpeech()
                            .setOnUtteranceProgressListener(
                                    new UtteranceProgressListener() {

                                        @Override
                                        public void onStart(String utteranceId) {}

                                        @Override
                                        public void onDone(String utteranceId) {
                                            Log.v("PRONOUNCE", "Hiding progress");
                                            // Each finished utterance, including the warm-up and
                                            // shares, clears speaking and the picker's loading
                                            // state.
                                            speaking = false;
                                            countryPicker.setLoading(false);
                                            // Posted, so it runs on the UI thread after share() has
                                            // stored the intent.
                                            if ("share".equals(utteranceId)) {
                                                post(() -> {
                                                    if (pendingShareIntent != null) {
                                                        containerListener.getActivity().startActivity(pendingShareIntent);
                                                        pendingShareIntent = null;
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onError(String utteranceId) {
                                            Log.v("PRONOUNCE", "Hiding progress");
                                            speaking = false;
                                            countryPicker.setLoading(false);
                                        }
                                    });
                }
                break;
            default:
                break;
        }
    }
    //endregion


    //region Getters/setters

    public void setPronounceContainerListener(PronounceContainerListener listener) {
        // Must be set before share or onLanguageChanged; speech and audio sharing wait for it
        // through isTtsReady.
        this.containerListener = listener;
    }

    /**
     * containerListener must be set. The flag makes the next speak show progress until speech
     * ends.
     */
    public void onLanguageChanged() {
        languageChanged = true;
        if(containerListener.getTextToSpeech() != null) {
            try {
                // Refreshes the tag trackPronounced reports; any failure leaves the old value.
                language = containerListener.getTextToSpeech().getVoice().getLocale().toLanguageTag();
            }
            catch (Exception exc) {

            }
        }
    }
    //endregion

    //region Interface - PronounceContainerListener

    public interface PronounceContainerListener {
        /**
         * May return null before the engine exists; callers here go through isTtsReady or a null
         * check.
         */
        TextToSpeech getTextToSpeech();
        /**
         * Handed to the country picker together with the locales in onTtsInit.
         */
        CountryPickerRecyclerView.OnLocaleSelectedListener getCountryPickerListener();

        /**
         * Called when the back key reaches an empty screen with no session, history or picker to
         * close.
         */
        void onBackPressed();

        /**
         * Source of the share chooser; share needs it non-null.
         */
        Activity getActivity();
    }
    //endregion
}

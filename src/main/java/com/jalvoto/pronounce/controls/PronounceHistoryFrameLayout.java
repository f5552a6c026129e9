/*
 * A vertical panel that lists past non-favourite sessions from Realm, newest first, and reveals or
 * hides itself with a circular reveal anchored at its top-right corner.
 * setOnSessionSelectedListener must run first, because it creates the adapter that showAndRefresh,
 * clearHistory and the row clicks rely on. A tap on a row travels from SessionViewHolder through
 * SessionAdapter to the HistoryListener. Clearing asks for confirmation, lets the listener act,
 * then reloads. animatorSet and hideOnAnimationEnd are shared between calls, so a new show or hide
 * cancels the one still running.
 */
package com.jalvoto.pronounce.controls;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvoto.pronounce.PronounceApp;
import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.model.PronounceSession;
import com.jalvoto.pronounce.util.StringUtils;
import com.jalvoto.pronounce.util.TypefaceCache;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class PronounceHistoryFrameLayout extends LinearLayout {

    @BindView(R.id.historyRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.historyTopContainer)
    Toolbar topContainer;

    private SessionAdapter sessionAdapter;
    private HistoryListener listener;
    private AnimatorSet animatorSet;
    /**
     * Holds the intent of the latest animateVisibility call. It is read when an animation ends
     * rather than captured per call.
     */
    private boolean hideOnAnimationEnd;

    public PronounceHistoryFrameLayout(Context context) {
        this(context, null);
    }

    public PronounceHistoryFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PronounceHistoryFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.pronounce_history_container, this, true);
        ButterKnife.bind(this);
    }

    public void setOnSessionSelectedListener(HistoryListener listener) {
        this.listener = listener;
        // Each call replaces the adapter, dropping any rows the previous adapter had loaded.
        this.sessionAdapter = new SessionAdapter(listener);
        recyclerView.setAdapter(sessionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @OnClick(R.id.historyClearButton)
    public void clearHistory() {
        // Returns when there is nothing to clear or no listener has been set yet, so no dialog is
        // shown.
        if (sessionAdapter == null || !(sessionAdapter.getItemCount() > 0)) {
            return;
        }
        new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog)
                .setTitle(R.string.clear_history)
                .setMessage(R.string.clear_history_ask)
                .setPositiveButton(R.string.clear, (di, which) -> {
                    if (listener != null) {
                        listener.onHistoryCleared();
                    }
                    // Reloaded after the listener runs, so the list reflects whatever the listener
                    // removed.
                    sessionAdapter.reloadSessions();
                })
                .setNegativeButton(R.string.cancel, (di, which) -> di.dismiss())
                .show();
    }

    public void showAndRefresh() {
        recyclerView.scrollToPosition(0);
        sessionAdapter.reloadSessions();
        animateVisibility(true);
    }

    public void hide() {
        animateVisibility(false);
    }

    public void animateVisibility(boolean show) {
        // The reveal circle grows from the top-right corner, so a radius of 1.5 times the longer
        // side covers the whole view. For example, a 1080 by 1920 view gives a radius of 2880.
        final float endRadius = (float)(Math.max(getWidth(), getHeight()) * 1.5);

        final float startRadius = show ? 0 : endRadius;
        final float finalRadius = show ? endRadius : 0;
        final int startAlpha = show ? 0 : 1;
        final int finalAlpha = show ? 1 : 0;
        hideOnAnimationEnd = !show;

        Animator effect = ViewAnimationUtils.createCircularReveal(this, getWidth(), 0, startRadius, finalRadius);
        effect.setInterpolator(new AccelerateInterpolator(1.2f));
        // Alpha passes through 1 in the middle. Showing goes 0, 1, 1 and hiding goes 1, 1, 0, so a
        // hide starts fully opaque.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", startAlpha, 1f, finalAlpha);
        if (show) {
            // The view is made visible before the animation starts so the reveal can be seen.
            // Hiding waits for the end callback to set GONE.
            this.setVisibility(View.VISIBLE);
        }

        // Cancelling runs the old listener's onAnimationEnd, which reads hideOnAnimationEnd after
        // it was already set for this call. As a result, a show that interrupts a hide does not
        // end up GONE.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(250);
        animatorSet.playTogether(effect, alpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideOnAnimationEnd) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout pass sizes the list to this view's full size and the toolbar to this view's
        // width. The new params are applied on the next layout.
        LayoutParams params = (LayoutParams) recyclerView.getLayoutParams();
        params.width = getWidth();
        params.height = getHeight();

        LayoutParams topParams = (LayoutParams) topContainer.getLayoutParams();
        topParams.width = getWidth();
    }

    public interface HistoryListener {
        void onSessionSelected(PronounceSession session);

        void onHistoryCleared();
    }

    public interface SessionClickListener {
        void onSessionClick(PronounceSession session);
    }

    static class SessionViewHolder extends RecyclerView.ViewHolder {

        /**
         * bind updates this field while the click listener set in the constructor stays the same,
         * so a recycled row reports the session bound to it at the time of the click.
         */
        PronounceSession session;
        TextView sessionText;
        SessionClickListener clickListener;

        SessionViewHolder(View itemView) {
            super(itemView);
            sessionText = itemView.findViewById(R.id.sessionString);
            sessionText.setTypeface(TypefaceCache.INSTANCE.getTypeface(sessionText.getResources(), 4));
            this.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) {
                        clickListener.onSessionClick(session);
                    }
                }
            });
        }

        void bind(PronounceSession session, SessionClickListener listener) {
            this.session = session;
            this.clickListener = listener;
            // A null or empty request string is shown as blank text.
            sessionText.setText(!StringUtils.isEmpty(session.getRequestString()) ? session.getRequestString() : "");
        }

    }

    static class SessionAdapter extends RecyclerView.Adapter implements SessionClickListener {

        /**
         * Taken once when the adapter is created and used for every reload.
         */
        Realm realm = PronounceApp.getRealm();
        List<PronounceSession> sessions = new ArrayList<>();
        HistoryListener listener;

        SessionAdapter(HistoryListener listener) {
            this.listener = listener;
        }

        void reloadSessions() {
            // If no session exists at all, an empty list is used. Otherwise the Realm results are
            // used, and these can still be empty when every session is a favourite.
            if (realm
                    .where(PronounceSession.class)
                    .findFirst() != null) {
                this.sessions = realm
                        .where(PronounceSession.class)
                        .equalTo("favourite", false)
                        .sort("modificationDate", Sort.DESCENDING).findAll();
            }
            else {
                this.sessions = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SessionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PronounceSession session = sessions.get(position);
            // Binding is skipped when the list holds null at this position, which leaves the row's
            // previous contents in place.
            if (session != null) {
                ((SessionViewHolder) holder).bind(session, this);
            }
        }

        @Override
        public int getItemCount() {
            return this.sessions.size();
        }

        @Override
        public void onSessionClick(PronounceSession session) {
            // Forwards the click to the listener given at construction, with no null check.
            listener.onSessionSelected(session);
        }
    }


}

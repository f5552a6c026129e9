/*
 * Holds one flag image; a click reports the holder's adapter position, its bound locale and the
 * holder itself to the listener set by bind.
 */
package com.jalvoto.pronounce.controls.countrypicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jalvoto.pronounce.util.LocaleUtils;

import java.util.Locale;

class FlagViewHolder extends RecyclerView.ViewHolder {

    private ImageView flagView;
    private Locale locale;
    private OnFlagClickListener listener;

    FlagViewHolder(View view) {
        super(view);
        // The item view must itself be an ImageView, or the cast fails.
        flagView = (ImageView) view;

        // Set once per holder, and the handler reads the locale and listener fields, so a recycled
        // holder reports whatever bind set last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be -1 (NO_POSITION) while the adapter's data is
                    // changing.
                    listener.onFlagClicked(getAdapterPosition(), locale, FlagViewHolder.this);
                }
            }
        });
    }

    void bind(Locale locale, OnFlagClickListener listener) {
        this.locale = locale;
        this.listener = listener;
        flagView.setImageResource(LocaleUtils.getFlagResId(locale));
    }

    public interface OnFlagClickListener {
        void onFlagClicked(int position, Locale locale, FlagViewHolder viewHolder);
    }
}

/*
 * Feeds the supported subset of a locale set to the flag row, creating a FlagViewHolder per item
 * and binding it with itself as the click listener. Clicks go on to the picker along with the
 * flag's view, so the picker can test whether it is centered. Lookups by position or by locale
 * fall back to null or 0 instead of failing.
 */
package com.jalvoto.pronounce.controls.countrypicker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class LocaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlagViewHolder.OnFlagClickListener {

    /**
     * Replaced whole by setLocales; it starts empty, so the row has no items until then.
     */
    private List<Locale> locales = new ArrayList<>();
    private OnLocaleClickListener listener;

    LocaleAdapter(OnLocaleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.language_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Locale locale = locales.get(position);
        ((FlagViewHolder)holder).bind(locale, this);
    }

    @Override
    public int getItemCount() {
        return locales.size();
    }

    void setLocales(Set<Locale> locales) {
        // Only locales LocaleUtils reports as supported are shown, and the whole row redraws.
        this.locales = LocaleUtils.getSupportedLocales(locales);
        notifyDataSetChanged();
    }

    Locale getLocale(int position) {
        // NO_POSITION or a position past the end gives null, e.g. the -1 from getCenteredPosition.
        return position == RecyclerView.NO_POSITION || position >= locales.size() ? null : locales.get(position);
    }

    int getPosition(Locale selectedLocale) {
        // An absent or null locale maps to 0, the first flag.
        return locales.contains(selectedLocale) ? locales.indexOf(selectedLocale) : 0;
    }

    Locale firstSupportedLocale() {
        // Returns the first locale in list order that matches the current language, or null if
        // none does.
        for (Locale locale : locales) {
            if (LocaleUtils.isCurrentLanguage(locale)) {
                return locale;
            }
        }
        return null;
    }

    @Override
    public void onFlagClicked(int position, Locale locale, FlagViewHolder holder) {
        listener.onLocaleClicked(locale, position, holder.itemView);
    }

}

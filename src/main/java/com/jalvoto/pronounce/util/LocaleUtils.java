/*
 * Locale helpers for the text-to-speech language. The chosen locale is stored as a language tag in
 * the app preferences; getSavedLocale reads it back, and resolveLocale picks one from an available
 * set and saves it. getSupportedLocales filters an available set against a fixed list of targets
 * in a fixed order, and getFlagResId and getLocaleDisplayName map a locale to a flag drawable and
 * a label. Matching against targets goes through isSameLanguage, so a candidate must share the
 * target's country.
 */
package com.jalvoto.pronounce.util;

import android.util.Log;

import com.jalvoto.pronounce.PronounceApp;
import com.jalvoto.pronounce.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LocaleUtils {
	
	public static boolean isSameLanguageTag(Locale locale, String languageTag) {
		// An exact string comparison of the tag; a null locale or an empty tag gives false.
		return locale != null && !StringUtils.isEmpty(languageTag) && locale.toLanguageTag().equals(languageTag);
	}
	
	public static boolean isSameLanguage(Locale locale1, Locale locale2) {
		boolean sameLanguage = false;
		if (locale1 != null && locale2 != null) {
			String language1Name = locale1.getDisplayLanguage();
			String language2Name = locale2.getDisplayLanguage();
			
			String language1Tag = locale1.toLanguageTag();
			String language2Tag = locale2.toLanguageTag();
			
			String language1Country = locale1.getISO3Country();
			String language2Country = locale2.getISO3Country();
			
			// A match needs the same ISO3 country plus the same display language or tag: en-US and
			// en-GB are both English but have USA and GBR, so they differ. A target with no
			// country, such as ar, matches only locales that have no country either.
			sameLanguage = (language1Name.equals(language2Name) || language1Tag.equals(language2Tag)) && language1Country.equals(language2Country);
		}
		return sameLanguage;
	}
	
	public static boolean isCurrentLanguage(Locale locale) {
		return isSameLanguageTag(locale, getSavedLanguageTag());
	}
	
	public static Locale getSavedLocale() {
		String savedLanguageTag = getSavedLanguageTag();
		Locale savedLocale;
		if (StringUtils.isEmpty(savedLanguageTag)) {
			// An empty saved tag, which is also the preference default, falls back to the device
			// default.
			savedLocale = Locale.getDefault();
		} else {
			savedLocale = Locale.forLanguageTag(savedLanguageTag);
		}
		return savedLocale == null ? Locale.getDefault() : savedLocale;
	}
	
	public static Locale resolveLocale(Set<Locale> availableLocales, Locale savedLocale) {
		Locale resolvedLocale = null;
		
		// contains relies on Locale.equals, so the saved locale must match an available one
		// exactly, variant included.
		if (savedLocale != null && availableLocales.contains(savedLocale)) {
			resolvedLocale = savedLocale;
			
		} else if (availableLocales.contains(Locale.US)) {
			resolvedLocale = Locale.US;
			
		} else if (availableLocales.contains(Locale.UK)) {
			resolvedLocale = Locale.UK;
			
		} else if (availableLocales.size() > 0) {
			// The first element follows the set's iteration order, which may be arbitrary for a
			// hash-based set.
			resolvedLocale = (Locale) availableLocales.toArray()[0];
		}
		
		if (resolvedLocale != null) {
			// Resolving also persists the result; an empty set returns null and leaves the saved
			// tag unchanged.
			saveLocale(resolvedLocale);
		}
		
		return resolvedLocale;
	}
	
	public static String getSavedLanguageTag() {
		return PronounceApp.getPreferences().getString("com.jalvoto.pronounce.TTS_LANGUAGE", "");
	}
	
	public static void saveLocale(Locale locale) {
		Log.v("PRONOUNCE", "Saving locale: " + locale.toLanguageTag());
		// commit writes the preference synchronously before returning.
		PronounceApp.getPreferences().edit().putString("com.jalvoto.pronounce.TTS_LANGUAGE", locale.toLanguageTag()).commit();
	}
	
	public static String getLocaleDisplayName(Locale locale) {
		// Only the three English variants get a country, e.g. English・United States; others show
		// the language alone, e.g. French. Names are in the default locale's language, and null
		// gives an empty string.
		return locale == null ? "" :
					(locale.equals(Locale.US) || locale.equals(Locale.UK) || locale.equals(Locale.forLanguageTag("en-AU")))
							? String.format("%s・%s", locale.getDisplayLanguage(), locale.getDisplayCountry())
							: locale.getDisplayLanguage();
	}
	
	/**
	 * Returns the first match in the set's iteration order, or null.
	 */
	private static Locale findMatchingLocale(Set<Locale> locales, Locale forLocale) {
		for (Locale locale : locales) {
			if (isSameLanguage(locale, forLocale)) {
				return locale;
			}
		}
		return null;
	}
	
	public static List<Locale> getSupportedLocales(Set<Locale> set) {

		Log.v("LANGUAGES", set.toString());
		
		// The result follows the order of the targets below, not the set's order. The targets all
		// have different countries, so no candidate can match two of them and the list has no
		// duplicates.
		List<Locale> supportedLocales = new ArrayList<Locale>();

		Locale su = findMatchingLocale(set, Locale.US);
		if (su != null) { supportedLocales.add(su); }

		Locale sgb = findMatchingLocale(set, Locale.UK);
		if (sgb != null) { supportedLocales.add(sgb); }
		
		Locale saustral = findMatchingLocale(set, Locale.forLanguageTag("en-AU"));
		if (saustral != null) { supportedLocales.add(saustral); }

		Locale ses = findMatchingLocale(set, Locale.forLanguageTag("es-ES"));
		if (ses != null) { supportedLocales.add(ses); }

		Locale sarabic = findMatchingLocale(set, Locale.forLanguageTag("ar"));
		if (sarabic != null) { supportedLocales.add(sarabic); }
		
		Locale sbr = findMatchingLocale(set, Locale.forLanguageTag("pt-BR"));
		if (sbr != null) { supportedLocales.add(sbr); }

		Locale sde = findMatchingLocale(set, Locale.GERMANY);
		if (sde != null) { supportedLocales.add(sde); }
		
		Locale sfr = findMatchingLocale(set, Locale.FRANCE);
		if (sfr != null) { supportedLocales.add(sfr); }

		Locale sit = findMatchingLocale(set, Locale.ITALY);
		if (sit != null) { supportedLocales.add(sit); }

		Locale sch = findMatchingLocale(set, Locale.CHINA);
		if (sch != null) { supportedLocales.add(sch); }

		Locale sin = findMatchingLocale(set, Locale.forLanguageTag("hi-IN"));
		if (sin != null) { supportedLocales.add(sin); }

		Locale sjp = findMatchingLocale(set, Locale.JAPAN);
		if (sjp != null) { supportedLocales.add(sjp); }

		Locale skr = findMatchingLocale(set, Locale.KOREA);
		if (skr != null) { supportedLocales.add(skr); }

		Locale snl = findMatchingLocale(set, Locale.forLanguageTag("nl-NL"));
		if (snl != null) { supportedLocales.add(snl); }
		
		Locale sru = findMatchingLocale(set, Locale.forLanguageTag("ru-RU"));
		if (sru != null) { supportedLocales.add(sru); }

		Locale sua = findMatchingLocale(set, Locale.forLanguageTag("uk-UA"));
		if (sua != null) { supportedLocales.add(sua); }

		Locale spl = findMatchingLocale(set, Locale.forLanguageTag("pl-PL"));
		if (spl != null) { supportedLocales.add(spl); }

		Locale scz = findMatchingLocale(set, Locale.forLanguageTag("cs-CZ"));
		if (scz != null) { supportedLocales.add(scz); }
		
		return supportedLocales;
	}

	/**
	 * Anything that matches no target, including null, keeps the US flag.
	 */
	public static int getFlagResId(Locale locale) {
		int flagResId = R.drawable.us_bordered;
		if (isSameLanguage(locale, Locale.US)) {
			flagResId = R.drawable.us_bordered;
		} else if (isSameLanguage(locale, Locale.UK)) {
			flagResId = R.drawable.uk_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("en-AU"))) {
			flagResId = R.drawable.au_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("es-ES"))) {
			flagResId = R.drawable.es_bordered;
		} else if (isSameLanguage(locale, Locale.FRANCE)) {
			flagResId = R.drawable.fr_bordered;
		} else if (isSameLanguage(locale, Locale.GERMANY)) {
			flagResId = R.drawable.de_bordered;
		} else if (isSameLanguage(locale, Locale.ITALY)) {
			flagResId = R.drawable.it_bordered;
		} else if (isSameLanguage(locale, Locale.CHINA)) {
			flagResId = R.drawable.ch_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("pt-BR"))) {
			flagResId = R.drawable.brazil_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("hi-IN"))) {
			flagResId = R.drawable.in_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("ja-JP"))) {
			flagResId = R.drawable.ja_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("ko-KR"))) {
			flagResId = R.drawable.ko_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("nl-NL"))) {
			flagResId = R.drawable.nl_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("ru-RU"))) {
			flagResId = R.drawable.ru_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("uk-UA"))) {
			flagResId = R.drawable.ua_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("pl-PL"))) {
			flagResId = R.drawable.pl_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("cs-CZ"))) {
			flagResId = R.drawable.cs_bordered;
		} else if (isSameLanguage(locale, Locale.forLanguageTag("ar"))) {
			flagResId = R.drawable.ar_bordered;
		}
		return flagResId;
	}
}

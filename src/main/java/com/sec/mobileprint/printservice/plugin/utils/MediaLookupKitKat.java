/*
 * Translates paper sizes between the printer library's DMMediaSize values and Android print
 * framework MediaSize values through one two-way table, which holds framework sizes in portrait
 * form. Sizes with no table entry fall back to a caller default or to UNKNOWN_PORTRAIT. It also
 * classifies index card sizes as photo media and picks a default paper from the locale.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintAttributes.MediaSize;

import com.sec.print.mobileprint.dm.api.DMMediaSize;
import com.sec.print.mobileprint.dm.api.DMMediaType;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class MediaLookupKitKat {

	// Bidirectional map
	private static final BiMap<DMMediaSize, PrintAttributes.MediaSize> MEDIA_MAP = new BiMap<DMMediaSize, PrintAttributes.MediaSize>() {
		{
			// Entries are stored in portrait form so that inverse lookups match once
			// getDmMediaSize has normalised its input with asPortrait.
			put(DMMediaSize.A3, PrintAttributes.MediaSize.ISO_A3.asPortrait());
			put(DMMediaSize.A4, PrintAttributes.MediaSize.ISO_A4.asPortrait());
			put(DMMediaSize.A5, PrintAttributes.MediaSize.ISO_A5.asPortrait());
			put(DMMediaSize.A6, PrintAttributes.MediaSize.ISO_A6.asPortrait());
			put(DMMediaSize.LETTER, PrintAttributes.MediaSize.NA_LETTER.asPortrait());
			put(DMMediaSize.JISB5, PrintAttributes.MediaSize.JIS_B5.asPortrait());
			put(DMMediaSize.LEGAL, PrintAttributes.MediaSize.NA_LEGAL.asPortrait());
			put(DMMediaSize.EXECUTIVE, PrintAttributes.MediaSize.JIS_EXEC.asPortrait());
			put(DMMediaSize.FOLIO, PrintAttributes.MediaSize.NA_FOOLSCAP.asPortrait());
			put(DMMediaSize.TABLOID, PrintAttributes.MediaSize.NA_TABLOID.asPortrait());
			put(DMMediaSize.JISB4, PrintAttributes.MediaSize.JIS_B4.asPortrait());
			put(DMMediaSize.INDEX_4X6, PrintAttributes.MediaSize.NA_INDEX_4X6.asPortrait());
		}
	};

	public static DMMediaSize getDmMediaSize(PrintAttributes.MediaSize mediaSize, DMMediaSize defaultMediaSize) {
		// Normalising first lets a landscape size find its portrait table entry.
		PrintAttributes.MediaSize mediaSizePortrait = mediaSize.asPortrait();
		DMMediaSize result = MEDIA_MAP.getInverse(mediaSizePortrait);
		if(result == null) {
			result = defaultMediaSize;
		}
		return result;
	}

	public static MediaSize getGoogleMediaSize(DMMediaSize mediaSize) {
		// A size outside the table, such as INDEX_5X7, yields UNKNOWN_PORTRAIT rather than null.
		MediaSize result = MEDIA_MAP.getDirect(mediaSize);
		if(result == null) {
			result = PrintAttributes.MediaSize.UNKNOWN_PORTRAIT;
		}
		return result;
	}

	public static DMMediaType getMediaType(DMMediaSize mediaSize) {
		// Only these three index sizes count as photo paper; a null mediaSize throws
		// NullPointerException here.
		if(mediaSize.equals(DMMediaSize.INDEX_4X6) || mediaSize.equals(DMMediaSize.INDEX_5X7) || mediaSize.equals(DMMediaSize.INDEX_3_5X5)) {
			return DMMediaType.PHOTO;
		} else {
			return DMMediaType.NORMAL;
		}
	}

	/**
	 * Checks whether the given mediaSize is the default paper tray in user's area.
	 */
	public static boolean isDefaultMedia(MediaSize mediaSize) {
		return getDefaultMedia().equals(mediaSize);
	}

	/**
	 * Returns the default paper tray for user's area (country).
	 */
	public static MediaSize getDefaultMedia() {
		Locale locale = Locale.getDefault();
		// The locale must match exactly, so en_US, en_CA and fr_CA get Letter, while any other
		// locale, even es_US, gets A4.
		if(locale.equals(Locale.US) || locale.equals(Locale.CANADA) || locale.equals(Locale.CANADA_FRENCH)) {
			return PrintAttributes.MediaSize.NA_LETTER;
		} else {
			return PrintAttributes.MediaSize.ISO_A4;
		}
	}
}

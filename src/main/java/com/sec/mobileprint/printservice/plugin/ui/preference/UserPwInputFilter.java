/*
 * Input filter that rejects edits to a password containing characters outside a wider allowed set.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class UserPwInputFilter implements InputFilter {		
	/**
	 * Adds = * [ ] ? + : | ; and comma to the user-ID character set.
	 */
	final Pattern PATTERN_PW = Pattern.compile("^[\\p{L}0-9`\\-~!#$%&()_{}'^.@\\/\\\\\\=\\*\\[\\]\\?\\+\\:\\|\\;\\,]*$");
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			int dstart, int dend) {
		final boolean filtered = PATTERN_PW.matcher(source.toString()).matches();
		// Null accepts the edit; returning the replaced span keeps the old text instead.
		return filtered ? null : dest.subSequence(dstart, dend);
	}
}

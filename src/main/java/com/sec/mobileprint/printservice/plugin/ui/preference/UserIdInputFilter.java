/*
 * Input filter that rejects edits to a user ID containing characters outside the allowed set.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class UserIdInputFilter implements InputFilter {
	
	private static final Pattern PATTERN_ID = Pattern.compile("^[\\p{L}0-9`\\-~!#$%&()_{}'^.@\\/\\\\]*$");

	@Override
	public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart,
			int dend) {
		final boolean filtered = PATTERN_ID.matcher(source.toString()).matches();
		// Null accepts the edit; returning the replaced span undoes it. Empty source matches, so
		// deletions pass.
		return filtered ? null : dest.subSequence(dstart, dend);
	}
}

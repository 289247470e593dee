/*
 * Accepts an edit to a text field only when its whole source text is digits, and otherwise keeps
 * the replaced text as it was.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PinInputFilter implements InputFilter {

	final Pattern PATTERN_PIN = Pattern.compile("^[0-9]*$");
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend)	{

		Matcher matcher = PATTERN_PIN.matcher(source.toString());

		// Null accepts the edit as typed; an empty source, as in a deletion, matches too.
		if (matcher.matches())
			return null;
		
		// Returns the old text of the replaced range, so typing "a" at a cursor inserts nothing.
		return dest.subSequence(dstart, dend);

	}

}

package com.replace;

public class Replace
{
	/**
	 * Replaces every literal occurrence of target in text by replacement; a null text is
	 * returned as it is.
	 */
	public String replaceBy(String text, String target, String replacement)
	{
		if(text == null)
			return null;
		return text.replace(target, replacement);
	}
}

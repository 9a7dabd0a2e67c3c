package com;

public class Base64
{
	/** Decodes Base64 text, ignoring line breaks and other characters outside the alphabet. */
	public static byte[] decode(String text)
	{
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}

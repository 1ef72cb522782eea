package com.beltanex.watchmate.xponder;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.BitSet;
import java.util.Objects;

/**
 * Form-encodes a string. Letters, digits and - _ . * pass through, and every other run of
 * characters becomes %XX bytes in the given charset with uppercase hex.
 */
class URLEncoder { 

	static BitSet dontNeedEncoding ;
	final static int caseDiff = ('a' - 'A');
	
	/* The list of characters that are not encoded */
	  
	static {
        dontNeedEncoding = new BitSet(256);
		int i;
		for (i = 'a'; i <= 'z'; i++) {
		    dontNeedEncoding.set(i);
		}
		for (i = 'A'; i <= 'Z'; i++) {
		    dontNeedEncoding.set(i);
		}
		for (i = '0'; i <= '9'; i++) {
		    dontNeedEncoding.set(i);
		}
		dontNeedEncoding.set('-');
		dontNeedEncoding.set('_');
		dontNeedEncoding.set('.');
		dontNeedEncoding.set('*');
    }
	  /**
	   * Translates a string into <code>application/x-www-form-urlencoded</code>
	   * format, using the named charset to obtain the bytes for unsafe
	   * characters.
	   *
	   * @param   s   <code>String</code> to be translated.
	   * @param   enc name of the charset.
	   * @return  the translated <code>String</code>.
	   * @throws  UnsupportedEncodingException if the charset is not supported.
	   */
	  static String encode(String s, String enc)
	    throws UnsupportedEncodingException {

		StringBuffer out = new StringBuffer(s.length());
		CharArrayWriter writer = new CharArrayWriter();
		// A null s fails on the line above, and a null enc fails here before any charset lookup.
		Objects.requireNonNull(enc, "charsetName");
		Charset charset;
		boolean needToChange = false;

		// Both charset lookup failures surface as UnsupportedEncodingException.
		try {
			charset = Charset.forName(enc);
		} catch (IllegalCharsetNameException e) {
			throw new UnsupportedEncodingException(enc);
		} catch (UnsupportedCharsetException e) {
			throw new UnsupportedEncodingException(enc);
		}
		
		int c; 

		for (int i=0; i < s.length();) {
		    c = (int) s.charAt(i);
		    if (dontNeedEncoding.get(c)) {
			if (c == ' ') {
				c = '+';
				needToChange = true;
			}
			out.append((char)c);
			i++;
		    } else {
			// convert to external encoding before hex conversion
			do {
		         writer.write(c);
			    /*
			     * If this character represents the start of a Unicode
			     * surrogate pair, then pass in two characters. It's not
			     * clear what should be done if a bytes reserved in the
			     * surrogate pairs range occurs outside of a legal
			     * surrogate pair. For now, just treat it as if it were
			     * any other character.
			     */
			    if (c >= 0xD800 && c <= 0xDBFF) {
				// A high surrogate consumes the following low surrogate only if one is present.
				if ( (i+1) < s.length()) {
				    int d = (int) s.charAt(i+1);
				    if (d >= 0xDC00 && d <= 0xDFFF) {
					writer.write(d);
					i++;
				    }
				}
			    }
			    i++;
			} while (i < s.length() && !dontNeedEncoding.get((c = (int)s.charAt(i))));
				
				writer.flush();
				String str = new String(writer.toCharArray());
				// Example: "é" in UTF-8 gives bytes C3 A9, which are written as "%C3%A9".
				byte[] ba = str.getBytes(charset);
				int j = 0;
				while(j < ba.length){
					out.append('%');
					// The & 0xf masks away sign extension of negative bytes. For 0xC3 (-61), >> 4
					// gives -4, and masking gives 0xC.
					char ch = Character.forDigit(ba[j] >> 4 & 0xf, 16);
					// use uppercase letters in the hex value
					if (Character.isLetter(ch)) {
						// Subtracting 32 turns 'a' to 'f' into 'A' to 'F'.
						ch -= caseDiff;
					}
					out.append(ch);
					ch = Character.forDigit(ba[j] & 0xf, 16);
					if (Character.isLetter(ch)) {
						ch -= caseDiff;
					}
					out.append(ch);
					j++;
				}
				// Empties the buffer so the next run starts fresh.
				writer.reset();
				needToChange = true;
			 }
		    }
		// When nothing was changed, the input string itself is returned.
		return (needToChange ? out.toString() : s);
	  }
	  
}

package com.beltanex.watchmate.ui.radar;

import android.text.Spannable;
import android.text.SpannableString;

/**
 * Supports the setting of style on a line or group of lines of text within a text comprised of
 * multiple lines of text.
 */
class StyleLines {

  private final Spannable mSpannable;
  private final int[] lineStarts;

  /**
   * lineStarts holds each line's start offset, then text.length(), then -1 in unused slots. For
   * "ab\ncd" with lineCount 2 it is {0, 3, 5}. lineCount must be at least one more than the
   * newline count, or the array overflows.
   */
  StyleLines(CharSequence text, int lineCount) {
    lineStarts = new int[lineCount + 1];
    lineStarts[0] = 0;
    int ix = 1;
    // The last character is skipped, so a trailing newline does not open an empty extra line.
    for (int i = 0; i < text.length() - 1; i++) {
      if (text.charAt(i) == '\n')
        lineStarts[ix++] = i + 1;
    }
    lineStarts[ix++] = text.length();
    while (ix < lineStarts.length)
      lineStarts[ix++] = -1;
    mSpannable = new SpannableString(text);
  }

  /**
   * Styles one line, including its newline. A firstLine of lineCount or more throws; a line whose
   * end slot is -1 gets no span.
   */
  StyleLines setSpan(Object what, int firstLine) {
    int lastLine = firstLine + 1;

    if (lastLine >= lineStarts.length) {
      throw new IndexOutOfBoundsException();
    }

    int start = lineStarts[firstLine];
    int stop = lineStarts[lastLine];
    if (stop != -1)
      mSpannable.setSpan(what, start, stop, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    return this;
  }

  Spannable getSpannable() {
    return mSpannable;
  }
}

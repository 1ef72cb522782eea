package crush.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * This class is for reading an InputStream one object at a time. Each object is preceded by
 * a length, followed by a ":", followed by a string naming the model classes, and then the
 * json encoding of that length. After a header has been read, read() returns -1 until
 * {@link #resetAfterPreamble()} is called.
 *
 * Closing this stream closes the underlying InputStream.
 *
 */
public class JsonObjectScanner
	extends InputStream {


	private int mLocalCount;
	private boolean mEod = false;
	private StringBuilder mLengthString = new StringBuilder();
	private StringBuilder mClassesString = new StringBuilder();
	private StringBuilder mJsonEncoding = new StringBuilder();
	private StringBuilder mCurrentLineBuffer = new StringBuilder();
	/**
	 * Ring of the last three complete lines read, kept only for dumpDiagnosticsLines.
	 */
	private String[] mLines = new String[3];
	private int mLinesPos = 0;
	private final InputStream mIn;
	private String mModelClass;
	private int mPeek;


	public JsonObjectScanner(InputStream in) {
		mIn = in;
	}


	public String getJsonEncoding() {
		return mJsonEncoding.toString();
	}


	public String getModelClass() {
		return mModelClass;
	}


	/**
	 * Clears the end-of-data state set after a header has been read,
	 * so that the following object can be read.
	 */
	public void resetAfterPreamble() {
		mEod = false;
	}


	/**
	 * @return true iff the bytes are going to be parsed as a list (instead of an object)
	 */
	public boolean isArray() {
		return ('[' == mPeek);
	}


	public void dumpDiagnosticsLines(PrintStream out) {
		for (String s : mLines) {
			if (s != null) {
				out.println(s);
			}
		}
	}


	@Override
	public void close()
			throws IOException {
		super.close();
		mIn.close();
	}


	@Override
	public int read()
			throws IOException {
		if (mEod) {
			return -1;
		} else {
			int c;
			// The character that ended the classes string is the first body character. The body
			// buffer restarts here.
			if (mPeek > 0) {
				c = mPeek;
				mPeek = 0;
				mJsonEncoding = new StringBuilder();
			} else {
				c = safeRead();
				if (c == -1) {
					throw new IOException("Unexpected EOD");
				}
			}
			// mLocalCount is the number of body characters left, counted as single bytes. For
			// example, "7:X{"a":1}" returns the 7 characters of {"a":1}, then -1.
			if (--mLocalCount >= 0) {
				mJsonEncoding.append((char) c);
				return c;
			} else if (c == -1) {
				return -1;
			}
			// skip whitespace before the length of the next object
			while (Character.isWhitespace(c)) {
				c = safeRead();
			}
			mLengthString.setLength(0);
			int i = 0;
			// At most 1024 characters are read before ':'. A length of more than 32 characters is
			// rejected.
			while (c != ':' && i < 1024) {
				mLengthString.append((char) c);
				c = safeRead();
				i++;
			}
			if (mLengthString.length() > 32) {
				throw new IOException("Bad length (too long)" + mLengthString.toString());
			}
			try {
				mLocalCount = Integer.parseInt(mLengthString.toString());
			} catch (NumberFormatException nfe) {
				throw new IOException("Bad length " + mLengthString.toString());
			}
			mClassesString.setLength(0);
			i = 0;
			// Get the classes string. Note that it might terminate with the start of a message...
			c = safeRead();
			// The classes end at '{', '[' or '!'. That character is kept in mPeek for isArray()
			// and the next read().
			while (c != '{' && c != '[' && c != '!' && i < 1024) {
				mClassesString.append((char) c);
				c = safeRead();
				i++;
			}
			mPeek = c;
			if (mClassesString.length() > 256) {
				throw new IOException("Bad classes (too long)" + mClassesString.toString());
			}
			mModelClass = mClassesString.toString();
			// -1 ends this header until resetAfterPreamble() is called.
			mEod = true;
			return -1;
		}
	}


	private int safeRead()
			throws IOException {
		int c = mIn.read();
		// End of the underlying stream is always an IOException, even between objects.
		if (c == -1) {
			throw new IOException("Unexpected EOD");
		} else if (c == '\n') {
			mLines[mLinesPos] = mCurrentLineBuffer.toString();
			mLinesPos = (mLinesPos + 1) % mLines.length;
			mCurrentLineBuffer = new StringBuilder();
		} else {
			mCurrentLineBuffer.append((char) c);
		}
		return c;
	}

}

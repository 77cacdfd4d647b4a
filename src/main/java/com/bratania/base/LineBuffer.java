package com.bratania.base;

public class LineBuffer {

	private byte[] mBuffer = new byte[32768];

	private int mWriteIndex = 0;
	private int mReadIndex  = 0;

	public byte peekByte( int pos ) {
		if (pos >= 0 && pos < available()) {
			return mBuffer[mReadIndex + pos];
		}
		return 0;
	}

	public int readBytes( byte[] b, int size ) {
		if (size >= available()) {
			size = available();
		}
		System.arraycopy( mBuffer, mReadIndex, b, 0, size );
		mReadIndex += size;
		return size;
	}

	public int readLine( byte[] b ) {

		//read line to b, return size,return -1 for error

		if (available() <= 0) {
			return -1;
		}

		// lines of 2000 bytes or more are rejected
		int i = indexOf((byte) '\n');
		if (i == -1) {
			i = indexOf((byte) '\r');
		}

		if (i != -1 && i < 2000) {
			readBytes(b, i + 1);
			if (i > 0 && b[i - 1] == '\r') {
				b[i] = 0;
				i--;
			}
			b[i] = 0;
		} else {
			i = -1;
		}

		return i;
	}

	public int indexOf( byte b ) {
		return indexOf(b,0);
	}

	public int indexOf( byte b, int startIndex ) {

		int i = -1;
		int c;

		for (c = startIndex; c < available(); c++) {
			if (mBuffer[mReadIndex + c] == b) {
				i = c;
				break;
			}
		}

		return i;
	}

	public int skip( int size ) {
		if (size > available()) {
			mReadIndex = 0;
			mWriteIndex = 0;
			return 0;
		}
		mReadIndex += size;
		return size;
	}

	// append to buffer, returns false when the data does not fit
	public Boolean write( byte[] b, int size ) {

		compact();

		if (mWriteIndex + size > 32768) {
			return false;
		}

		System.arraycopy( b, 0, mBuffer, mWriteIndex, size );

		mWriteIndex += size;

		return true;
	}

	public int available() {
		return mWriteIndex - mReadIndex;
	}

	// bytes held, read or not
	public int size() {
		return mWriteIndex;
	}

	// reads again from the start (a buffer filled once, as DumpFileUtil.readFile fills it)
	public void rewind() {
		mReadIndex = 0;
	}

	// next UTF-8 text line without its line end, null at the end; trim drops outer blanks,
	// skipEmpty skips lines that are then empty
	public String nextLine( boolean trim, boolean skipEmpty ) {
		while (available() > 0) {
			int i = indexOf((byte) '\n');
			int size = i == -1 ? available() : i;
			String line = new String(mBuffer, mReadIndex, size, java.nio.charset.StandardCharsets.UTF_8);
			mReadIndex += i == -1 ? size : size + 1;
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			if (trim) {
				line = line.trim();
			}
			if (!skipEmpty || !line.isEmpty()) {
				return line;
			}
		}
		return null;
	}

	// the line nextLine would return, left unread
	public String peekLine( boolean trim, boolean skipEmpty ) {
		int readIndex = mReadIndex;
		String line = nextLine(trim, skipEmpty);
		mReadIndex = readIndex;
		return line;
	}

	private int compact() {

		if (mReadIndex == 0 || mBuffer == null) return 0;
		int c = mWriteIndex - mReadIndex;
		System.arraycopy(mBuffer, mReadIndex, mBuffer, 0, c);
		mReadIndex = 0;
		mWriteIndex = c;
		return mWriteIndex;
	}
}

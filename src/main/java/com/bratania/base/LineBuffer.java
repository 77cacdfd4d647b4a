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

	private int compact() {

		if (mReadIndex == 0 || mBuffer == null) return 0;
		int c = mWriteIndex - mReadIndex;
		System.arraycopy(mBuffer, mReadIndex, mBuffer, 0, c);
		mReadIndex = 0;
		mWriteIndex = c;
		return mWriteIndex;
	}
}

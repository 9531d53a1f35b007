/*
 * Lists the negative codes that appear in a FileOffsets field when no offset could be found; each
 * carries its long code.
 */
package hec.io;

/**
 * Codes given in place of a file offset; valid offsets are never negative.
 */
public enum FileOffsetError
{
	INVALID_ARGUMENTS(-1);

	private final long _errorCode;

	FileOffsetError(long errorCode)
	{
		_errorCode = errorCode;
	}

	public long getErrorCode()
	{
		return _errorCode;
	}
}

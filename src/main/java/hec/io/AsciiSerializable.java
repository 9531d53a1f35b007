/*
 * One call reads a field's value and the other sets it, returning a boolean.
 */
package hec.io;

import java.lang.reflect.Field;

/**
 * An object whose fields an ASCII writer and reader reach through the object itself.
 */
public interface AsciiSerializable
{
	Object getFieldObject(Field fld);

	boolean setFieldObject(Field fld, Object fobj);
}

/*
 * Client-side proxy for the RmiFile remote interface. Each interface method packs its arguments
 * into an Object array, boxing primitives, and hands them to the inherited RemoteRef together with
 * a cached reflective Method and a fixed method hash; the RemoteRef carries out the call. Those
 * Method objects come from the static initializer, which must finish before any call can run. It
 * looks each one up on the interface by name and exact parameter types, loading the needed Class
 * objects through loadClass and caching them in static fields. Results come back as Object and are
 * cast or unboxed to the declared return type. Declared and runtime exceptions are rethrown
 * unchanged, and any other checked exception is wrapped in UnexpectedException.
 */
package hec.server;

import hec.csinterface.RmiFile;
import hec.csinterface.RmiFileCallBack;
import hec.io.FileLock;
import hec.io.RmiFileInfo;
import hec.io.RmiFileSizeInfo;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

/**
 * Final stub whose only per-instance state is the RemoteRef inherited from RemoteStub and set by
 * the constructor. All instances share the static Method table, so any number of stubs for
 * different remote objects use the same lookups.
 */
public final class RmiFileImpl_Stub extends RemoteStub implements RmiFile
{

    /**
     * Sends one FileLock and unboxes the Boolean reply. The catch order matters: RuntimeException
     * and RemoteException are caught before Exception, so they are not swallowed into
     * UnexpectedException.
     */
    public boolean addLock ( FileLock lock ) throws RemoteException
    {
        try {
            // The array order must match the parameter list used when addLockMethod was resolved;
            // here that is a single FileLock.
            Object args[] = {
                lock
            };
            // Passes this stub as the Remote target, along with the cached Method, the arguments
            // and the method hash that names addLock(FileLock) to the remote side. If the
            // interface signature changes, the lookup and this hash must change with it.
            Object result = ref.invoke(this, addLockMethod, args, 5793708319848762946L);
            // The cast and unboxing happen inside the try. A ClassCastException from a reply that
            // is not a Boolean, or a NullPointerException from a null reply, is therefore caught
            // by the RuntimeException clause and rethrown unchanged.
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            // Unchecked exceptions, including those from the cast just above, pass through
            // untouched.
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            // UnexpectedException is itself a RemoteException, so wrapping keeps the declared
            // throws clause true for checked exceptions that invoke may raise but the interface
            // does not declare.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends the user string as the single argument. A null user becomes a null array element
     * rather than an empty array.
     */
    public void addRefCount ( String user ) throws RemoteException
    {
        try {
            Object args[] = {
                user
            };
            // The reply is discarded because the interface method is void.
            ref.invoke(this, addRefCountMethod, args, 8826492736806029534L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * A no-argument remote call, which passes null instead of an empty array as the argument list.
     */
    public void append ( ) throws RemoteException
    {
        try {
            // The null argument array matches the empty parameter list resolved for appendMethod.
            ref.invoke(this, appendMethod, null, -1554328070665154770L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends the whole byte array as the one argument of a single call, so the full array travels
     * in that one invocation. The Boolean reply is unboxed.
     */
    public boolean appendByteArray ( byte bytes[] ) throws RemoteException
    {
        try {
            Object args[] = {
                bytes
            };
            Object result = ref.invoke(this, appendByteArrayMethod, args, 2330020848627142398L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Overload that adds a flag after the bytes. It uses its own Method and hash, so the remote
     * side can tell it apart from the one-argument appendByteArray.
     */
    public boolean appendByteArray ( byte bytes[], boolean compressed ) throws RemoteException
    {
        try {
            // The flag is boxed through the shared Boolean.TRUE and Boolean.FALSE constants. The
            // bytes-then-flag order matches the (byte[], boolean) signature looked up in the
            // static block.
            Object args[] = {
                bytes, compressed ? Boolean.TRUE : Boolean.FALSE
            };
            // This must use appendByteArrayFlaggedMethod and not appendByteArrayMethod. Pairing
            // either Method with the other overload's argument count or hash would send a call
            // that does not match.
            Object result = ref.invoke(this, appendByteArrayFlaggedMethod, args, 6237784092049065395L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * No-argument query whose Boolean reply is unboxed to a primitive.
     */
    public boolean canReadFile ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, canReadFileMethod, null, -2759198530520861442L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Same shape as canReadFile, with its own Method and hash.
     */
    public boolean canWriteFile ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, canWriteFileMethod, null, 479118157508661101L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Turns a checked ClassNotFoundException into a NoClassDefFoundError. Because that is an
     * Error, it escapes the static initializer's NoSuchMethodException handler and fails class
     * setup directly, keeping only the message of the original exception.
     */
    static Class loadClass ( String className )
    {
        try {
            // Uses the one-argument Class.forName, which loads through the defining loader of this
            // stub class and initializes the class it loads.
            return Class.forName(className);
        } catch ( ClassNotFoundException classnotfoundexception ) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Declares IOException, so the middle catch is for IOException. RemoteException is a subclass
     * of IOException, so remote failures are still rethrown as is rather than wrapped.
     */
    public void close ( ) throws IOException, RemoteException
    {
        try {
            ref.invoke(this, closeMethod, null, -4742752445160157748L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( IOException ioexception ) {
            // Covers both RemoteException and any other IOException coming back from the remote
            // call.
            throw ioexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Overload of close that takes a user name. It is resolved separately as closeNamedMethod with
     * a String parameter.
     */
    public void close ( String user ) throws IOException, RemoteException
    {
        try {
            Object args[] = {
                user
            };
            // The hash differs from the one used by the no-argument close, which is how the two
            // overloads are kept apart on the wire.
            ref.invoke(this, closeNamedMethod, args, 1258543487960420524L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( IOException ioexception ) {
            throw ioexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Combines the IOException handling of close with a Boolean reply. The FileLock is sent as the
     * one argument.
     */
    public boolean closeAndUnlock ( FileLock lock ) throws IOException, RemoteException
    {
        try {
            Object args[] = {
                lock
            };
            Object result = ref.invoke(this, closeAndUnlockMethod, args, 3771509753380843112L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( IOException ioexception ) {
            throw ioexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Returns the reply cast to Serializable. A null reply passes through the cast as null, and a
     * reply that is not Serializable raises ClassCastException, which is rethrown.
     */
    public Serializable createFileHandle ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, createFileHandleMethod, null, 432126203073323976L);
            return (Serializable) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Boolean query, unboxed the same way as canReadFile.
     */
    public boolean fileExists ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, fileExistsMethod, null, -8684110795689600705L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * The long result comes back boxed as a Long and is unboxed here. A reply of any other wrapper
     * type would fail the cast.
     */
    public long fileSize ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, fileSizeMethod, null, -4951048564699304467L);
            return ((Long) (result)).longValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Boolean query with no arguments.
     */
    public boolean fmkdirs ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, fmkdirsMethod, null, 8718844999168607465L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * The String reply is cast directly, so a null from the remote side comes back as null.
     */
    public String getAbsolutePath ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getAbsolutePathMethod, null, 3619460732945937771L);
            return (String) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Whole-content read with no arguments. The returned array is whatever the reply holds, cast
     * to byte[].
     */
    public byte[] getByteArray ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getByteArrayMethod, null, -5672782958074669228L);
            return (byte[]) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Ranged read. For example, off 1024 and len 512 are sent as the array {Long 1024, Integer
     * 512}, matching the (long, int) signature of getByteArrayRangeMethod.
     */
    public byte[] getByteArray ( long off, int len ) throws RemoteException
    {
        try {
            Object args[] = {
                new Long(off), new Integer(len)
            };
            // Uses the range Method and hash, not the no-argument getByteArray ones.
            Object result = ref.invoke(this, getByteArrayRangeMethod, args, 9109137253760260765L);
            return (byte[]) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Ranged read with a trailing flag; three arguments are sent in offset, length, flag order.
     */
    public byte[] getByteArray ( long off, int len, boolean zip ) throws RemoteException
    {
        try {
            // A false flag is still sent explicitly as Boolean.FALSE, because the resolved
            // signature always expects three arguments.
            Object args[] = {
                new Long(off), new Integer(len), zip ? Boolean.TRUE : Boolean.FALSE
            };
            Object result = ref.invoke(this, getByteArrayRangeFlaggedMethod, args, -308413023163321583L);
            return (byte[]) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Whole-content read with only the flag. It is resolved as getByteArray(boolean), which is
     * distinct from all three other getByteArray overloads.
     */
    public byte[] getByteArray ( boolean zip ) throws RemoteException
    {
        try {
            Object args[] = {
                zip ? Boolean.TRUE : Boolean.FALSE
            };
            Object result = ref.invoke(this, getByteArrayFlaggedMethod, args, 3427084003088114342L);
            return (byte[]) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * The int reply arrives as an Integer and is unboxed.
     */
    public int getCallBackCount ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getCallBackCountMethod, null, -5701210399903597181L);
            return ((Integer) (result)).intValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * The long reply arrives as a Long and is unboxed, like fileSize.
     */
    public long getCheckSum ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getCheckSumMethod, null, -8407872071240318323L);
            return ((Long) (result)).longValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * String query with no arguments; null passes through.
     */
    public String getEditLockedBy ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getEditLockedByMethod, null, 3044408149106281782L);
            return (String) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Casts the reply to RmiFileInfo; a reply of another type raises ClassCastException, which is
     * rethrown.
     */
    public RmiFileInfo getFileInfo ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getFileInfoMethod, null, -6798581281246888430L);
            return (RmiFileInfo) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * String query with no arguments.
     */
    public String getFileName ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getFileNameMethod, null, 2060938455315091100L);
            return (String) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Casts the reply to RmiFileSizeInfo, in the same way as getFileInfo.
     */
    public RmiFileSizeInfo getFileSizeInfo ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getFileSizeInfoMethod, null, -3890582942181149036L);
            return (RmiFileSizeInfo) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * String query with no arguments.
     */
    public String getHostAndPort ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getHostAndPortMethod, null, -8626274478044183411L);
            return (String) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Boolean query; the reply is unboxed.
     */
    public boolean getIsDirectory ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getIsDirectoryMethod, null, -5569893925630467748L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Boolean query; the reply is unboxed.
     */
    public boolean getIsFile ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getIsFileMethod, null, 7626108438667616249L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends the user string and unboxes an Integer reply to int.
     */
    public int getLocked ( String user ) throws RemoteException
    {
        try {
            Object args[] = {
                user
            };
            Object result = ref.invoke(this, getLockedMethod, args, 6226447066630419219L);
            return ((Integer) (result)).intValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * String query with no arguments.
     */
    public String getLockedBy ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getLockedByMethod, null, 5286113507560349541L);
            return (String) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Returns a raw Vector. Element types are not checked here, so callers must cast each element
     * themselves.
     */
    public Vector getLockers ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getLockersMethod, null, 2823357457360121129L);
            return (Vector) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Returns a Vector, unlike refCount, which returns an int; the two are separate remote methods
     * with separate hashes.
     */
    public Vector getRefCount ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getRefCountMethod, null, 1848173773094995701L);
            return (Vector) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * String query with no arguments.
     */
    public String getRelativePath ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getRelativePathMethod, null, -1614798457657027061L);
            return (String) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * String query with no arguments.
     */
    public String getTruePath ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getTruePathMethod, null, 4444881323035145523L);
            return (String) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * String query with no arguments.
     */
    public String getUser ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, getUserMethod, null, -5511863242770432035L);
            return (String) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends the FileLock and unboxes the Boolean reply.
     */
    public boolean isLockableBy ( FileLock lock ) throws RemoteException
    {
        try {
            Object args[] = {
                lock
            };
            Object result = ref.invoke(this, isLockableByMethod, args, -8960183774980352717L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * No-argument Boolean query, separate from isLockableBy and getLocked.
     */
    public boolean isLocked ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, isLockedMethod, null, -2216507720426532093L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * String query with no arguments.
     */
    public String lnSeparator ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, lnSeparatorMethod, null, 7297370105066904980L);
            return (String) result;
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * The long reply is unboxed from a Long.
     */
    public long modifiedTime ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, modifiedTimeMethod, null, -8919945610946382386L);
            return ((Long) (result)).longValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Overloads Object.notify by parameter. A call to notify() with no arguments still reaches the
     * final monitor method of Object, and only notify(String) goes to the remote side.
     */
    public void notify ( String message ) throws RemoteException
    {
        try {
            Object args[] = {
                message
            };
            // notifyMethod was resolved on the interface with a String parameter, so it names the
            // interface method and not the Object one.
            ref.invoke(this, notifyMethod, args, 8969121616025488859L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * No-argument void call, shaped like append.
     */
    public void overwrite ( ) throws RemoteException
    {
        try {
            ref.invoke(this, overwriteMethod, null, 5864852603533110347L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Returns an int unboxed from an Integer, unlike getRefCount, which returns a Vector.
     */
    public int refCount ( ) throws RemoteException
    {
        try {
            Object result = ref.invoke(this, refCountMethod, null, -240935537341092172L);
            return ((Integer) (result)).intValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends the callback object as the one argument. How it travels depends on its own type, since
     * the stub passes it unchanged.
     */
    public void removeCallBack ( RmiFileCallBack callBack ) throws RemoteException
    {
        try {
            Object args[] = {
                callBack
            };
            ref.invoke(this, removeCallBackMethod, args, 3081175972546844844L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends the user string and unboxes the Boolean reply.
     */
    public boolean removeRefCount ( String user ) throws RemoteException
    {
        try {
            Object args[] = {
                user
            };
            Object result = ref.invoke(this, removeRefCountMethod, args, 7352146145255898180L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends the whole array in one call and unboxes the Boolean reply, like appendByteArray.
     */
    public boolean setByteArray ( byte bytes[] ) throws RemoteException
    {
        try {
            Object args[] = {
                bytes
            };
            Object result = ref.invoke(this, setByteArrayMethod, args, -3163443643697794629L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Overload with a trailing flag, resolved as setByteArray(byte[], boolean).
     */
    public boolean setByteArray ( byte bytes[], boolean compressed ) throws RemoteException
    {
        try {
            // Arguments are bytes first, then the boxed flag, matching the resolved parameter
            // order.
            Object args[] = {
                bytes, compressed ? Boolean.TRUE : Boolean.FALSE
            };
            Object result = ref.invoke(this, setByteArrayFlaggedMethod, args, 686012255747820863L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Overload taking an RmiFileCallBack. Java picks between this and the Serializable overload
     * from the static type of the argument at the call site, not from its runtime type.
     */
    public void setCallBack ( RmiFileCallBack callBack ) throws RemoteException
    {
        try {
            Object args[] = {
                callBack
            };
            ref.invoke(this, setCallBackMethod, args, 2057172711128848530L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * The Serializable overload, resolved separately as setCallBackSerializableMethod with its own
     * hash.
     */
    public void setCallBack ( Serializable callbackHandle ) throws RemoteException
    {
        try {
            Object args[] = {
                callbackHandle
            };
            ref.invoke(this, setCallBackSerializableMethod, args, -5906839306237642558L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * The time is boxed into a Long to fill the single long parameter.
     */
    public boolean setLastModified ( long time ) throws RemoteException
    {
        try {
            Object args[] = {
                new Long(time)
            };
            Object result = ref.invoke(this, setLastModifiedMethod, args, -2327540741785359414L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends the user string; the void reply is ignored.
     */
    public void setUser ( String user ) throws RemoteException
    {
        try {
            Object args[] = {
                user
            };
            ref.invoke(this, setUserMethod, args, 289173936531468249L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends the FileLock and unboxes the Boolean reply.
     */
    public boolean unlock ( FileLock lock ) throws RemoteException
    {
        try {
            Object args[] = {
                lock
            };
            Object result = ref.invoke(this, unlockMethod, args, -4002910917748305712L);
            return ((Boolean) (result)).booleanValue();
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( RemoteException remoteexception ) {
            throw remoteexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * The position is boxed into a Long ahead of the byte array, matching (long, byte[]).
     * IOException and its RemoteException subclass are rethrown as is.
     */
    public void writeBytes ( long bytePos, byte bytes[] ) throws IOException, RemoteException
    {
        try {
            // Order matters: swapping the two elements would no longer match the resolved
            // parameter types.
            Object args[] = {
                new Long(bytePos), bytes
            };
            ref.invoke(this, writeBytesMethod, args, 6725831263392571154L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( IOException ioexception ) {
            throw ioexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * The float is boxed into a Float after the Long position, matching (long, float). It follows
     * the same IOException path as writeBytes.
     */
    public void writeFloat ( long bytePos, float f ) throws IOException, RemoteException
    {
        try {
            Object args[] = {
                new Long(bytePos), new Float(f)
            };
            ref.invoke(this, writeFloatMethod, args, 1309565478278383246L);
        } catch ( RuntimeException runtimeexception ) {
            throw runtimeexception;
        } catch ( IOException ioexception ) {
            throw ioexception;
        } catch ( Exception exception ) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * The only constructor. It hands the reference to RemoteStub, which keeps it in the ref field
     * that every method above uses.
     */
    public RmiFileImpl_Stub ( RemoteRef remoteref )
    {
        super(remoteref);
    }

    /**
     * Serialization version of the stub. It must agree between the sending and receiving side
     * whenever the stub itself is serialized.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Each Method field is written once by the static initializer and then only read by the call
     * sites. A field left null would break only the call that uses it.
     */
    private static Method addLockMethod;

    private static Method addRefCountMethod;

    private static Method appendMethod;

    private static Method appendByteArrayMethod;

    private static Method appendByteArrayFlaggedMethod;

    private static Method canReadFileMethod;

    private static Method canWriteFileMethod;

    private static Method closeMethod;

    /**
     * Holds close(String); closeMethod holds the no-argument close.
     */
    private static Method closeNamedMethod;

    private static Method closeAndUnlockMethod;

    private static Method createFileHandleMethod;

    private static Method fileExistsMethod;

    private static Method fileSizeMethod;

    private static Method fmkdirsMethod;

    private static Method getAbsolutePathMethod;

    private static Method getByteArrayMethod;

    /**
     * Holds getByteArray(long, int); the names of the following fields mark the added flag
     * parameters.
     */
    private static Method getByteArrayRangeMethod;

    /**
     * Holds getByteArray(long, int, boolean).
     */
    private static Method getByteArrayRangeFlaggedMethod;

    /**
     * Holds getByteArray(boolean).
     */
    private static Method getByteArrayFlaggedMethod;

    private static Method getCallBackCountMethod;

    private static Method getCheckSumMethod;

    private static Method getEditLockedByMethod;

    private static Method getFileInfoMethod;

    private static Method getFileNameMethod;

    private static Method getFileSizeInfoMethod;

    private static Method getHostAndPortMethod;

    private static Method getIsDirectoryMethod;

    private static Method getIsFileMethod;

    private static Method getLockedMethod;

    private static Method getLockedByMethod;

    private static Method getLockersMethod;

    private static Method getRefCountMethod;

    private static Method getRelativePathMethod;

    private static Method getTruePathMethod;

    private static Method getUserMethod;

    private static Method isLockableByMethod;

    private static Method isLockedMethod;

    private static Method lnSeparatorMethod;

    private static Method modifiedTimeMethod;

    private static Method notifyMethod;

    private static Method overwriteMethod;

    private static Method refCountMethod;

    private static Method removeCallBackMethod;

    private static Method removeRefCountMethod;

    private static Method setByteArrayMethod;

    private static Method setByteArrayFlaggedMethod;

    private static Method setCallBackMethod;

    /**
     * Holds setCallBack(Serializable); setCallBackMethod holds the RmiFileCallBack overload.
     */
    private static Method setCallBackSerializableMethod;

    private static Method setLastModifiedMethod;

    private static Method setUserMethod;

    private static Method unlockMethod;

    private static Method writeBytesMethod;

    private static Method writeFloatMethod;

    /**
     * Class caches that start as null and are filled the first time the static initializer needs
     * them. After that, each repeated lookup reuses the cached value instead of loading again.
     */
    static Class rmiFileClass;

    static Class fileLockClass;

    static Class stringClass;

    /**
     * Filled from the name "[B", the form Class.forName takes for a primitive byte array type.
     */
    static Class byteArrayClass;

    static Class rmiFileCallBackClass;

    static Class serializableClass;

    // Resolve the remote interface methods once; each call site passes its method hash to the remote ref.
    static 
    {
        // Each assignment first tests the cached Class and loads it only when it is still null.
        // Repeating that expression on every line therefore loads each Class once.
        try {
            // getMethod matches the name and exact parameter types, here a single FileLock. A
            // mismatch throws NoSuchMethodException.
            addLockMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("addLock", new Class[] {
                fileLockClass != null ? fileLockClass : (fileLockClass = loadClass("hec.io.FileLock"))
            });
            addRefCountMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("addRefCount", new Class[] {
                stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            // An empty Class array selects the overload with no parameters.
            appendMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("append", new Class[0]);
            // byteArrayClass is loaded here on its first use, and later lines reuse the cached
            // value.
            appendByteArrayMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("appendByteArray", new Class[] {
                byteArrayClass != null ? byteArrayClass : (byteArrayClass = loadClass("[B"))
            });
            // Boolean.TYPE is the primitive boolean class, not Boolean. Only an interface method
            // declared with a primitive boolean parameter matches.
            appendByteArrayFlaggedMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("appendByteArray", new Class[] {
                byteArrayClass != null ? byteArrayClass : (byteArrayClass = loadClass("[B")), Boolean.TYPE
            });
            canReadFileMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("canReadFile", new Class[0]);
            canWriteFileMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("canWriteFile", new Class[0]);
            closeMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("close", new Class[0]);
            // Same name as the line above but with a String parameter, which is how the two close
            // overloads end up in different fields.
            closeNamedMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("close", new Class[] {
                stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            closeAndUnlockMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("closeAndUnlock", new Class[] {
                fileLockClass != null ? fileLockClass : (fileLockClass = loadClass("hec.io.FileLock"))
            });
            createFileHandleMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("createFileHandle", new Class[0]);
            fileExistsMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("fileExists", new Class[0]);
            fileSizeMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("fileSize", new Class[0]);
            fmkdirsMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("fmkdirs", new Class[0]);
            getAbsolutePathMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getAbsolutePath", new Class[0]);
            getByteArrayMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getByteArray", new Class[0]);
            // Long.TYPE and Integer.TYPE stand for primitive long and int, matching the offset and
            // length parameters.
            getByteArrayRangeMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getByteArray", new Class[] {
                Long.TYPE, Integer.TYPE
            });
            // Adds primitive boolean after long and int, selecting the three-parameter overload.
            getByteArrayRangeFlaggedMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getByteArray", new Class[] {
                Long.TYPE, Integer.TYPE, Boolean.TYPE
            });
            // Only a primitive boolean, selecting the flag-only overload.
            getByteArrayFlaggedMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getByteArray", new Class[] {
                Boolean.TYPE
            });
            getCallBackCountMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getCallBackCount", new Class[0]);
            getCheckSumMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getCheckSum", new Class[0]);
            getEditLockedByMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getEditLockedBy", new Class[0]);
            getFileInfoMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getFileInfo", new Class[0]);
            getFileNameMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getFileName", new Class[0]);
            getFileSizeInfoMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getFileSizeInfo", new Class[0]);
            getHostAndPortMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getHostAndPort", new Class[0]);
            getIsDirectoryMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getIsDirectory", new Class[0]);
            getIsFileMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getIsFile", new Class[0]);
            getLockedMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getLocked", new Class[] {
                stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            getLockedByMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getLockedBy", new Class[0]);
            getLockersMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getLockers", new Class[0]);
            getRefCountMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getRefCount", new Class[0]);
            getRelativePathMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getRelativePath", new Class[0]);
            getTruePathMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getTruePath", new Class[0]);
            getUserMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("getUser", new Class[0]);
            isLockableByMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("isLockableBy", new Class[] {
                fileLockClass != null ? fileLockClass : (fileLockClass = loadClass("hec.io.FileLock"))
            });
            isLockedMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("isLocked", new Class[0]);
            lnSeparatorMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("lnSeparator", new Class[0]);
            modifiedTimeMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("modifiedTime", new Class[0]);
            // Looked up with a String parameter, so it finds the interface notify(String) rather
            // than the final no-argument notify of Object.
            notifyMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("notify", new Class[] {
                stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            overwriteMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("overwrite", new Class[0]);
            refCountMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("refCount", new Class[0]);
            // rmiFileCallBackClass is loaded on first use here, and setCallBack below reuses it.
            removeCallBackMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("removeCallBack", new Class[] {
                rmiFileCallBackClass != null ? rmiFileCallBackClass : (rmiFileCallBackClass = loadClass("hec.csinterface.RmiFileCallBack"))
            });
            removeRefCountMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("removeRefCount", new Class[] {
                stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            setByteArrayMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("setByteArray", new Class[] {
                byteArrayClass != null ? byteArrayClass : (byteArrayClass = loadClass("[B"))
            });
            setByteArrayFlaggedMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("setByteArray", new Class[] {
                byteArrayClass != null ? byteArrayClass : (byteArrayClass = loadClass("[B")), Boolean.TYPE
            });
            setCallBackMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("setCallBack", new Class[] {
                rmiFileCallBackClass != null ? rmiFileCallBackClass : (rmiFileCallBackClass = loadClass("hec.csinterface.RmiFileCallBack"))
            });
            // Serializable is loaded by name. This distinguishes setCallBack(Serializable) from
            // the RmiFileCallBack overload above.
            setCallBackSerializableMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("setCallBack", new Class[] {
                serializableClass != null ? serializableClass : (serializableClass = loadClass("java.io.Serializable"))
            });
            setLastModifiedMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("setLastModified", new Class[] {
                Long.TYPE
            });
            setUserMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("setUser", new Class[] {
                stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            unlockMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("unlock", new Class[] {
                fileLockClass != null ? fileLockClass : (fileLockClass = loadClass("hec.io.FileLock"))
            });
            // The Long.TYPE position comes before the byte array, matching writeBytes(long,
            // byte[]).
            writeBytesMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("writeBytes", new Class[] {
                Long.TYPE, byteArrayClass != null ? byteArrayClass : (byteArrayClass = loadClass("[B"))
            });
            // Float.TYPE is primitive float, matching the float value parameter.
            writeFloatMethod = (rmiFileClass != null ? rmiFileClass : (rmiFileClass = loadClass("hec.csinterface.RmiFile"))).getMethod("writeFloat", new Class[] {
                Long.TYPE, Float.TYPE
            });
        } catch ( NoSuchMethodException nosuchmethodexception ) {
            // NoSuchMethodError is an Error, so it leaves the initializer as is. The class is then
            // unusable, and later attempts to use it fail with NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
}

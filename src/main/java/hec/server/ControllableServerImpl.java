/*
 * Provides a base for RMI servers that can be managed remotely. It records a start time, generates
 * a key pair, and answers remote queries about threads, memory, system properties and status. It
 * keeps a table of users whose logins are pushed to it by login servers, and it registers with
 * those servers as a login listener. Login-server URLs are derived from this server's own URL;
 * registration retries lookups and fills _registeredWithLoginServers, which isValidUserId and
 * needToRegisterWithLoginServers consult before retrying. Pause, resume and shutdown changes go to
 * registered listeners through one background executor, and ACL queries are delegated to
 * _aclServerProxy when it is set.
 */
package hec.server;

import com.google.common.flogger.FluentLogger;

import hec.csinterface.ControllableServer;
import hec.csinterface.ControllableServerEvent;
import hec.csinterface.ControllableServerListener;
import hec.csinterface.RmiLogin;
import hec.csinterface.RmiLoginListener;
import hec.io.LogPrintStream;
import hec.io.PeriodicLogger;
import hec.io.StatusObject;
import hec.lang.UserId;
import hec.lang.UserIdKey;
import hec.rmi.Naming;
import hec.rmi.proxy.AclServerProxy;
import hec.security.AclFile;
import hec.security.KeyPairFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import rma.util.RMAIO;
import rma.util.logging.OutputStreamLogger;

/**
   Basic services that allows us to manage an RMI server
remotely.
<br>
<br>
  This class is a base class for all RMI servers. <br>
It basically implements the ControllableServer interface.
 */
public abstract class ControllableServerImpl extends PortableRmiObject
implements ControllableServer, RmiLoginListener {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * Captured once in each constructor as Date.toString() output and never updated, so it gives
     * construction time in the JVM's default time zone.
     */
    private String _startTime; // time we were started.

    /**
     * Volatile because shutdown sets these on the calling thread while other threads read them;
     * shutdown also forces _paused to true.
     */
    protected volatile boolean _shuttingDown = false;
    protected volatile boolean _paused = false;

    /**
     * Assigned only by setupLogfile, so it stays null when the noSystemOutRedirect property turns
     * redirection off.
     */
    protected  LogPrintStream _logFileStream;



    /**
     * Maps a user id string to the UserIdKey pushed by a login server; a second login for the same
     * id replaces the earlier entry, so only the latest session id validates.
     */
    protected Hashtable _loggedInUsers=new Hashtable();
    /**
     * Stays null until the first successful registration creates it; null is read everywhere as
     * not registered, which is different from an empty list.
     */
    protected List _registeredWithLoginServers = null;

    /**
     * Defaults to true, which makes the shutdown thread end with System.exit(0); code that shares
     * the JVM has to set it false before shutting down.
     */
    protected transient boolean _startedFromMain=true;


    /**
     * Built once by setupAdminCmdList and wrapped as unmodifiable so later code cannot add or
     * remove admin commands.
     */
    protected Map _adminCmdTable;
    /**
     * Only the presence of a key matters here, because allowsUnsecuredCmd tests for a non-null
     * value.
     */
    protected Map _unsecuredCmdTable=new HashMap();

    protected AclServerProxy _aclServerProxy;

    /**
     * Filled by registerLoginListener(); while it is null, isValidUserId returns null without
     * trying to register.
     */
    protected List _loginUrls;


    /**
     * Limits the recursive retries in isValidUserId; with 3, the check runs at cnt 0 through 3,
     * and the call at cnt 4 returns null.
     */
    protected int _maxValidateUserCnt=3; // max number of times we will try and verify user with LoginServer


    /**
     * Created on the first add and guarded by this object's monitor, which the add, remove and
     * fireEvent methods all hold.
     */
    private Set<ControllableServerListener> controllableListenerSet;
    /**
     * Single-thread executor, so listeners receive events in the order they were fired; fireEvent
     * creates a new one if shutdown has stopped it.
     */
    private ExecutorService eventExecutor;

    /**
     * Null when generation fails; both key getters then return null.
     */
    private KeyPair _keypair;



    /**
     * A key generation failure is not fatal. The full stack trace is logged only when FINE is
     * enabled, otherwise a one-line warning with the message, and the server runs on without a key
     * pair.
     */
    private void initKeyPair()
    {
        try {
            _keypair = KeyPairFactory.generateKeyPair();
        } catch (GeneralSecurityException e) {
            Logger logger = Logger.getLogger(ControllableServerImpl.class.getName());
            String err = "Error generating public private key pair for encrypted server communications.";
            if(logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, err, e);
            } else {
                logger.warning(err + " Error is: " + e.getMessage());
            }
        }
    }

    /**
     * Any answer at all shows that the server takes remote calls; this command is listed in the
     * unsecured table.
     */
    @Override
    public boolean isAlive() throws RemoteException {
        return true;
    }

    @Override
    public PublicKey getPublicKey() {
        if(_keypair != null) {
            return _keypair.getPublic();
        }
        return null;
    }

    /**
     * Protected so that only subclasses can reach the private half; returns null when key
     * generation failed.
     */
    protected PrivateKey getPrivateKey() {
        if(_keypair != null) {
            return _keypair.getPrivate();
        }
        return null;
    }

    /**
     * Both constructors run the same steps in this order: record the start time, build the command
     * tables, generate the key pair, then start the periodic logger only if the PeriodicLogger.run
     * property is true.
     */
    public ControllableServerImpl() throws RemoteException {

        super();
        _startTime = (new Date()).toString();

        setupAdminCmdList();

        initKeyPair();

        possiblyStartPeriodicLogger();
    }

    /**
     * Same set-up as the no-argument constructor, with the port passed up to PortableRmiObject.
     */
    public ControllableServerImpl(int rmiPort)throws RemoteException {
        super(rmiPort);

        _startTime = (new Date()).toString();
        setupAdminCmdList();

        initKeyPair();
        possiblyStartPeriodicLogger();

    }

    /**
     * The early return stops a second call from adding the unsecured entries again. The admin
     * table maps command names to names, and the unsecured table is the set that
     * allowsUnsecuredCmd checks.
     */
    private void setupAdminCmdList() {

        if (_adminCmdTable != null)
            return;  // already set up.

        Map map=new HashMap();

        map.put("shutdown","shutdown");
        map.put("setPaused","setPaused");
        map.put("setAclFile","setAclFile");
        map.put("getAclFile","getAclFile");
        map.put("reloadAclFile","releadAclFile");

        _adminCmdTable=Collections.unmodifiableMap(map);

           // get array of unsecured cmds

        _unsecuredCmdTable.put("getJarVersions","getJarVersions");
        _unsecuredCmdTable.put("isAlive", "isAlive");
        _unsecuredCmdTable.put("getLoginServerUrlsRegisteredWith","getLoginServerUrlsRegisteredWith");
        _unsecuredCmdTable.put("getPublicServerStatus", "getPublicServerStatus");
    }

    /**
       Return our start time as a string.
       @return our time we started as string.
    */

    public String getControllableServerStartTime() {
        return _startTime;
    }

    /**
       Returns a list of thread names in ourself.
       @return a list of thread names in ourself.
     */

    @Override
    public String[] threadStatus()throws RemoteException {
        // Walks up from the current thread's group to the topmost ancestor, so the listing covers
        // every thread in the JVM rather than just this group.
        ThreadGroup root_group=null;
        ThreadGroup parent_group= Thread.currentThread().
            getThreadGroup().getParent();

        while (parent_group != null) {
            root_group=parent_group;
            parent_group=parent_group.getParent();
        }
        // Reached when the current thread's group has no parent; the method then returns null
        // rather than an array, so callers must allow for null.
        if (root_group == null) {
            System.out.println("threadStatus: null ThreadGroup parent");
            return null;
        }

        // activeCount is only an estimate, so enumerate may fill fewer slots than cnt; those slots
        // stay null in both arrays, and threads beyond the estimate are left out.
        int cnt=root_group.activeCount();
        Thread threads[]=new Thread[cnt];
        root_group.enumerate(threads,true);
        String threadInfo[]=new String[cnt];
        for (int i=0;i< threads.length;i++) {
            Thread thread=threads[i];
            if (thread == null)
                continue;
            // Each entry is a multi-line block such as "Name:main", " Priority:5", " Group:main"
            // and so on, one block per thread.
            threadInfo[i]="Name:"+thread.getName()+"\n";
            threadInfo[i]=threadInfo[i]+" Priority:"+thread.getPriority()+"\n";
            threadInfo[i]=threadInfo[i]+" Group:"+
                (thread.getThreadGroup() != null ? thread.getThreadGroup().getName() : "none")+"\n";
            threadInfo[i]=threadInfo[i]+" Alive:"+thread.isAlive()+"\n";
            threadInfo[i]=threadInfo[i]+" Daemon:"+thread.isDaemon()+"\n";
            threadInfo[i]=threadInfo[i]+" Interrupted:"+thread.isInterrupted()+"\n";
        }
        return threadInfo;
    }

    /**
       Called to shutdown the server from remote.
       @param shutDownType
       @param delaySeconds
       @return true if shutdown initiated.
     */
    public boolean shutdown(int shutDownType,int delaySeconds) throws RemoteException {
        // Returns false here, meaning no shutdown was started; the protected shutdown(int) below
        // is the code that actually stops the server.
        return false;
    }


    /**
       Get the status of the server.  Strings
       returned should be in the form "keyword: value"
     will be separated by newlines.  (eg "msg=Completed")
       There are some standard possibilities.  The statusTypes
       are statically defined in the ControllableServer.
     @param statusType
     @return status string
     */
    @Override
    public String getStatusString(int statusType)throws RemoteException {
      // Default answer for every statusType; subclasses that report status replace it.
      return "unknown";
    }
    /**
       Get the status of the server.
       Objects returned should be in the form
     StatusObject.
     @param statusType
     @return null
     */
    public StatusObject getStatusObject(int statusType)throws RemoteException {
      // Default returns null for every statusType, so callers must handle a missing status object.
      return null;
    }

    /**
       Set the system up paused.  This would be used
       to pause data gathering, but still allow browsing.
       Returns true if pause/unpause successful.
     @param pause
     @return true if paused.
     */
    @Override
    public boolean setPaused(boolean pause) throws RemoteException {
        // The flag is set before listeners are told, and true is always returned; listeners are
        // notified later on the executor thread.
        _paused = pause;
        if (pause) {
            firePauseEvent();
        } else {
            fireResumeEvent();
        }
        return true;
    }

    public boolean isPaused() {
        return _paused;
    }

    /**
     * The shutting-down event is fired first, carrying the original delay, so listeners hear of it
     * before the flags change. A negative delay is then replaced by 10 seconds: for -1 the thread
     * waits 10 seconds while the event still reports -1.
     */
    protected void shutdown(int waitSeconds) {

        fireShuttingDownEvent(waitSeconds);

        _shuttingDown = true;
        _paused=true;
        if (waitSeconds < 0)
            waitSeconds=10;  //can't shutdown now
        final int fWaitSeconds=waitSeconds;

        // The wait and teardown run on their own thread, so this method returns at once while the
        // server keeps running until the delay ends.
        Thread t=new Thread(new Runnable() {
                public void run() {
                    try {
                    Thread.sleep(fWaitSeconds*1000);
                    } catch (InterruptedException ex) {
                    }

                    // Teardown order: leave the login servers, unbind the name, force-unexport
                    // even with calls in progress, stop the event executor, then exit if started
                    // from main. Failures in unbinding and unexporting are ignored so that the
                    // later steps still run.
                    if (_registeredWithLoginServers != null)
                        deregisterLoginListener();

                    try {
                    System.out.println(getName()+" shutdown: shutting down");
                    unbindServer();
                    } catch (Exception e) {
                    }
                    try {
                    // stop listening for requests on this object
                    PortableRmiObject.unexportObject(ControllableServerImpl.this,true);
                    } catch (Exception ex) {
                    }
                    // Tasks already queued still run after shutdown(); a later fireEvent would
                    // create a new executor.
                    if (eventExecutor != null)
                        eventExecutor.shutdown();
                    if (_startedFromMain)
                        System.exit(0);
                    return;
                }
            }
           );
        t.start();

    }

    /**
       Set whether we called from a main started server.
       This distinction is made since we will attempt
     * to shutdown the jvm after shutting down the
       server.
       @param startedFromMain
    */

    public void setStartedFromMain(boolean startedFromMain) {
        _startedFromMain=startedFromMain;
    }

    public boolean isStartedFromMain() {
        return _startedFromMain;
    }

    /**
     * Sends both System.out and System.err into one rolling LogPrintStream, wrapped by
     * RmiUserPrintStream; setting noSystemOutRedirect to true keeps the original console streams.
     */
    public void setupLogfile(String defaultName) {
        if (Boolean.getBoolean("noSystemOutRedirect")) {
            return;
        }
        String logdir;
        String logName;
        String logTimeCycle;
        boolean timeIsLocal;

        logdir = System.getProperty("logfile.directory", "dated/logs");
        logdir = RMAIO.parsePathName(logdir);

        logName = defaultName;

        // If getName throws, logName keeps defaultName; otherwise the logfile.fileName property
        // wins and falls back to the server name.
        try {
            String serverName = getName();
            logName = System.getProperty("logfile.fileName", serverName);
        } catch (Exception e) {
            /* ignore this error */
        }

        logTimeCycle = System.getProperty("logfile.timeCycle", "dy");
        // Local time is the default; logfile.useUTC=true switches the stream to UTC.
        timeIsLocal = !Boolean.getBoolean("logfile.useUTC");

        System.out.println("setupLogfile(): dir=" + logdir + " name=" + logName + " cycle=" + logTimeCycle);
        _logFileStream = new LogPrintStream(logdir, logName, logTimeCycle, timeIsLocal, false);

        PrintStream ps=new PrintStream(_logFileStream);
        PrintStream out=new RmiUserPrintStream(ps);
        System.setOut(out);
        System.setErr(out);
    }

    /**
      Called to get the memory usage of the server.
      @return two element array containing information
     about the servers memory.  The first element
     contains the "free" memory.  The second element
     contains the total amount of memory.
    */

    public long[] getMemoryUsage()  {
        // freeMemory and totalMemory describe the heap currently allocated, not the maximum heap,
        // so the free figure can rise as the total grows.
        Runtime r=Runtime.getRuntime();
        long memInfo[]=new long[2];
        memInfo[0]=r.freeMemory();
        memInfo[1]=r.totalMemory();
        return memInfo;
    }

    /**
     Basic method to return a property of the server.
     @param propName property name.
     @return the property value or null if not found.
    */

    public String getServerProperty(String propName) throws RemoteException {
        // Checked first because System.getProperty throws on a null key; values come from the JVM
        // system properties.
        if (propName == null)
            return null;
        return System.getProperty(propName);
    }

    /**
     Return all the properties of the server.
     @return the server's properties.
    */

    public Properties getServerProperties()throws RemoteException {
        // Returns the live System properties object itself, not a copy.
        return System.getProperties();
    }



    /**
       Called (usually by the LoginServer) when a user logs into the system.
     * The UserIdKey contains the information about the user.
       @param userIdKey - user id of user logging into system
     */
    public void userLoggedIn(UserIdKey userIdKey)  {
        // A null key from a login server is ignored rather than stored.
        if (userIdKey == null)
            return;
        System.out.println(getName()+" userLoggedIn: added user "+userIdKey.userId);
        _loggedInUsers.put(userIdKey.userId,userIdKey);
    }

    /**
       Called (usually by the LoginServer) when a user logs out of the
     system.
       @param userIdKey - user id of user logging out of system
     */

    public void userLoggedOut(UserIdKey userIdKey)  {
        if (userIdKey == null)
            return;
        System.out.println(getName()+" userLoggedOut: removed user "+userIdKey.userId);
        _loggedInUsers.remove(userIdKey.userId);
    }

    /**
       Returns a list of the users that the system knows about.
       NOTE: This method does not initiate a query to the LoginServer.
       It may be the case that a user is registered, but not returned
       by this method if this class hasn't handled a request from them and
       then done a query to the LoginServers.
       This method returns a list of Strings that represent the user ids.
       @return a list of the users that the system knows about.
     */


    public List getKnownLoggedInUsers() {
        // Copies the current keys into a new Vector, so callers get a snapshot they can change
        // without touching the table.
        Set set=_loggedInUsers.keySet();
        Vector v=new Vector();
        Iterator iter=set.iterator();
        while (iter.hasNext()) {
            v.add(iter.next());
        }
        return v;
    }

    /**
       Determine if this user is valid.
       It looks the user up in the current list of logged in users.
     The passed sessionId must be one that the login server gave
     out for that user.
     The UserIdKey that is returned does not correspond to the passed
     in UserIdKey.  It is what would be returned from the LoginServer
     if validateUserId was called.
       @param userId id to check user by.
       @param sessionId - session id of user.
     @return null if not valid
    */

    public UserIdKey isValidUserId(String userId,long sessionId) {
        return isValidUserId(userId,sessionId,0);
    }

    /**
     * Each pass that starts new registrations increments cnt and checks again. With
     * _maxValidateUserCnt at 3, an unknown user can cause at most four rounds of registration, at
     * cnt 0 to 3, before the call at cnt 4 returns null.
     */
    private UserIdKey isValidUserId(String userId,long sessionId,int cnt) {
        if (cnt > _maxValidateUserCnt)
            return null;

        // When not registered: if no login URLs were ever stored, the user cannot be validated;
        // otherwise a synchronous registration is tried before the user is looked up.
        if (_registeredWithLoginServers == null) {
               // we aren't registered with a login server
               // and are flying below the security radar.
            if (_loginUrls == null)
                return null;
            System.out.println(getName()+" isValidUserId: not registered with LoginServer ");
            // give it a try
            registerLoginListeners(_loginUrls);
        }
        if (_aclServerProxy != null && _aclServerProxy.isDebugOn()) {
            System.out.println(getName()+" isValidUserId: checking user "+userId);
        }

        if (userId == null)  {
            return null;
        }

        // A user appears in the table only after a login server pushes userLoggedIn, so a miss can
        // simply mean that this server registered after that user logged in.
        UserIdKey uidKey = (UserIdKey)_loggedInUsers.get(userId);
        if (uidKey == null) {
            System.out.println(getName()+" isValidUserId: no entry found for "+userId);

            // haven't seen this user yet.  Need to ask LoginServers.
            if(needToRegisterWithLoginServers()) {
                cnt++;
                return isValidUserId(userId,sessionId,cnt);
            }
            return null; // no other options left.
        }

        // A known user must also present the exact session id the login server issued; a mismatch
        // returns null without asking the login servers again.
        if (uidKey.key == sessionId)
            return uidKey;
        System.out.println(getName()+" isValidUserId: invalid key for userId "+userId);
        return null; // invalid keys
    }

    /**
     Get the url of login servers we are registered with.
     * This list could be null if we aren't registered with any login servers.
     */
    public List getLoginServerUrlsRegisteredWith() {
        return _registeredWithLoginServers;
    }

    /**
     * The compound test comes down to loginUrls being non-null. It returns true only when some
     * derived URL is not yet registered, after registering just the missing ones inline. For
     * example, derived [A] with registered [A] gives false, and with registered null gives true
     * after registering A.
     */
    protected boolean needToRegisterWithLoginServers() {
        List loginUrls=getLoginServerUrls();
        if (loginUrls != null &&
            _registeredWithLoginServers != null ||
            (loginUrls != null && _registeredWithLoginServers == null)) {

            System.out.println(getName()+
                               " needToRegisterWithLoginServers: "+
                               "_loginUrls="+loginUrls+" registered Urls="+_registeredWithLoginServers);


            if (_registeredWithLoginServers == null ||
                (!_registeredWithLoginServers.containsAll(loginUrls))) {
                List missingLoginUrls=new ArrayList(loginUrls.size());
                missingLoginUrls.addAll(loginUrls); // copy list
                if (_registeredWithLoginServers != null)
                    missingLoginUrls.removeAll(_registeredWithLoginServers);

                registerLoginListeners(missingLoginUrls);

                return true;
            }
        }
        return false;
    }

    /**
     * Drops the current registration, then registers again inline using freshly derived URLs.
     */
    public void reregisterLoginListeners() {
           System.out.println(getName()+" reregisterLoginListeners:reregistering with login servers...");
        deregisterLoginListener();
        registerLoginListeners(getLoginServerUrls());

    }

    /**
       Returns the Url of our Login Servers Based on the Url of this Server
       @return the urls of the login servers.
     */


    public List<String> getLoginServerUrls() {
        // This implementation never returns null: every failure yields an empty list, which
        // callers treat as having no login server.
        List<String> list = new ArrayList<>();

        String url = null;
        try {
            url = getUrl();
            if(url == null) {
                LOGGER.atWarning().log("The URL for this class is null. " +
                        "Cannot obtain the URL of the login server");
                return list;
            }
            // Replaces the last path segment with LoginServer, so //host:1099/MyServer becomes
            // //host:1099/LoginServer; a URL with no slash, such as MyServer, becomes
            // MyServer/LoginServer.
            int idx = url.lastIndexOf("/");
            if (idx > -1) {
                url = url.substring(0, idx + 1);
            } else {
                url = url.concat("/");
            }
            url = url.concat("LoginServer");
        } catch (RemoteException re) {
            LOGGER.atSevere().withCause(re).log("Unable to obtain this object's own URL. " +
                    "Cannot obtain the URL of the login server");
            return list;
        }

        list.add(url);
        return list;
    }


    /**
       Deregisters ourselves from login server.
     */

    protected void deregisterLoginListener() {
        // Uses freshly derived URLs rather than the registered list, so only servers that match
        // the current URL are removed.
        List loginUrls = getLoginServerUrls();
        if (loginUrls == null) {
              System.out.println(getName()+" deregisterLoginListener: failed to get LoginServer URL");
            return ;
        }

        Remote remote = null;

        if (_registeredWithLoginServers == null)
            return; // we couldn't find any login servers to register with.

        // Locks the registered list itself while removing; the loop stops at the first URL that
        // cannot be looked up, is not an RmiLogin, or is deregistered.
        synchronized(_registeredWithLoginServers) {

                for (int i=0;i<loginUrls.size();i++) {
                    String loginUrl = (String)loginUrls.get(i);
                    try {
                        remote = Naming.lookup(loginUrl);
                    } catch (Exception ex) {
                        System.out.println(getName()+" deregisterLoginListener: LoginServer "+loginUrl+
                                           " not available ");
                        return;
                    }

                    if (remote instanceof RmiLogin) {
                        try {
                            RmiLogin loginServer = (RmiLogin)remote;
                            loginServer.removeRmiLoginListener(this);
                            System.out.println(getName()+" reregisterLoginListeners: deregistering with "+loginUrl);
                            // An emptied list stays non-null, so registerLoginListener() then
                            // reports it is already registered, while
                            // needToRegisterWithLoginServers still sees the URL as missing and
                            // registers it again.
                            _registeredWithLoginServers.remove(loginUrl);
                            return;

                        } catch (Exception e) {
                            System.out.println(getName()+" deregisterLoginListener: ERROR registering with LoginServer "+
                                               e);
                        }
                    } else {
                        System.out.println(getName()+" deregisterLoginListener: ERROR "+
                                           loginUrl+" isn't an RmiLogin Server");
                        return ;
                    }
                } // for
            } // synchronized list
        return;
    }

    /**
       Registers ourselves with our LoginServer.
     */

    public void registerLoginListener() {
        // Called from rebindServer. It does nothing for servers that are not networked or once any
        // registration exists, and it stores the derived URLs in _loginUrls for the later retries
        // in isValidUserId.
        if (!getNetworked()) {
            System.out.println(getName()+" registerLoginListener: not networked");
            return; // only networked servers register.
        }

        if (_registeredWithLoginServers != null) {
            System.out.println(getName()+" registerLoginListener: already registered");
            return; // we're already registered
        }

        _loginUrls = getLoginServerUrls();

        if (_loginUrls == null || _loginUrls.size() < 1) {
            System.out.println(getName()+" registerLoginListener: failed to get LoginServers URL");
            return ;
        }
        registerLoginListeners(_loginUrls);

    }

    /**
     * Registers each URL in turn on the calling thread, so this returns only after every URL has
     * succeeded or used up its retries.
     */
    protected void registerLoginListeners(List loginUrls) {
        for (int i=0;i<loginUrls.size();i++) {
            String loginUrl=(String)loginUrls.get(i);
            registerLoginListener(loginUrl,false);
        }

    }


    protected void registerLoginListener(String loginUrl) {
        registerLoginListener(loginUrl,true);
    }

    /**
     * threaded sets both the retry budget and where the work runs: background runs try 6 times,
     * inline runs 4. After a failed lookup it sleeps 3*i seconds, so inline runs wait 9, 6, 3 and
     * 0 seconds and background runs wait 15 down to 0. A server that is found but is not an
     * RmiLogin, or whose add call fails, is retried at once with no wait.
     */
    protected void registerLoginListener(String loginUrl,boolean threaded)  {
        int cnt=3;
        if (threaded) {
            cnt=5;
        }


        final int retryCnt=cnt;
        final String fLoginUrl=loginUrl;
        Runnable registerRunner=new Runnable() {
                public  void run() {
                    Remote remote = null;
                    for (int i=retryCnt;i >= 0;i--) {
                        System.out.println(getName()+" registerLoginListener: looking up loginServer "+fLoginUrl);
                        try  {
                            remote = Naming.lookup(fLoginUrl);
                        } catch (Exception ex) {
                            System.out.println(getName()+" registerLoginListener: LoginServer "+fLoginUrl+" not available ");
                            try  {
                                Thread.sleep(3*i*1000);
                            } catch (InterruptedException iEx) {
                            }
                            continue;
                        }

                        if (remote instanceof RmiLogin) {
                            try {
                                RmiLogin loginServer = (RmiLogin) remote;
                                loginServer.addRmiLoginListener(ControllableServerImpl.this);
                                // Creates the list under this object's monitor so that two
                                // registration threads do not each create their own list.
                                synchronized(ControllableServerImpl.this) {
                                    if (_registeredWithLoginServers == null)
                                        _registeredWithLoginServers = new Vector();
                                }
                                // The URL is recorded only after addRmiLoginListener succeeds, so
                                // the list holds only servers that accepted this listener.
                                _registeredWithLoginServers.add(fLoginUrl);
                                System.out.println(getName()+" registerLoginListener: registered with LoginServer "+
                                        fLoginUrl);
                                return;

                            } catch (Exception ex) {
                                System.out.println(getName() +" registerLoginListener: ERROR registering with LoginServer "+ ex);
                            }
                        } else {
                            System.out.println(getName()+" registerLoginListener: ERROR "+
                                               fLoginUrl+" isn't an RmiLogin Server");
                        }
                    } // for
                }
            };
        // A threaded run uses a named thread and returns at once; otherwise the caller blocks
        // through all retries and sleeps.
        if (threaded) {
            Thread t=new Thread(registerRunner,getName()+" Register Login Listener Thread "+loginUrl);
            t.start();
        } else {
            registerRunner.run();
        }
    }


    /**
       Check if user has permission to use this server.
       @param userIdKey id of user
       @param cmd - admin command to check.
       @return true if works
     */

    public boolean checkServerPermission(UserIdKey userIdKey,String cmd) {
        if (userIdKey == null)
            return true; // user hasn't logged on, let them fend
                        // for themselves.
        return true;
    }


    public boolean isAclServer() {
        // Both conditions are required: being an AclServer is not enough until a proxy has been
        // assigned.
        return this instanceof AclServer && _aclServerProxy != null;
    }

    /**
     * With no proxy, this returns null, and setAclFile and reloadAclFile below report false.
     */
    public AclFile getAclFile() {
        if (_aclServerProxy != null) {
            return _aclServerProxy.getAclFile();
        }
        return null; // no file
    }

    public boolean setAclFile(AclFile aclFile) {
        if (_aclServerProxy != null)
            return _aclServerProxy.setAclFile(aclFile);
        return false; // no file
    }

    public boolean reloadAclFile() {
        if (_aclServerProxy != null)
            return _aclServerProxy.reloadAclFile();
        return false;
    }



    /**
       Check if command allows unsecured access.
     @param cmd - command in question
     @return true if unsecured access allowed.
    */

    public boolean allowsUnsecuredCmd(String cmd) {
        // Commands missing from the table give false, and so does a null name, because
        // HashMap.get(null) finds no entry here.
        return (_unsecuredCmdTable.get(cmd) != null);
    }



    /**
       Overidden to check in with our Login Server.
     */

    protected void rebindServer() {
        // Every rebind also tries login registration, which registerLoginListener() skips once a
        // registration exists.
        super.rebindServer();
        registerLoginListener();
    }

    /**
       This method allows us to overide it in ControllableServerImpl clients.
       @return the url of the server that allows this server to access it.
       @exception java.rmi.RemoteException  thrown on rmi error.
    */

    public String getServerUrl() throws RemoteException {
         // Joins the two strings with no separator, so the result of getUrl must already end where
         // the name belongs.
         return getUrl()+getName();
    }

    /**
     * Add a listener to the set registered with this ControllableServer.
     */
    public synchronized void addControllableServerListener(ControllableServerListener listener)  { 
        // A HashSet, so adding the same listener twice keeps one entry and that listener receives
        // each event once.
        if(controllableListenerSet == null) {
            controllableListenerSet = new HashSet<ControllableServerListener>(); 
        }
        controllableListenerSet.add(listener);
    }

    /**
     * Remove listener from the set registered with this ControllableServer.
     * If the listener does not exist in the set, no operation is conducted.
     */
    public synchronized void removeControllableServerListener(ControllableServerListener listener) 
    {
        if( controllableListenerSet!=null )
        {
            controllableListenerSet.remove(listener);
        }
    }

    /**
     * Notifies listeners, if there are any, that the ControllableServerImpl has been paused.
     */
    protected void firePauseEvent() {
        ControllableServerEvent event = new ControllableServerEvent( ControllableServerEvent.EventType.PAUSE);
        fireEvent(event);
    }

    /**
     * Notifies listeners, if there are any, that the ControllableServerImpl has resumed.
     */
    protected void fireResumeEvent()  {
        ControllableServerEvent event = new ControllableServerEvent( ControllableServerEvent.EventType.RESUME);
        fireEvent(event);
    }

    /**
     * Notifies listeners, if there are any, that the ControllableServerImpl has been instructed to shutdown.
     */
    protected void fireShutdownInitiatedEvent()  {
        ControllableServerEvent event = new ControllableServerEvent( ControllableServerEvent.EventType.SHUTDOWN_INITIATED);
        fireEvent(event);
    }

    /**
     * Notifies listeners, if there are any, that the ControllableServerImpl is shutting down.
     */
    protected void fireShuttingDownEvent(int waitSeconds) {
        ControllableServerEvent event = new ControllableServerEvent( ControllableServerEvent.EventType.SHUTTING_DOWN);
        // The delay is the value passed to shutdown(int) before any negative value was replaced.
        event.setDelay(waitSeconds);
        fireEvent(event);
    }

    /**
     * Helper method for broadcasting an event to all the listeners, if any.
     * @param event The event to broadcast.
     */
     private synchronized void fireEvent(final ControllableServerEvent event) {
        // With no listener set, no executor is created either.
        if(controllableListenerSet == null) {
            return;
        }

        if(eventExecutor == null || eventExecutor.isShutdown())
        {
            //allocate a single thread for broadcasting
            eventExecutor = Executors.newSingleThreadExecutor();
        }

        // Each listener gets its own task. A slow or failing listener delays the later ones on the
        // single thread but does not stop them, because Throwables are logged at FINER and
        // dropped.
        for( final ControllableServerListener controllableServerListener : controllableListenerSet) 
        {
            Runnable eventRunnable = new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        controllableServerListener.fireEvent(event);
                    }
                    catch( Throwable t)
                    {// swallowing the error to keep the event broadcaster alive
                        // getClass() here is the anonymous Runnable's class, so the logger is
                        // named after it rather than after the server.
                        Logger logger = Logger.getLogger(getClass().getName());
                        logger.log(Level.FINER, "Error broadcasting controllable server event", t);
                    }
                }
            };
            eventExecutor.submit( eventRunnable);
        }
    }

    @Override
    public void loadLoggingConfiguration(String config) throws RemoteException {
        // A null or empty string falls back to the default loader rather than clearing the
        // configuration.
        if(config==null || config.isEmpty())
        {
            loadLoggingConfiguration();
            return;
        }

        // The text is encoded as UTF-8 and parsed as a logging properties file; readConfiguration
        // replaces the whole LogManager configuration, not just the keys given.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(
                config.getBytes(Charset.forName("UTF-8"))
        );

        LogManager logManager = LogManager.getLogManager();

        try
        {
            logManager.readConfiguration(inputStream);
        }
        catch (SecurityException | IOException e)
        {

            // Read and security errors are logged only at FINER, so the remote caller gets no sign
            // that loading failed.
            Logger logger = Logger.getLogger(getClass().getName());
            logger.log(Level.FINER, "Error loading logging configuration from string", e);
        }
    }

    @Override
    public void loadLoggingConfiguration() throws RemoteException {
        ServerJavaLoggerLoader.loadConfiguration();
    }

    /**
     * Redirects system out and system err, routing system out through an OutputStreamLogger.
     */
    public static void setupStdOutStdErr() {
        // Order matters: err points at the RmiUserPrintStream wrapper before out is replaced, so
        // err keeps writing to the original out through that wrapper while out goes to the
        // OutputStreamLogger.
        System.setOut(new RmiUserPrintStream(System.out));
        System.setErr(System.out);
        OutputStreamLogger wrappingLoggerOutputStream = new OutputStreamLogger();
        PrintStream wrappingLoggerOutput = new PrintStream(wrappingLoggerOutputStream);
        System.setOut(wrappingLoggerOutput);
    }

    /**
     * Optionally starts the periodic logger if the PeriodicLogger.run
     * property is set to true.
     */
    public static void possiblyStartPeriodicLogger() {
        LOGGER.atFine().log("Possibly starting Periodic Logger.");
        // Boolean.getBoolean reads the system property and is true only when PeriodicLogger.run
        // equals "true", ignoring case.
        if (Boolean.getBoolean("PeriodicLogger.run")) {
            LOGGER.atFine().log("Starting Periodic Logger.");
            PeriodicLogger.runAtFixedRate(true);
        } else {
            LOGGER.atFine().log("Not starting periodic logger. Flag not set.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StatusObject getPublicServerStatus() throws RemoteException {
        // Returns a new NoopStatusObject on each call; this command is listed in the unsecured
        // table.
        return new NoopStatusObject();
    }

    @Override
    public final boolean isAclAuthenticated() {
        // When no proxy has been set, tries to obtain one on demand using this class's loader.
        if (_aclServerProxy == null) {
            //try to get it now ...
            getServerSideProxies(getClass().getClassLoader());
        }
        if (_aclServerProxy != null) {
            String clientIPAddress = _aclServerProxy.getClientIpAddress();
            AclFile aclFile = _aclServerProxy.getAclFile();
            // Access depends on matching the current client's IP address together with the id from
            // UserId.getUserId against the ACL file's entries.
            return aclFile.checkAclEntries(clientIPAddress, UserId.getUserId());
        }
        return false;
    }
}

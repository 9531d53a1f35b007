package hec.script;

import hec.appInterface.AppDaddy;
import hec.lang.ApplicationProperties;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.modules._py_compile;
import org.python.util.PythonInterpreter;

import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextArea;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.ScriptingLoggingMarker;

/**
 * Use this class to run jython scripts
 */
public class ScriptEngine
{
	private static final MarkingClassLogger SCRIPTING_LOGGER = MarkingClassLogger.forMarkingClass(ScriptingLoggingMarker.class);
    /**
     * Created on the first engine() call and dropped by clear(); every execute call shares this
     * one interpreter and its variables.
     */
    private static ScriptEngine _engine = null;
    /**
     * Set once init has configured the Jython runtime; later init calls only recompute the
     * application home. clear() resets it.
     */
    private static boolean initialized = false;
    private static String _origPythonPath;

    /**
     * Successful compile and execute
     */
    public final static int SUCCESS=0;
    /**
     * Error if Filemanager has not been set for the application
     */
    public final static int NO_FILEMANAGER=-1;
    /**
     * Error if the requested file could not be opened
     */
    public final static int OPENFILE_FAILED=-2;
    /**
     * Error reading file
     */
    public final static int ERROR_READING_FILE=-3;
    /**
     * Execution throws an exception.
     */
    public final static int EXCEPTION_OCCURRED=-4;
    
    /**
     * Must stay lower case, because replaceVariables compares it against lower-cased path entries.
     */
    private static final String WATERSHED_VAR = "@watershed";
    
    private static final String INIT_PY_FILENAME="__init__.py";
    
    private PythonInterpreter _interp = null;
    /**
     * Only the execute overloads that take script text or a file name rethrow; execute(Script,...)
     * and compile never do.
     */
    private boolean _forwardExceptions = false;

    /**
     * init runs before the interpreter is built, because PythonInterpreter.initialize has to come
     * before the first interpreter exists.
     */
    private ScriptEngine()
    {
    	String appHome = init(null);
    	String appHomeVar = ApplicationProperties.getAppHomeVariable();
    	_interp = new PythonInterpreter();
    	// Runs inside the interpreter so scripts can read the home from os.environ. The value is
    	// set only when the home variable is not already in the environment, so an existing value
    	// wins.
    	_interp.exec("import sys, os\nif not os.environ.has_key('" + appHomeVar + "') :\n  os.environ['" + appHomeVar + "'] = r'" + appHome + "'\n");
    }


    /**
     * Returns the first python.path entry whose text contains "scripts", or <appHome>/scripts when
     * python.path is unset or no entry matches.
     */
    public static String getCacheDirectory()
    {
        String path = System.getProperty("python.path");
        if( path != null)
        {
            StringTokenizer tokenizer = new StringTokenizer(path,File.pathSeparator);
            while( tokenizer.hasMoreTokens())
            {
                path = tokenizer.nextToken();
                if( path.indexOf("scripts") > -1 )
                {
                    return path;
                }
            }
        }
        return RMAIO.parsePathName(ApplicationProperties.getAppHome() + "/" +"scripts");
    }


    /**
     * initialize the jython environment and returns the full path to the application home.
     * @param argv if null then passed new String[]{""};
     * @return the absolute path of the application home directory
     */
    public static String init(String[] argv)
    {
        String appHome = ApplicationProperties.getAppHome();
        if( appHome == null)
        {
            // With no home configured the working directory is used; the absolute-path step below
            // turns "." into a real path.
            appHome = "."; // should assume current directory

        }
        try
        {
            appHome = new File(appHome).getAbsolutePath();
            if(appHome.endsWith(File.separator+"."))
            {
                // Drops the trailing separator and dot left by an absolute "." path, e.g.
                // "/opt/app/." becomes "/opt/app".
                appHome = appHome.substring(0,appHome.length()-2);
            }
        }
        catch(Exception e){}

        // Runtime setup below happens only once per initialized cycle, because it sets
        // process-wide Jython state.
        if( initialized)
        {
            return appHome;
        }
        String pythonPath = System.getProperty("python.path");
        if(pythonPath == null)
        {
            // python.path is built only when the user has not supplied one; a supplied value is
            // used as is, apart from @watershed replacement.
            pythonPath = appHome;
            
            String token=null;
            String classpath = System.getProperty("java.class.path");
            StringTokenizer tokenizer = new StringTokenizer(classpath,File.pathSeparator);
            boolean found = false;
            while( tokenizer.hasMoreTokens())
            {
                token = tokenizer.nextToken();
                // The first class path entry containing jythonlib.jar supplies the Jython library
                // location.
                if( token.indexOf("jythonlib.jar") > -1)
                {
                    found = true;
                    SCRIPTING_LOGGER.atInfo().log("found jythonlib.jar in classpath"+token);
                    break;
                }
            }
            if( found )
            {
                // Points at the lib folder inside the jar, so the standard Python modules load
                // from it.
                token = token +"/lib";
            }
            else
            {
                // Without the jar on the class path, the layout <appHome>/jar/jythonlib.jar is
                // assumed.
                token = appHome+File.separator+"jar"+File.separator+"jythonlib.jar"+"/lib";
            }
            if( !pythonPath.endsWith(File.separator) )
            {
                pythonPath = pythonPath + File.separator;
            }
            // For example, appHome "/opt/app" on Unix with no jar found gives
            // "/opt/app/scripts/pythonCache:/opt/app/jar/jythonlib.jar/lib".
            pythonPath = pythonPath + "scripts"+File.separator+"pythonCache"+File.pathSeparator+token;
            // The system property keeps the unreplaced form, so @watershed entries are expanded
            // again on every init.
            System.setProperty("python.path",pythonPath);
        }

        // Only the expanded path goes to the interpreter properties; the system property is left
        // as it was.
        pythonPath = replaceVariables(pythonPath);
        String appHomeVar = ApplicationProperties.getAppHomeVariable();
        System.out.println("::::::::");
        System.out.println("::");
        System.out.println(":: Initializing Jython interpreter environment.");
        System.out.println(":: Application home variable = " + appHomeVar);
        if (ApplicationProperties.getAppHome() == null)
        {
	        System.out.println(":: " + appHomeVar + " = null, defaulted to " + appHome);
        }
        else
        {
	        System.out.println(":: " + appHomeVar + " = " + appHome);
	        }
        System.out.println(":: Jython script path = " + pythonPath);
        System.out.println("::");
        System.out.println("::::::::");
        
        Properties props = new Properties();
        props.setProperty("python.path", pythonPath);
        if( argv == null)
        {
            // The interpreter is given one empty argument when the caller passes none.
            argv = new String[]{""};
        }
        // Must run before any PythonInterpreter is created; later calls would not affect an
        // existing runtime.
        PythonInterpreter.initialize(System.getProperties(), props, argv);
        Py.getSystemState();
        // Registers these Java packages so scripts can import them directly.
        PySystemState.add_package("hec.script");
        PySystemState.add_package("wcds.script");
        PySystemState.add_package("hec.hecmath");
        PySystemState.add_classdir("/code");

        initialized = true;
        return appHome;
    }

    /**
     * This method replaces any occurance of the string @watershed in the python path
     * with the actual workspace directory.  @watershed is case insensitive.
     * @param pythonPath String with the python path seperated by File.pathSeparator
     * @return new python path
     */
    private static String replaceVariables(String pythonPath)
    {
        // With no workspace, @watershed entries stay literal in the path.
        if( AppDaddy.getWorkspace() == null)
        {
            return pythonPath;
        }
        String wkspDir = AppDaddy.getWorkspace().getWorkspacePath();
        StringTokenizer tokenizer = new StringTokenizer(pythonPath,File.pathSeparator);
        StringBuilder builder = new StringBuilder();
        boolean found=false;
        int len = WATERSHED_VAR.length();
        while( tokenizer.hasMoreTokens())
        {
            String pathPart = tokenizer.nextToken();
            // The match ignores case, so "@Watershed" and "@WATERSHED" also expand. The index from
            // the lower-cased text is used on the original, which works because lower-casing here
            // keeps the same length.
            int idx = pathPart.toLowerCase().indexOf(WATERSHED_VAR);
            if( idx > -1 )
            {
                found = true;
                String firstPart = pathPart.substring(0,idx);
                String lastPart = pathPart.substring(idx+len);
                if( builder.length() > 0 )
                {
                    builder.append(File.pathSeparator);
                }
                // For example, "@watershed/scripts" with workspace "/data/ws" becomes
                // "/data/ws/scripts".
                String dir = firstPart+wkspDir+lastPart;
                builder.append(dir);
                // Ensures the expanded directory holds an __init__.py, so it can be imported as a
                // package.
                checkForInitFile(dir);
            }
            else
            {
                if( builder.length() > 0 )
                {
                    builder.append(File.pathSeparator);
                }
                builder.append(pathPart);
            }
        }
        // If nothing matched, the input is returned unchanged and _origPythonPath is not touched.
        if( !found )
        {
            return pythonPath;
        }
        // Saved so clear() can restore the path before replacement.
        _origPythonPath = pythonPath;

        return builder.toString();
    }
    
    /**
     * Creates an empty __init__.py only when the file is missing and its parent directory exists;
     * failures are logged, never thrown.
     */
    private static void checkForInitFile( String dir )
    {
    	if( dir != null && !dir.isEmpty() )
    	{
    		String initPath = RMAIO.concatPath( dir, INIT_PY_FILENAME);
    		File initFile = new File(initPath);
    		if( !initFile.exists() )
    		{
    			File parentFile = initFile.getParentFile();
    			if( parentFile.exists() && parentFile.isDirectory())
    			{
					try
					{
						if( !initFile.createNewFile() )
						{
							SCRIPTING_LOGGER.atInfo().log("checkForInitFile:failed to create file "+ initFile.getAbsolutePath());
						}
					}
					catch (IOException e)
					{
						SCRIPTING_LOGGER.atInfo().log("checkForInitFile:exception creating "+ initFile.getAbsolutePath()+"Exception:"+e);
					}
    			}
    		}
    	}
    }

    /**
     * return this scripting engine
     * @return _ScriptEngine
     */
    public static ScriptEngine engine()
    {
        // Created lazily; after clear() the next call builds a fresh engine and runs init again.
        if (_engine == null )
            _engine = new ScriptEngine();
        return _engine;
    }
    /**
     * determines if exceptions should be forwarded to the calling method or not
     * default is false.
     * @param b
     */
    public void setForwardExceptions(boolean b)
    {
        _forwardExceptions = b;
    }


    /**
     * compile the supplied script and check for syntax errors
     * @param script the script to be compiled
     * @return null if successful otherwise the error message
     */
    public String compile(String script,Component parent)
    {
        // On failure this returns the readable error text (and shows it when parent is non-null);
        // null means the script compiled.
        if(script==null)
            throw new IllegalArgumentException("Null script to compile");

        File sourceFile = null;
        File classFile = null;

        try
        {
            SCRIPTING_LOGGER.atFine().log("compiling: %s", script);
            // The script is compiled from a temporary file, because the Jython compiler works on
            // file paths.
            sourceFile = File.createTempFile("script", ".py",
                                             new File(System.getProperty("java.io.tmpdir")));
            FileWriter w = new FileWriter(sourceFile);
            w.write(script);
            w.close();

            // Regex swap of ".py" for "$py.class": "/tmp/script123.py" becomes
            // "/tmp/script123$py.class". The escaped "$" gives a literal dollar sign.
            classFile = new File(sourceFile.getCanonicalPath().replaceAll("\\.py",
                                                                          "\\$py.class"));
            compile(sourceFile, classFile);
        }
        catch(InvocationTargetException ite)
        {
        	// Reports the exception raised inside the compiler, not the reflection wrapper.
        	return handleException(ite.getCause(),parent);
        }
        catch(Exception e)
        {
            return handleException(e,parent);
        }
        finally
        {
            // Both temporary files are removed whether the compile succeeded or failed.
            if (sourceFile != null && sourceFile.exists())
            {
                sourceFile.delete();
            }

            if (classFile != null && classFile.exists())
            {
                classFile.delete();
            }
        } //end finally

        return null;  // compile succeeded
    }

	/**
	 * Builds the text that compile returns. A line containing "SyntaxError:" replaces all text
	 * gathered so far, and the lines after it are dropped.
	 */
	private static String handleException(Throwable e, Component parent)
	{
		String exception = e.toString();
		StringTokenizer token = new StringTokenizer(exception,"\r\n");
		StringBuffer buffer = new StringBuffer(100);
		while(token.hasMoreTokens())
		{
		    String s = token.nextToken();
		    if(s.indexOf("SyntaxError:") >-1)
		    {
		        buffer.setLength(0);
		        parseSyntaxError(buffer,s,0);
		        break;
		    }
		    buffer.append(s);
		    buffer.append("\n");
		}
		if( e instanceof PyException)
		{
			SCRIPTING_LOGGER.atInfo().log("ScriptEngine.compile:Python error "+buffer);
		}
		else
		{
			SCRIPTING_LOGGER.atInfo().log("ScriptEngine.compile:Error "+buffer);
		}
		if( parent != null )
		{
		    JOptionPane.showMessageDialog(parent,getMessagePanel(buffer.toString()),"Compile Failed",JOptionPane.ERROR_MESSAGE);
		}
		return buffer.toString();
	}
	/**
     * compile the supplied Script and check for syntax errors
     * @param script Must be a JPythonScript.
     * @return null if successful otherwise the error message
     */
    public String compile(Script script, String fileName, int headerLines, Component parent)
    {
        // headerLines is subtracted from the reported row, so the row matches the text the user
        // sees without its header.
        if( !(script instanceof JPythonScript))
        {
            throw new IllegalArgumentException("Script "+script.getClass()+"is not a JPythonScript");
        }
        if( script.getScript() == null)
        {
            throw new IllegalArgumentException("Script.getScript()  is null ");
        }

        File sourceFile = null;
        File classFile = null;

        try
        {
            SCRIPTING_LOGGER.atFine().log("compiling: %s", script.getScript());
            sourceFile = File.createTempFile("script", ".py", new File(System.getProperty("java.io.tmpdir")));
            FileWriter w = new FileWriter(sourceFile);
            w.write(script.getScript());
            w.close();
            classFile = new File(sourceFile.getCanonicalPath().replaceAll("\\.py", "\\$py.class"));
            compile(sourceFile, classFile);
        }
        catch(Exception e)
        {
            String exception = e.toString();
            StringTokenizer token = new StringTokenizer(exception,"\r\n");
            StringBuffer buffer = new StringBuffer(100);
            while(token.hasMoreTokens())
            {
                String s = token.nextToken();
                if(s.indexOf("SyntaxError:") >-1)
                {
                    buffer.setLength(0);
                    // The row is shifted by headerLines; the String overload passes 0.
                    parseSyntaxError(buffer,s,headerLines);
                    break;
                }
                buffer.append(s);
                buffer.append("\n");
            }
            if( e instanceof PyException)
            {
                SCRIPTING_LOGGER.atInfo().log("ScriptEngine.compile:Python error "+buffer);
            }
            else
            {
	        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.compile:Error "+buffer);
            }
            if( parent != null )
            {
                JOptionPane.showMessageDialog(parent,getMessagePanel(buffer.toString()),"Compile Failed",JOptionPane.ERROR_MESSAGE);
            }
            return buffer.toString();
        }
        finally
        {
            if (sourceFile != null && sourceFile.exists())
            {
                sourceFile.delete();
            }

            if (classFile != null && classFile.exists())
            {
                classFile.delete();
            }
        } //end finally

        return null;  // compile succeeded
    }

    /**
     * Compiles the supplied <code>sourceFile</code> to the <code>classFile
     * </code> location.  
     * 
     * @param sourceFile the Jython file to be compiled
     * @param classFile the location for the resulting compiled Jython file
     * @throws Exception any excption thrown during compilation of the sourceFile
     */
    private static void compile(File sourceFile, File classFile) throws Exception
    {
        // The method is looked up by name at run time, so either compile signature of _py_compile
        // can be used.
        Method compile = getCompileMethod();
        boolean needsPyString = usesPyString(compile);

        // The third argument stays null; only non-null entries are wrapped as PyString when the
        // signature needs it.
        Object[] args = new Object[] { sourceFile.getCanonicalPath(), 
                                       classFile.getCanonicalPath(), 
                                       null };
        if (needsPyString)
        {
            for (int i = 0; i < args.length; i++)
            {
                if (args[i] != null)
                {
                    args[i] = new PyString((String)args[i]);
                }
            }
        }

        try
        {
            compile.invoke(null, args);
        }
        catch (InvocationTargetException ex)
        {
            // Unwraps the reflection wrapper so callers receive the compiler's own exception; a
            // cause that is not an Exception is rethrown still wrapped.
            if (ex.getCause() instanceof Exception)
            {
                throw (Exception)ex.getCause();
            }
            else
            {
                throw ex;
            }
        }
    }

    /**
     * Check if the compile method requires arguments of type PyString 
     *  
     * @param compile the compile method
     * @return if it needs PyString or not
     */
    private static boolean usesPyString(Method compile)
    {
        // True when any parameter type is exactly PyString.
        boolean needsPyString = false;
        
        Class<?>[] parameterTypes = compile.getParameterTypes();
        if (parameterTypes != null && parameterTypes.length > 0)
        {
            for (Class<?> parameterType : parameterTypes)
            {
                if (parameterType.equals(PyString.class))
                {
                    needsPyString = true;
                    break;
                }
            }
        }
        
        return needsPyString;
    }

    /**
     * Return the method to use for compilation of Jython files
     * @return a method that can be used for compiling
     */
    private static Method getCompileMethod()
    {
        Method compile = null;
        
        // Takes the first public method named "compile". It returns null if there is none.
        Method[] methods = _py_compile.class.getMethods();
        for (Method method : methods)
        {
            if ("compile".equals(method.getName()))
            {
                compile = method;
                break;
            }
        }
        
        return compile;
    }
    /**
     * Execute the supplied script. Sets arg1 to userName, arg2 to scriptName and the supplied args.
     * @param script to execute
     * @param userName
     * @param scriptName
     * @return SUCCESS if succeeded or EXCEPTION_OCCURRED
     */
    public int execute(Script script,String userName,String scriptName)
    {
        if( !(script instanceof JPythonScript))
        {
            throw new IllegalArgumentException("Script "+script.getClass()+"is not a JPythonScript");
        }
        if( script.getScript() == null)
        {
            throw new IllegalArgumentException("Script.getScript()  is null ");
        }
        // arg1 and arg2 are always set here, even to null, unlike the file and text overloads.
        _interp.set("arg1", userName);
        _interp.set("arg2", scriptName);
        Vector args = script.getArgs();
        if( args != null )
        {
            for(int i=0;i<args.size();i++)
            {
                Object obj = args.get(i);
                if( obj != null )
                {
                    String line = obj.toString();
                    // Each argument is a "name=value" line; entries with an empty name or value
                    // are skipped.
                    String type = RMAIO.getType(line,"=");
                    String param = RMAIO.getParam(line,"=");
                    if( type != null && type.length() != 0)
                    {
                        if( param != null && param.length() != 0)
                        {
                            _interp.set(type,param);
                        }
                    }
                }
            }
        }

        try
        {
            SCRIPTING_LOGGER.atFine().log("executing: %s",script.getScript());
            _interp.exec(removeScriptHeader(script.getScript()));
            return SUCCESS;
        }
        catch( PyException pye)
        {
            String exception = pye.toString();
            StringTokenizer token = new StringTokenizer(exception,"\r\n");
            StringBuffer buffer = new StringBuffer(100);
            while(token.hasMoreTokens())
            {
                String s = token.nextToken();
                // The traceback is cut at the first frame inside this engine and marked with
                // "...", so only script frames are shown.
                if( s.indexOf("hec.script.ScriptEngine") > -1)
                {
                    buffer.append("...\n");
                    break;
                }
                buffer.append(s);
                buffer.append("\n");
            }
            
        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute:Error in script " + pye);
            Window parent = getParentWindow();
            // The dialog appears only when a visible window exists; otherwise the failure is only
            // logged.
            if( parent != null && parent.isVisible())
            {
                JOptionPane.showMessageDialog(parent,getMessagePanel("Error Occured At:\n"+buffer),"Script Failed",JOptionPane.ERROR_MESSAGE);
            }
            return EXCEPTION_OCCURRED;
        }
    }

    /**
     * Read-only error text with a button that copies it all to the clipboard.
     */
    private static JPanel getMessagePanel(String message)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        RmaJTextArea messageText = new RmaJTextArea();
        messageText.setText(message);
        
        messageText.setEditable(false);
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(new JScrollPane(messageText), gbc);
        JButton copyButton = new JButton("Copy to Clipboard");
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add(copyButton, gbc);
        copyButton.addActionListener(e -> {
        messageText.selectAll();
        messageText.copy();});
        return panel;
    }
    /**
     * Prefers the application frame and falls back to the top window; the result may be null.
     */
    private Window getParentWindow()
    {
        if( AppDaddy.getFrame() != null )
        {
            return AppDaddy.getFrame();
        }
        return RmaJFrame.getTopWindow();
    }
    /**
     * This method reads the scriptFile and executes the script contained within.  The userName
     * and scriptName are only set when they are not null.
     * @param scriptFile the name of the file including any path
     * @param userName
     * @param scriptName
     * @return SUCCESS if succeeded or one of the static constants OPENFILE_FAILED,
     * ERROR_READING_FILE or EXCEPTION_OCCURRED
     */
    public int execute(String scriptFile, String userName, String scriptName) throws Exception
    {
        return execute(scriptFile,userName,scriptName,(Object[][])null);
    }

    /**
     * This method reads the scriptFile and executes the script contained within.  The userName
     * and scriptName are only set when they are not null.
     * @param scriptFile the name of the file including any path
     * @param userName
     * @param scriptName
     * @param args two dimensional array names in arg[...][0] and values in arg[...][1]
     * @return SUCCESS if succeeded or one of the static constants OPENFILE_FAILED,
     * ERROR_READING_FILE or EXCEPTION_OCCURRED
     */
    public int execute(String scriptFile, String userName, String scriptName, Object[][] args) throws Exception
    {
        // Return codes apply to file problems; a script error may also be rethrown when
        // _forwardExceptions is set.
        if( scriptFile == null || scriptFile.length() < 1)
        {
            throw new IllegalArgumentException("ScriptFile is null or empty");
        }

        BufferedReader reader = null;
        SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute: running script "+scriptFile);
        try
        {
            reader = new BufferedReader(new FileReader(scriptFile));
        }
        catch(IOException ioe)
        {
        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute: failed to open file "+scriptFile+" Error:"+ioe);
            return OPENFILE_FAILED;
        }
        // read the file

        StringBuffer scriptBuffer = new StringBuffer();
        try
        {
            String line;
            while( ( line=reader.readLine()) != null)
            {
                scriptBuffer.append(line);
                scriptBuffer.append("\n");
            }
            reader.close();
        }
        catch(IOException ioe)
        {
        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute: Error reading file "+scriptFile+" error "+ioe);
            return ERROR_READING_FILE;
        }
        String scriptText = scriptBuffer.toString();
        if( userName != null )
            _interp.set("arg1", userName);
        if( scriptName != null )
            _interp.set("arg2", scriptName);
        if( args != null )
        {
            for(int i=0;i<args.length;i++)
            {
                // Each row needs a String name in [0] and a non-null value in [1]. Dashes are
                // removed, so "-start" becomes the variable start.
                if( args[i][0] instanceof String && args[i][1] != null )
                {
                    String arg = (String)args[i][0];
                    arg = RMAIO.removeChar(arg,'-');
                    _interp.set(arg,args[i][1]);
                }
                else
                {
                	SCRIPTING_LOGGER.atInfo().log("execute:invalid arg["+i+"]("+args[i][0]+
                                                                            ") is a "+args[i][1]);
                }
            }
        }
        else
        {
        	SCRIPTING_LOGGER.atInfo().log("execute:no additional arguments");
        }

        SCRIPTING_LOGGER.atFine().log("executing: %s",scriptText);
        try
        {
            _interp.exec(removeScriptHeader(scriptText));
        }
        catch(PyException pye)
        {
        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute: Error in script "+pye);
        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute: Script Failed");
            if(_forwardExceptions )
            {
                throw pye;
            }
            return EXCEPTION_OCCURRED;
        }
        catch(Exception e)
        {
        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute: Error in script "+e);
        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute: Script Failed");
            if(_forwardExceptions )
            {
                throw e;
            }
            return EXCEPTION_OCCURRED;
        }
        finally
        {
        	// Clears only the variables set from args, so they do not leak into the next script;
        	// arg1 and arg2 keep their values.
        	if( args != null )
        	{
	            for(int i=0;i<args.length;i++)
	            {
	                if( args[i][0] instanceof String && args[i][1] != null )
	                {
	                    _interp.set(RMAIO.removeChar((String)args[i][0],'-'),null);
	                }
                }
        	}
        }

        return SUCCESS;
    }

    /**
     * Execute the script supplied in <code>scriptText</code>.
     * 
     * @see #execute(String, String, String, Object[][])
     * @param scriptText the text of the script
     * @param userName This is assigned to be arg1
     * @param scriptName This is assigned to be arg2
     * @param args two dimensional array names in arg[...][0] and values in arg[...][1]
     * @param clientApp if the script is executed on the client or server side
     * @return SUCCESS if succeeded or EXCEPTION_OCCURRED
     * @throws Exception 
     */
    public int execute(String scriptText, String userName, String scriptName,
                       Object[][] args, boolean clientApp)
    	   throws Exception
    {
        // Same as the file overload but takes the text directly; clientApp is not read here.
        if( userName != null )
            _interp.set("arg1", userName);
        if( scriptName != null )
            _interp.set("arg2", scriptName);
        if( args != null )
        {
            for(int i=0;i<args.length;i++)
            {
                if( args[i][0] instanceof String && args[i][1] != null )
                {
                    String arg = (String)args[i][0];
                    arg = RMAIO.removeChar(arg,'-');
                    _interp.set(arg,args[i][1]);
                }
                else
                {
                	SCRIPTING_LOGGER.atInfo().log("execute:invalid arg["+i+"]("+args[i][0]+
                                                                            ") is a "+args[i][1]);
                }
            }
        }

        SCRIPTING_LOGGER.atFine().log("executing: %s",scriptText);
        try
        {
            _interp.exec(removeScriptHeader(scriptText));
        }
        catch(PyException pye)
        {
        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute: Error in script "+pye);
        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute: Script Failed");
            if(_forwardExceptions )
            {
                throw pye;
            }
            return EXCEPTION_OCCURRED;
        }
        catch(Exception e)
        {
        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute: Error in script "+e);
        	SCRIPTING_LOGGER.atInfo().log("ScriptEngine.execute: Script Failed");
            if(_forwardExceptions )
            {
                throw e;
            }
            return EXCEPTION_OCCURRED;
        }
        finally
        {
            // Removes the per-call variables after the run, whether it succeeded or failed.
            if( args != null )
            {
                for(int i=0;i<args.length;i++)
                {
                    if( args[i][0] instanceof String && args[i][1] != null )
                    {
                        _interp.set(RMAIO.removeChar((String)args[i][0],'-'),null);
                    }
                }
            }
        }
        return SUCCESS;
    }

    /**
     * remove all of the script header lines name, description,displayInMenu, displayToUser,
     * iconName, BackgroundColor, displayInSelector, group (Must be one line and start with '#')
     * @param scriptText
     * @return String containing the input scriptText with the header lines removed.
     */
    protected String removeScriptHeader(String scriptText)
    {
        // Newlines come back as their own tokens, so non-header text keeps its exact line breaks.
        StringTokenizer tokenizer = new StringTokenizer(scriptText,"\n",true);
        StringBuffer buf = new StringBuffer(scriptText.length());
        String token;
        while(tokenizer.hasMoreTokens())
        {
            token = tokenizer.nextToken();
            // Only '#' lines whose key before '=' is a known header name are dropped, with their
            // newline; other comments stay.
            if( token.startsWith("#"))
            {
                String type, tmpline = token.substring(1);
                type = RMAIO.getType(tmpline,"=");

                if(  "name".equalsIgnoreCase(type) ||
                     "description".equalsIgnoreCase(type)||
                     "displaytouser".equalsIgnoreCase(type)||
                     "displayinmenu".equalsIgnoreCase(type)||
                     "displayinselector".equalsIgnoreCase(type)||
                     "iconname".equalsIgnoreCase(type)||
                     "backgroundColor".equalsIgnoreCase(type)||
                     "group".equalsIgnoreCase(type))
                {
                    // skip the header line and its newline, if one follows
                    if( tokenizer.hasMoreTokens())
                        tokenizer.nextToken();
                    continue;
                }
                // otherwise keep the comment line
            }
            buf.append(token);
        }
        return buf.toString();
    }
    /**
     * parse the syntax error and remove some of the technical jargon provided by the python
     * compiler.
     * @param buffer The StringBuffer to append the parsed error to.
     * @param syntaxError
     * @param headerLines number of lines subtracted from the reported row
     */
    private static void parseSyntaxError(StringBuffer buffer,String syntaxError,int headerLines)
    {
        // Everything before the first colon becomes the heading. The rest is split on commas and
        // must give exactly five parts: error, file, row, column, source line.
        int idx = syntaxError.indexOf(":");
        if( idx == -1 )
        {
            buffer.append(syntaxError);
            return;
        }
        buffer.append("<html>");
        buffer.append(syntaxError.substring(0,idx));
        buffer.append(" compiling");
        StringTokenizer tokenizer = new StringTokenizer(syntaxError.substring(idx),",");
        // Any other shape discards the partial HTML and returns the raw text.
        if(tokenizer.countTokens() != 5)
        {
            // unexpected format, show the raw error
            buffer.setLength(0);
            buffer.append(syntaxError);
            return;
        }
        String error = tokenizer.nextToken();
        String s = tokenizer.nextToken();

        // the name of the compiled file, with quotes and parentheses removed
        buffer.append(RMAIO.removeChar(RMAIO.removeChar(s,'\''),'('));
        buffer.append("<br>Error is");
        error = RMAIO.removeChar(RMAIO.removeChar(error,'\''),'(');
        buffer.append(error);
        buffer.append(" at row ");
        s = tokenizer.nextToken().trim();
        // For example, a reported row of 12 with headerLines 3 is shown as row 9; a row that does
        // not parse shows "unknown".
        int row = RMAIO.parseInt(s,-1);
        if( row == -1 )
        {
            buffer.append("unknown");
        }
        else
        {
            buffer.append(row - headerLines);
        }
        buffer.append(", column ");

        s = tokenizer.nextToken().trim();
        buffer.append(s);
        buffer.append(" line:<br><b>");
        // Removes the closing "))" left from the compiler's tuple text.
        buffer.append(RMAIO.replace(tokenizer.nextToken(),"))",""));
        buffer.append("</b></html>");
    }

    /**
     * get a new Script Object;
     * @return Script a new instance of the default Script.
     */
    public static Script getNewScript()
    {
        // The default script type; the compile and execute overloads that take a Script accept
        // only JPythonScript.
        return new JPythonScript();
    }
    public PythonInterpreter getInterpreter()
    {
        return _interp;
    }
    public static void clear()
    {
        _engine = null;
        initialized = false;
        if( _origPythonPath != null)
        {
            System.setProperty("python.path", _origPythonPath);
        }
    }

}

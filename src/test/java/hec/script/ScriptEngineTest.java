/*
 * Tests ScriptEngine running Jython scripts from a file, from text and from Script objects. The
 * tests check that the user and script name reach the script as arg1 and arg2 and that named
 * arguments are set and then removed. They also cover the return codes for success, a missing file
 * and a script error, forwarding of script errors, the text of compile errors and removal of
 * header lines.
 */
package hec.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.python.core.PyException;

public class ScriptEngineTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ScriptEngine engine = ScriptEngine.engine();

	private String seen()
	{
		// Reads the "seen" variable that each script sets in the interpreter; the tests check
		// their results through it.
		return engine.getInterpreter().get("seen").toString();
	}

	@Test
	public void runsScriptFileWithArguments() throws Exception
	{
		File file = tmp.newFile("run.py");
		// The "#name=run" line is a header line; the script joins arg1, arg2 and the named
		// argument start into "seen".
		Files.writeString(file.toPath(), "#name=run\nseen = arg1 + ' ' + arg2 + ' ' + start\n");
		// The leading "-" in "-start" is dropped, and the rest becomes the variable name start.
		int rc = engine.execute(file.getPath(), "user", "run", new Object[][] {{"-start", "01Jan2000"}});
		assertEquals(ScriptEngine.SUCCESS, rc);
		assertEquals("user run 01Jan2000", seen());
		assertNull("named arguments are removed after the run", engine.getInterpreter().get("start"));
		// A path with no file returns OPENFILE_FAILED instead of throwing.
		assertEquals(ScriptEngine.OPENFILE_FAILED, engine.execute(new File(tmp.getRoot(), "none.py").getPath(), "user", "run"));
	}

	@Test
	public void runsTextAndScriptObjects() throws Exception
	{
		assertEquals(ScriptEngine.SUCCESS, engine.execute("seen = arg1 + end", "user", "text", new Object[][] {{"end", "!"}}, false));
		assertEquals("user!", seen());

		Script script = ScriptEngine.getNewScript();
		script.setScript("seen = arg2 + ':' + start\n");
		// A "name=value" string in the Script's args becomes the variable start in the script.
		script.getArgs().add("start=01Jan2000");
		assertEquals(ScriptEngine.SUCCESS, engine.execute(script, "user", "object"));
		assertEquals("object:01Jan2000", seen());
	}

	@Test
	public void scriptErrorIsReturnedOrForwarded() throws Exception
	{
		Script script = ScriptEngine.getNewScript();
		script.setScript("raise ValueError('bad')\n");
		assertEquals(ScriptEngine.EXCEPTION_OCCURRED, engine.execute(script, "user", "fails"));
		assertEquals(ScriptEngine.EXCEPTION_OCCURRED, engine.execute(script.getScript(), "user", "fails", null, false));
		// With forwarding on, the PyException reaches the caller instead of becoming a return
		// code.
		engine.setForwardExceptions(true);
		try
		{
			engine.execute(script.getScript(), "user", "fails", null, false);
			fail("the script error should reach the caller");
		}
		catch(PyException e)
		{
			assertTrue(e.toString(), e.toString().contains("bad"));
		}
		finally
		{
			// Turned off in finally, so the setting does not stay on in the engine even when an
			// assertion fails.
			engine.setForwardExceptions(false);
		}
	}

	@Test
	public void compileReportsSyntaxErrorRowAndColumn()
	{
		// Valid text gives null; "print x" is Python 2 syntax, which Jython accepts.
		assertNull(engine.compile("x = 1\nprint x\n", null));
		String error = engine.compile("x = (1\ny=2\n", null);
		assertTrue(error, error.startsWith("<html>SyntaxError compiling"));
		// The unclosed bracket on row 1 is reported at row 2, column 0, where the next line
		// starts.
		assertTrue(error, error.contains(" at row 2, column 0 line:<br><b>"));

		Script script = ScriptEngine.getNewScript();
		script.setScript("#name=s\n#group=g\nx = (1\ny=2\n");
		// The Script's text has two header lines before the bad code, and the row reported is 2,
		// so the header lines are not counted.
		error = engine.compile(script, "s.py", 2, null);
		assertTrue("header lines are taken off the row: " + error, error.contains(" at row 2, column 0"));
	}

	@Test
	public void headerLinesAreRemovedOtherCommentsKept()
	{
		// Header lines such as "#name=", "#Description =" and "#group=" are removed, the last one
		// even without a final newline, while an ordinary "# keep" comment stays.
		assertEquals("# keep\nprint 1\n",
				engine.removeScriptHeader("#name=x\n#Description = d\n# keep\nprint 1\n#group=g"));
	}
}

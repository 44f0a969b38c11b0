/*
 * Tests piejava as a browser page would use it, by hosting it in a shown Frame through a stub that
 * answers only the Debug parameter. Each test calls load first; load sends System.out into trace
 * and returns the started applet. The test then calls the applet's script methods and checks the
 * returned strings and the screen pixels read by Robot. close puts System.out back and disposes
 * the frame, both after each test and mid-test before a reload.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import org.junit.After;
import org.junit.Test;

/**
 * Each job of piejava, with the applet in a shown Frame as its host puts it, and the page's script
 * calls made on it. Needs a display: run under xvfb-run.
 */
public class piejavaTest
{
    /**
     * Kept so close can restore the console; otherwise later tests would print into this test's
     * buffer.
     */
    private final PrintStream console = System.out;
    /**
     * JUnit builds a new instance per test, so each test starts with an empty buffer; load never
     * clears it.
     */
    private final ByteArrayOutputStream trace = new ByteArrayOutputStream();
    private Frame frame;

    /**
     * The stub is set before init so the Debug parameter can be read there, and output is
     * redirected before init so its trace is caught. The frame is shown before start, and
     * waitForIdle lets the first paint finish before any check.
     */
    private piejava load(final String debug) throws Exception
    {
        piejava applet = new piejava();
        applet.setStub(new AppletStub()
        {
            public boolean isActive()
            {
                return true;
            }

            public URL getDocumentBase()
            {
                return null;
            }

            public URL getCodeBase()
            {
                return null;
            }

            public String getParameter(String name)
            {
                // Every other name answers null, as an absent param tag would; a null debug means
                // no Debug param at all.
                return "Debug".equals(name) ? debug : null;
            }

            public AppletContext getAppletContext()
            {
                return null;
            }

            public void appletResize(int width, int height)
            {
            }
        });
        frame = new Frame("piejava");
        frame.add(applet);
        frame.setSize(300, 200);
        System.setOut(new PrintStream(trace, true));
        applet.init();
        frame.setVisible(true);
        applet.start();
        new Robot().waitForIdle();
        return applet;
    }

    private Color pixel(piejava applet, int x, int y) throws Exception
    {
        Robot robot = new Robot();
        robot.waitForIdle();
        // Coordinates are taken from the applet's own top-left corner on screen, so any window
        // lying over the frame would change the colour read.
        Point at = applet.getLocationOnScreen();
        return robot.getPixelColor(at.x + x, at.y + y);
    }

    private Color background(piejava applet) throws Exception
    {
        // Samples 5 pixels in from the top-right corner, a point the tests expect to lie outside
        // the pie.
        return pixel(applet, applet.getWidth() - 5, 5);
    }

    @After
    public void close()
    {
        System.setOut(console);
        if(frame != null)
            frame.dispose();
    }

    @Test
    public void loadsAndDraws() throws Exception
    {
        piejava applet = load(null);
        assertEquals("1MB", applet.getTotalSpace());
        assertEquals(".009MB", applet.getFreeSpace());
        assertEquals("1014KB", applet.getUsedSpace());
        assertEquals(Color.white, background(applet));
        // The top of the pie, left below its centre, lies in the used slice.
        assertEquals(new Color(102, 153, 204), pixel(applet, 47, 43));
        assertEquals("", trace.toString());
        close();
        // The first buffer was shown to be empty, so startsWith below sees only this second load's
        // output.
        applet = load("1");
        assertEquals("1MB", applet.getTotalSpace());
        assertEquals(Color.red, background(applet));
        assertTrue(trace.toString().startsWith("Init"));
    }

    @Test
    public void updatesFromThePage() throws Exception
    {
        piejava applet = load(null);
        // 2GB total less 512MB free gives 1.5GB used.
        applet.UpdateMode("2GB", "512MB");
        assertEquals("1.5GB", applet.getUsedSpace());
        // A quarter is free: the free slice, from 180 to 270 degrees, is redrawn there.
        assertEquals(new Color(0, 0, 128), pixel(applet, 47, 43));
        applet.UpdateMode("1MB", "512KB");
        assertEquals("512KB", applet.getUsedSpace());
        // A bytes suffix is read with or without a space: 1048576 less 524288 is 524288 bytes,
        // shown as 512KB.
        applet.UpdateMode("1048576bytes", "524288 bytes");
        assertEquals("512KB", applet.getUsedSpace());
        assertEquals("524288 BYTES", applet.getFreeSpace());
    }

    @Test
    public void slipsFromThePageChangeNoNumber() throws Exception
    {
        piejava applet = load(null);
        applet.UpdateMode("2GB", "512MB");
        // A blank total leaves all three values as they were, and so does the unknown unit "1M"
        // below.
        applet.UpdateMode("", "1MB");
        assertEquals("2GB", applet.getTotalSpace());
        assertEquals("512MB", applet.getFreeSpace());
        assertEquals("1.5GB", applet.getUsedSpace());
        applet.UpdateMode("4GB", "1M");
        assertEquals("1.5GB", applet.getUsedSpace());
        applet.UpdateMode("4GB", "1GB");
        assertEquals("3.0GB", applet.getUsedSpace());
    }

    @Test
    public void readsTheSizesAsText() throws Exception
    {
        piejava applet = load(null);
        applet.UpdateMode("3000mb", "100mb");
        // 3000MB less 100MB is 2900MB, which is 2900/1024 = 2.83 when shown in GB; the units come
        // back upper-cased.
        assertEquals("2.83GB", applet.getUsedSpace());
        assertEquals("3000MB", applet.getTotalSpace());
        assertEquals("100MB", applet.getFreeSpace());
        applet.UpdateMode("10mb", "2.5mb");
        assertEquals("7.5MB", applet.getUsedSpace());
    }

    @Test
    public void specialConditionAnswersNA() throws Exception
    {
        piejava applet = load(null);
        applet.UpdateMode("2GB", "512MB");
        // Setting 0 again restores the earlier sizes, so special condition hides them without
        // clearing them.
        applet.setSpecCon(1);
        assertEquals("NA", applet.getUsedSpace());
        assertEquals("NA", applet.getFreeSpace());
        assertEquals("NA", applet.getTotalSpace());
        applet.setSpecCon(0);
        assertEquals("1.5GB", applet.getUsedSpace());
        assertEquals("512MB", applet.getFreeSpace());
        assertEquals("2GB", applet.getTotalSpace());
    }

    @Test
    public void appletInfoNamesTheApplet() throws Exception
    {
        assertTrue(load(null).getAppletInfo().startsWith("Name: piejava"));
    }
}

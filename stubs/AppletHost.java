// A stand-in for the browser's Java plug-in and the page's script, which host piejava on a web page
// and cannot be had here. It shows the applet in a Frame and makes the script's calls read from
// standard input, one a line, such as UpdateMode("2GB", "512MB") or getUsedSpace().
// Run after the build: java -cp target/classes stubs/AppletHost.java [Name=Value ...]
// where each Name=Value is one <param> of the applet tag, for example Debug=1.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub
{
    // A quoted string, "" being an empty one, or a bare whole number.
    private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(-?\\d+)");
    private final Map<String, String> params = new HashMap<String, String>();
    private final piejava applet = new piejava();
    private final Frame frame = new Frame("piejava");

    public static void main(String[] args) throws Exception
    {
        AppletHost host = new AppletHost();
        for(String pair : args)
        {
            int equals = pair.indexOf('=');
            host.params.put(pair.substring(0, equals), pair.substring(equals + 1));
        }
        host.run();
    }

    private void run() throws Exception
    {
        applet.setStub(this);
        frame.add(applet);
        frame.setSize(300, 200);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });
        applet.init();
        frame.setVisible(true);
        applet.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while((line = in.readLine()) != null)
        {
            // On the event thread, so that a call's drawing and the window's own paint take turns.
            String text = line.trim();
            if(text.length() > 0)
                EventQueue.invokeAndWait(() -> call(text));
        }
        close();
    }

    // Calls the applet's public method of the line's name and number of arguments, as the page's
    // script does, and prints what it returns. An error is printed and the host goes on.
    private void call(String line)
    {
        int open = line.indexOf('(');
        String name = open < 0 ? line : line.substring(0, open).trim();
        List<Object> values = new ArrayList<Object>();
        Matcher argument = ARGUMENT.matcher(open < 0 ? "" : line.substring(open));
        while(argument.find())
        {
            if(argument.group(1) != null)
                values.add(argument.group(1));
            else
                values.add(Integer.valueOf(argument.group(2)));
        }
        try
        {
            Method method = null;
            for(Method m : applet.getClass().getMethods())
            {
                if(m.getName().equals(name) && m.getParameterTypes().length == values.size())
                    method = m;
            }
            if(method == null)
                throw new NoSuchMethodException(name + " with " + values.size() + " arguments");
            Object result = method.invoke(applet, values.toArray());
            if(method.getReturnType() != void.class)
                System.out.println(result);
        } catch(InvocationTargetException e)
        {
            System.out.println(e.getCause());
        } catch(Exception e)
        {
            System.out.println(e);
        }
    }

    private void close()
    {
        applet.stop();
        applet.destroy();
        frame.dispose();
        System.exit(0);
    }

    /**
     * A browser plug-in answers true only between start and stop. This one always answers true.
     */
    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return getCodeBase();
    }

    public URL getCodeBase()
    {
        try
        {
            return new File(".").getAbsoluteFile().toURI().toURL();
        } catch(Exception e)
        {
            return null;
        }
    }

    public String getParameter(String name)
    {
        return params.get(name);
    }

    /**
     * Null here, where a browser plug-in gives the page's context.
     */
    public AppletContext getAppletContext()
    {
        return null;
    }

    /**
     * Ignored here, where a plug-in resizes the applet on the page.
     */
    public void appletResize(int width, int height)
    {
    }
}

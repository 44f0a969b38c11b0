/*
 * Draws a two-slice pie of used against free space from size strings such as "2GB" or "512KB",
 * with a legend that gives both amounts. UpdateMode, and init with fixed seed values, passes the
 * two strings to stringParser, which splits each into a number and an upper-cased two-letter unit.
 * mathProc then converts both to megabytes and stores the free and used amounts in mass. piePaint
 * draws the legend and the pie into an offscreen image, reads the legend text through the get
 * methods, and copies the image to the screen. setSpecCon makes those get methods return "NA"
 * instead of amounts.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class piejava extends Applet
{

    /**
     * Number of stacked layers in the pie and so the thickness of its edge in pixels; layer h is
     * drawn at y = h.
     */
    private static final int cheight = 16;
    /**
     * Width and height of the bounding box of each layer's ellipse.
     */
    private static final int piewidth = 150;
    private static final int pieheight = 60;
    /**
     * Number of slices: index 0 is free space and index 1 is used space, in both mass and
     * truecolor.
     */
    private static final int pieParts = 2;
    /**
     * Set to 1 by stringParser when either string is shorter than three characters; UpdateMode
     * reads it and then clears it.
     */
    private int AbortCon;
    private int DebugRun;//===Turn Debugging on or off==
    /**
     * Total in megabytes, the denominator of every slice angle.
     */
    private float TotalSpace;
    /**
     * Used space in megabytes (total minus free), as formatted by getUsedSpace.
     */
    public float s_UsedSpace;
    public String s_TotalSpace;
    public String s_FreeSpace;
    private float mass[] = new float[pieParts];
    /**
     * When true, the three get methods return "NA"; piePaint still draws the pie from mass.
     */
    private boolean SpecCon;
    private Color DefaultBackColor = new Color(255, 255, 255);
    /**
     * Only index 1 (total) and index 2 (free) are used; TypeArray first holds the raw strings and
     * then their two-letter units, while ValueArray holds their numbers.
     */
    private String TypeArray[] = new String[50];
    private float ValueArray[] = new float[50];
    private Color truecolor[] = new Color[pieParts];
    Graphics oscreen, g;
    private Image gbuffer, BaseBuffer;

    public String getFreeSpace()
    {
        if(DebugRun == 1)
            System.out.println("getFreeSpace");
        if(SpecCon == true)
        {
            if(DebugRun == 1)
                System.out.println("getFreeSpace sees SpecCon is true");
            return "NA";
        } else
        {
            // Returns the upper-cased string last accepted by UpdateMode or seeded by init, not a
            // converted value.
            return s_FreeSpace;
        }
    }

    public String getTotalSpace()
    {
        if(DebugRun == 1)
            System.out.println("getTotalSpace");
        if(SpecCon == true)
        {
            if(DebugRun == 1)
                System.out.println("getTotalSpace sees SpecCon is true");
            return "NA";
        } else
        {
            return s_TotalSpace;
        }
    }

    /**
     * The passed Graphics is not used; piePaint draws through getGraphics.
     */
    public void paint(Graphics g)
    {
        if(DebugRun == 1)
            System.out.println("Paint");
        piePaint();
    }

    public void UpdateMode(String TSpace, String FSpace)
    {
        if(DebugRun == 1)
            System.out.println("UpdateMode");
        // An empty string skips the update entirely, leaving the previous values and picture.
        if(!"".equals(TSpace) && !"".equals(FSpace))
        {
            stringParser(TSpace, FSpace);
            // AbortCon is cleared afterwards so that a bad pair does not block the next valid
            // update. A bad pair keeps the stored strings too, so they match the pie.
            if(AbortCon != 1)
            {
                s_TotalSpace = TSpace;
                s_FreeSpace = FSpace;
                s_TotalSpace = s_TotalSpace.toUpperCase();
                s_FreeSpace = s_FreeSpace.toUpperCase();
                // Conversion must happen before painting, since piePaint reads mass and
                // TotalSpace.
                mathProc();
                piePaint();
            }
            AbortCon = 0;
        }
    }

    public void destroy()
    {
        if(DebugRun == 1)
            System.out.println("Destroy");
    }

    private void mathProc()
    {
        if(DebugRun == 1)
            System.out.println("mathProc");
        // Units are stored from index 1 so that CountUnit matches the switch cases; a unit not in
        // the list leaves the number unchanged, so it is read as megabytes.
        String UnitsArray[] = new String[10];
        UnitsArray[1] = "MB";
        UnitsArray[2] = "ES";
        UnitsArray[3] = "KB";
        UnitsArray[4] = "GB";
        int CountColumn = 1;
        do
        {
            int CountUnit = 1;
            do
            {
                if(TypeArray[CountColumn].compareTo(UnitsArray[CountUnit]) == 0)
                {
                    // Converts to megabytes: "ES" (bytes) is divided by 1024 twice, KB once, and
                    // GB is multiplied by 1024; for example 2GB becomes 2048 and 512KB becomes
                    // 0.5.
                    switch(CountUnit)
                    {
                    case 1:
                        break;

                    case 2:
                        ValueArray[CountColumn] /= 1024F;
                        ValueArray[CountColumn] /= 1024F;
                        break;

                    case 3:
                        ValueArray[CountColumn] /= 1024F;
                        break;

                    case 4:
                        ValueArray[CountColumn] *= 1024F;
                        break;
                    }
                }
            } while(++CountUnit <= 4);
        } while(++CountColumn <= 2);
        TotalSpace = ValueArray[1];
        mass[0] = ValueArray[2];
        // Used is total minus free; with the init values 1MB and .009MB this gives 0.991.
        mass[1] = ValueArray[1] - ValueArray[2];
        s_UsedSpace = mass[1];
    }

    public void imageUpdate()
    {
        if(DebugRun == 1)
            System.out.println("imageUpdate");
        piePaint();
    }

    public piejava()
    {
        if(DebugRun == 1)
            System.out.println("Constructor");
    }

    public void start()
    {
        if(DebugRun == 1)
            System.out.println("Start");
    }

    private void stringParser(String sPara1, String sPara2)
    {
        if(DebugRun == 1)
            System.out.println("StringParser");
        // Index 1 holds the total string and index 2 the free string; each is then replaced by its
        // unit, with its number stored in ValueArray.
        TypeArray[1] = sPara1;
        TypeArray[2] = sPara2;
        int ArrayCount = 1;
        do
        {
            String NewSource = TypeArray[ArrayCount];
            int STLength = NewSource.length();
            if(STLength >= 3)
            {
                // The last two characters are taken as the unit and upper-cased, so "mb" and "MB"
                // match alike in mathProc.
                String NumPart = NewSource.substring(STLength - 2, STLength);
                String TypePart1 = NumPart.toUpperCase();
                int GrabInt;
                // With an "ES" suffix the five characters of "bytes" are dropped instead of two
                // before the number is read.
                if(TypePart1.compareTo("ES") == 0)
                {
                    GrabInt = STLength - 5;
                } else
                {
                    GrabInt = STLength - 2;
                }
                NumPart = NewSource.substring(0, GrabInt);
                // If the remaining text is not a number, Float.valueOf throws
                // NumberFormatException, which propagates out of UpdateMode or init.
                float MathProduct = Float.valueOf(NumPart).floatValue();
                TypeArray[ArrayCount] = TypePart1;
                ValueArray[ArrayCount] = MathProduct;
            } else
            {
                // Only the flag is set here; the loop still goes on to parse the other string.
                AbortCon = 1;
            }
        } while(++ArrayCount < 3);
    }

    public String getAppletInfo()
    {
        return "Name: piejava\r\n" + "Author: Sample Writer\r\n" + "Created for Internet Explorer 4.0";
    }

    public String getUsedSpace()
    {
        if(DebugRun == 1)
            System.out.println("getUsedSpace");
        String TypeArray = "";
        String NumArray = "";
        if(SpecCon == true)
        {
            if(DebugRun == 1)
                System.out.println("getUsedSpace sees SpecCon is true");
            return "NA";
        }
        // Scale a copy so repeated calls always start from the stored megabyte value
        float UsedValue = s_UsedSpace;
        // Values of 1024 or more are shown in GB. Values strictly between 0 and 1 are shown in KB
        // using a factor of 1024.
        if(UsedValue >= 1024F)
        {
            UsedValue /= 1024F;
            TypeArray = "GB";
        } else
        if(UsedValue > 0.0F && UsedValue < 1.0F)
        {
            TypeArray = "KB";
            UsedValue *= 1024F;
        } else
        {
            TypeArray = "MB";
        }
        NumArray = Float.toString(UsedValue);
        // The result is cut to four characters and a trailing dot is dropped. 1536 gives "1.5GB"
        // and 0.5 gives "512KB".
        if(NumArray.length() > 4)
        {
            NumArray = NumArray.substring(0, 4);
            if(NumArray.substring(3, 4).compareTo(".") == 0)
            {
                NumArray = NumArray.substring(0, 3);
            }
        }
        return NumArray + TypeArray;
    }

    public void init()
    {
        // A missing Debug parameter means 0; a value that is not an integer makes Integer.parseInt
        // throw.
        String NDebug = getParameter("Debug");
        if(NDebug == null)
            NDebug = "0";
        DebugRun = Integer.parseInt(NDebug);
        if(DebugRun == 1)
            System.out.println("Init");
        // A red background makes debug mode visible on the page.
        if(DebugRun == 1)
            DefaultBackColor = Color.red;
        truecolor[0] = new Color(0, 0, 128);
        truecolor[1] = new Color(102, 153, 204);
        // Seeds the pie before any UpdateMode call: total 1MB and free .009MB give slices of 3 and
        // 357 degrees.
        stringParser("1mb", ".009mb");
        mathProc();
        // The strings are set directly because UpdateMode, which normally stores them, is bypassed
        // here.
        s_TotalSpace = "1MB";
        s_FreeSpace = ".009MB";
    }

    /**
     * Synchronized because gbuffer and oscreen are fields shared by every call, whether it comes
     * from paint or from UpdateMode.
     */
    public synchronized void piePaint()
    {
        if(DebugRun == 1)
            System.out.println("PiePaint");
        Graphics g = getGraphics();
        Dimension dmd = size();
        String UsedStatus = getUsedSpace();
        String FreeStatus = getFreeSpace();
        // gbuffer is reset to null at the end, so every call builds a new buffer and redraws the
        // legend with the current text.
        if(gbuffer == null)
        {
            gbuffer = createImage(dmd.width, dmd.height);
            oscreen = gbuffer.getGraphics();
            oscreen.setColor(DefaultBackColor);
            oscreen.fillRect(0, 0, dmd.width, dmd.height);
            oscreen.setColor(truecolor[1]);
            // The lighter color marks used space and the darker one free space, matching the slice
            // colors.
            oscreen.fillRect(2, 100, 15, 15);
            oscreen.setColor(truecolor[0]);
            oscreen.fillRect(2, 140, 15, 15);
            oscreen.setColor(Color.black);
            oscreen.drawString("Used space = " + UsedStatus, 25, 113);
            oscreen.drawString("Free space = " + FreeStatus, 25, 153);
        }
        // Layers are drawn from y = 16 up to y = 1 in darker shades, then the top layer at y = 1
        // in full color, so the lower layers show as a 16-pixel edge below it.
        int h = cheight;
        do
        {
            // Each layer starts the free slice at 180 degrees, and the used slice continues from
            // where it ends.
            int StartAngle = 180;
            int counter = 0;
            do
            {
                oscreen.setColor(truecolor[counter].darker());
                if(h == 1)
                    oscreen.setColor(truecolor[counter]);
                // Each slice's share of 360 degrees is rounded; for free 0.009 of total 1 this is
                // round(3.24) = 3.
                int angle = Math.round(360F * (mass[counter] / TotalSpace));
                oscreen.fillArc(2, h, piewidth, pieheight, StartAngle, angle);
                StartAngle += angle;
            } while(++counter < pieParts);
        } while(--h >= 1);
        if(gbuffer != null)
        {
            // The finished image is copied in one call, so the screen shows only the completed
            // picture and not the layers being built.
            g.drawImage(gbuffer, 0, 0, null);
            g.dispose();
            oscreen.dispose();
            gbuffer = null;
        }
    }

    public void setSpecCon(int SpecConBoolean)
    {
        if(DebugRun == 1)
            System.out.println("setSpecCon");
        // Any value other than 1 clears the flag.
        if(SpecConBoolean == 1)
        {
            SpecCon = true;
            if(DebugRun == 1)
                System.out.println("SpecCon has bet set to true");
        } else
        {
            SpecCon = false;
            if(DebugRun == 1)
                System.out.println("SpecCon has bet set to false");
        }
    }
}

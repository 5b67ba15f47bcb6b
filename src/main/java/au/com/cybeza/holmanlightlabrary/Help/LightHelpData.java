/*
 * Holds one process-wide help selection: callers pick a screen by index, and the matching bundled
 * HTML asset URL is stored for the help activity to load. A fresh instance starts on the my-lights
 * page.
 */
package au.com.cybeza.holmanlightlabrary.Help;

public class LightHelpData {
    public String helpPathString;
    public static final int HELP_INDEX_MY_LIGHT = 0;
    public static final int HELP_INDEX_EDIT_MY_LIGHT = 1;
    public static final int HELP_INDEX_COLOR = 2;
    public static final int HELP_INDEX_FX = 3;
    public static final int HELP_INDEX_TIMER = 4;


    /**
     * Created lazily by shareHelpData and returned to every caller, so a setHelpIndex call changes
     * the page the next help screen opens, wherever it is launched from.
     */
    public static LightHelpData helpData;
    private int helpIndex;

    public static LightHelpData shareHelpData() {
        if (helpData == null) {
            helpData = new LightHelpData();
        }
        return helpData;
    }

    public LightHelpData() {
        setHelpIndex(HELP_INDEX_MY_LIGHT);
    }

    /**
     * An index outside 0 to 4 is still stored but leaves helpPathString at its previous page; for
     * example, setHelpIndex(7) after setHelpIndex(2) keeps the colour selector page.
     */
    public void setHelpIndex(int index) {
        helpIndex = index;
        switch (helpIndex) {
            case HELP_INDEX_MY_LIGHT:
                helpPathString = "file:///android_asset/html/My_Lights_Help_v2.html";
                break;
            case HELP_INDEX_EDIT_MY_LIGHT:
                helpPathString = "file:///android_asset/html/Edit_My_Lights_Help_v2.html";
                break;
            case HELP_INDEX_COLOR:
                helpPathString = "file:///android_asset/html/Colour_Selector_Help_v1.html";
                break;
            case HELP_INDEX_FX:
                helpPathString = "file:///android_asset/html/Select_Fx_Help_v2.html";
                break;
            case HELP_INDEX_TIMER:
                helpPathString = "file:///android_asset/html/Select_Timer_Help_v1.html";
                break;
            default:
                break;
        }
    }

}

/*
 * A mutable record for one light, with one public field for each column of the light table;
 * LightDataBase fills it from rows and saves it back field by field. The constructor sets only
 * uuid and name from its arguments and gives every other field a fixed default. Those defaults are
 * the values a newly added light is inserted with.
 */
package au.com.cybeza.holmanlightlabrary.Support.Database;

public class LightDeviceInfo {
    public final static int TYPE_NULL = 0;
    public final static int TYPE_RGB = 1;
    public final static int TYPE_WHITE = 2;

    public String uuid;
    public String name;
    public int type;
    public int brightness;
    public int flashSwitch;
    public int flashIndex;
    public int timerSwitch;
    public int onHour;
    public int onMin;
    public int offHour;
    public int offMin;
    public int lastColor;
    public int kelvin;
    public int selectedPreset;

    /**
     * Defaults: type TYPE_NULL, brightness 100, flash and timer off, on at 18:00, off at 20:00,
     * lastColor and kelvin 0, selectedPreset -1.
     */
    public LightDeviceInfo(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
        this.type = TYPE_NULL;
        this.brightness = 100;
        this.flashSwitch = 0;
        this.flashIndex = 0;
        this.timerSwitch = 0;
        this.onHour = 18;
        this.onMin = 0;
        this.offHour = 20;
        this.offMin = 0;
        this.lastColor = 0;
        this.kelvin = 0;
        this.selectedPreset = -1;
    }
}

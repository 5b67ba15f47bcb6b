/*
 * Draws the effect rows for LightFlashActivity, greying the titles while flash is off and marking
 * the row that matches the current style. switchStatus and flashIndex are public working state:
 * the constructor seeds flashIndex from the stored info, the activity sets switchStatus after
 * construction and changes both on taps, and getView reads both on each redraw.
 */
package au.com.cybeza.holmanlightlabrary.Flash;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import au.com.cybeza.holmanlightlabrary.R;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDeviceInfo;

import java.util.ArrayList;

public class LightFlashAdaptor extends ArrayAdapter<String> {

    private final String TAG = getClass().getSimpleName();
    private final Context context;
    private ArrayList<String> title;
    private LightDataBase dataBase;
    /**
     * 1 means flash is on; the field stays 0 until the activity sets it.
     */
    public int switchStatus;
    /**
     * A style number as sent to the light, not a list position: colour lights use 0 and 2 to 7,
     * and white lights use 1.
     */
    public int flashIndex;

    public LightFlashAdaptor(Context context, ArrayList<String> title) {
        super(context, R.layout.list_item_select_fx, title);
        this.context = context;
        this.title = title;
        dataBase = LightDataBase.shareLightDataBase(context);

        flashIndex = dataBase.lightDeviceInfos[dataBase.editingIndex].flashIndex;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, so the button starts from the layout's state each
        // time.
        View rowView = inflater.inflate(R.layout.list_item_select_fx, parent, false);

        TextView textViewTitle = (TextView) rowView.findViewById(R.id.textView_title);
        Button button = (Button) rowView.findViewById(R.id.button_flash);


        textViewTitle.setText(title.get(position));

        // Titles are white while flash is on and use the disabled text colour while it is off.
        if (switchStatus == 1) {
            textViewTitle.setTextColor(Color.WHITE);
        } else {
            textViewTitle.setTextColor(ContextCompat.getColor(context, R.color.disable_text_color));
        }


        Log.i(TAG, "getView: " + String.valueOf(flashIndex));

        if (dataBase.lightDeviceInfos[dataBase.editingIndex].type == LightDeviceInfo.TYPE_RGB) {
            // Maps the style back to its row, the reverse of the activity's tap mapping: style 2
            // marks row 1 and style 7 marks row 6. A style with no case here, such as 1, marks no
            // row.
            switch (flashIndex) {

                case 0: {

                    setCircle(position, 0, button);
                    break;
                }
                case 2: {

                    setCircle(position, 1, button);
                    break;
                }
                case 3: {

                    setCircle(position, 2, button);
                    break;
                }
                case 4: {

                    setCircle(position, 3, button);
                    break;

                }
                case 5: {

                    setCircle(position, 4, button);
                    break;

                }
                case 6: {

                    setCircle(position, 5, button);
                    break;

                }
                case 7: {

                    setCircle(position, 6, button);
                    break;

                }
            }
        }else {
            // White lights have a single row, so position 0 is the one marked.
            setCircle(position, 0, button);
        }
        return rowView;
    }


    /**
     * Only the row whose position equals index changes its enabled state: selected and enabled
     * while the switch is on, and neither while it is off. Every other row is just deselected.
     */
    private void setCircle(int position, int index, Button button) {

        if (position == index) {
            if (switchStatus == 1) {
                button.setSelected(true);
                button.setEnabled(true);
            } else {
                button.setSelected(false);
                button.setEnabled(false);
            }
        } else {
            button.setSelected(false);
        }
    }
}

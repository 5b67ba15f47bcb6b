/*
 * Builds each row of the edit list for the light at editingIndex, choosing per position which of
 * the subtitle, colour circle and arrow are visible and what the subtitle says. Every call reads
 * the shared LightDataBase, so a redraw always shows the current stored values. Positions match
 * the title order built by LightEditMyLight: 0 name, 1 type, 2 colour, 3 brightness, 4 effects, 5
 * timer, then 6 and 7 for start and stop times on white lights.
 */
package au.com.cybeza.holmanlightlabrary.Edit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.cybeza.holmanlightlabrary.Color.LightColorAdaptor;
import au.com.cybeza.holmanlightlabrary.R;
import au.com.cybeza.holmanlightlabrary.Support.CustomView.TopCircleView;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDeviceInfo;

import java.util.ArrayList;

public class LightEditMyLightAdaptor extends ArrayAdapter<String> {

    private final String TAG = getClass().getSimpleName();
    private final Context context;
    private ArrayList<String> title;
    private LightDataBase dataBase;

    public LightEditMyLightAdaptor(Context context, ArrayList<String> title) {
        super(context, R.layout.list_item_edit_my_light, title);
        this.context = context;
        this.title = title;
        // The shared database is fetched once here and read again on every getView call.
        dataBase = LightDataBase.shareLightDataBase(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so a view that a case
        // leaves untouched keeps the layout's default rather than a value from another row.
        View rowView = inflater.inflate(R.layout.list_item_edit_my_light, parent, false);

        // Fetched per call, so the row reflects whatever the stored info holds at redraw time.
        LightDeviceInfo info = dataBase.lightDeviceInfos[dataBase.editingIndex];

        TextView textViewTitle = (TextView) rowView.findViewById(R.id.textView_title);
        TextView textViewSubTitle = (TextView) rowView.findViewById(R.id.textView_sub_title);
        TopCircleView circleView = (TopCircleView) rowView.findViewById(R.id.topCircleView_last_color);
        ImageView imageViewArrow = (ImageView) rowView.findViewById(R.id.imageView_arrow);


        textViewTitle.setText(title.get(position));
        // Row 2 never assigns this, so its subtitle stays empty; it is hidden there anyway.
        String subTitle = "";


        // Every row gets the stored last colour as its circle colour, but only row 2 makes the
        // circle visible, and it sets the colour again.
        circleView.setCircleColor(LightColorAdaptor.colorDataToColor(dataBase.lightDeviceInfos[dataBase.editingIndex].lastColor));

        switch (position) {
            case 0: {
                textViewSubTitle.setVisibility(View.VISIBLE);
                subTitle = info.name;
                circleView.setVisibility(View.INVISIBLE);
                textViewSubTitle.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                circleView.setVisibility(View.INVISIBLE);
                textViewSubTitle.setVisibility(View.VISIBLE);
                // Colour lights read "Colour"; any other type reads "white".
                if (info.type == LightDeviceInfo.TYPE_RGB) {

                    subTitle = "Colour";
                }else {
                    subTitle = "white";
                }

                break;
            }
            case 2: {

                textViewSubTitle.setVisibility(View.INVISIBLE);
                circleView.setVisibility(View.VISIBLE);

                // Colour lights show editingLightInfo.lastColor converted by colorDataToColor; all
                // other types show plain white.
                if (info.type == LightDeviceInfo.TYPE_RGB) {
                    circleView.setCircleColor(LightColorAdaptor.colorDataToColor(dataBase.editingLightInfo.lastColor));
                }else {
                    circleView.setCircleColor(Color.WHITE);
                }

                // The arrow appears only where the activity opens a screen for this row, which is
                // colour lights only.
                if (info.type == LightDeviceInfo.TYPE_RGB) {
                    imageViewArrow.setVisibility(View.VISIBLE);
                }else {
                    imageViewArrow.setVisibility(View.INVISIBLE);
                }

                break;
            }
            case 3: {

                circleView.setVisibility(View.INVISIBLE);
                textViewSubTitle.setVisibility(View.VISIBLE);
                imageViewArrow.setVisibility(View.INVISIBLE);
                // A brightness of 75 shows as "75%".
                subTitle = String.valueOf(info.brightness) + "%";

                break;

            }
            case 4: {
                circleView.setVisibility(View.INVISIBLE);
                textViewSubTitle.setVisibility(View.VISIBLE);
                subTitle = "Disable";

                // Only a value of exactly 1 reads "Enable"; any other value leaves "Disable".
                if (info.flashSwitch == 1) {
                    subTitle = "Enable";
                }

                break;
            }
            case 5: {

                circleView.setVisibility(View.INVISIBLE);
                textViewSubTitle.setVisibility(View.VISIBLE);

                // Colour lights have no timer, so the row says so and drops the arrow; white
                // lights show whether the timer is on.
                if (info.type == LightDeviceInfo.TYPE_RGB) {

                    subTitle = "Not Available";
                    imageViewArrow.setVisibility(View.INVISIBLE);

                }else {
                    imageViewArrow.setVisibility(View.VISIBLE);

                    if(info.timerSwitch == 1) {
                        subTitle = "Enable";
                    }else {
                        subTitle = "Disable";
                    }
                }

                break;
            }
            case 6: {

                imageViewArrow.setVisibility(View.INVISIBLE);
                circleView.setVisibility(View.INVISIBLE);
                textViewSubTitle.setVisibility(View.VISIBLE);

                // The start time is drawn white while the timer is on and in the list title colour
                // when off.
                if(info.timerSwitch == 1) {
                    textViewSubTitle.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    textViewSubTitle.setTextColor(context.getResources().getColor(R.color.list_view_title_color));
                }

                // %02d pads each part to two digits: onHour 7 and onMin 5 give "07:05".
                subTitle = String.format("%02d", dataBase.editingLightInfo.onHour) + ":" + String.format("%02d", dataBase.editingLightInfo.onMin);
                break;
            }
            case 7: {

                imageViewArrow.setVisibility(View.INVISIBLE);
                circleView.setVisibility(View.INVISIBLE);
                textViewSubTitle.setVisibility(View.VISIBLE);

                if(info.timerSwitch == 1) {
                    textViewSubTitle.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    textViewSubTitle.setTextColor(context.getResources().getColor(R.color.list_view_title_color));
                }

                // Same padding for the stop time: offHour 18 and offMin 30 give "18:30".
                subTitle = String.format("%02d", info.offHour) + ":" + String.format("%02d", info.offMin);
                break;
            }
        }

        textViewSubTitle.setText(subTitle);
        return  rowView;
    }

}

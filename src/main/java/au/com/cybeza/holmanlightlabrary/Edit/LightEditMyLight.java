/*
 * Shows the settings list for the light at the database's editingIndex and opens the screen that
 * edits the row the user taps. onCreate fetches the shared LightDataBase once. onResume rebuilds
 * the row titles and a new LightEditMyLightAdaptor each time the screen comes to the front, so
 * values changed in a child screen appear when that screen closes. The click switch here and the
 * adaptor's getView both key on the same row positions, so the title order in setUpListView must
 * stay in step with both.
 */
package au.com.cybeza.holmanlightlabrary.Edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import au.com.cybeza.holmanlightlabrary.Color.LightColorActivity;
import au.com.cybeza.holmanlightlabrary.Flash.LightFlashActivity;
import au.com.cybeza.holmanlightlabrary.Help.LightHelpActivity;
import au.com.cybeza.holmanlightlabrary.Help.LightHelpData;
import au.com.cybeza.holmanlightlabrary.LightConfigActivity;
import au.com.cybeza.holmanlightlabrary.R;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDataBase;
import au.com.cybeza.holmanlightlabrary.Support.Database.LightDeviceInfo;
import au.com.cybeza.holmanlightlabrary.Timer.LightTimerActivity;

import java.util.ArrayList;

public class LightEditMyLight extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();


    /**
     * Shared database, read through lightDeviceInfos[editingIndex], so editingIndex must already
     * point at the light being edited when this screen opens.
     */
    private LightDataBase dataBase;
    private LightEditMyLightAdaptor adaptor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_edit_my_light);

        dataBase = LightDataBase.shareLightDataBase(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so each return from a child screen gets fresh
        // rows and a fresh adaptor.
        setUpListView();
        adaptor.notifyDataSetChanged();
    }


    private void setUpListView() {

        // Read once per rebuild; the click listener below checks this same object's type.
        LightDeviceInfo info = dataBase.lightDeviceInfos[dataBase.editingIndex];
        ListView listView = (ListView) findViewById(R.id.listView_edit_my_light);
        ArrayList<String> titles = new ArrayList<>();

        titles.add("Name");
        titles.add("Type");
        titles.add("Output Colour");
        titles.add("Output Level");
        titles.add("Fx (Auto Effects)");
        titles.add("Timer");

        // White lights get two extra rows, positions 6 and 7, so a white light lists eight rows
        // and a colour light six.
        if (info.type == LightDeviceInfo.TYPE_WHITE) {
            titles.add("Start Time");
            titles.add("Stop Time");
        }


        adaptor = new LightEditMyLightAdaptor(this, titles);
        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = null;
                // Positions follow the title order: 0 Name, 1 Type, 2 Output Colour, 3 Output
                // Level, 4 Fx, 5 Timer. Positions with no case here (3, 6, 7) leave intent null,
                // so tapping them does nothing.
                switch (position) {
                    case 0: {
                        intent = new Intent(getApplicationContext(), LightConfigActivity.class);
                        break;
                    }
                    case 1: {
                        intent = new Intent(getApplicationContext(), LightConfigActivity.class);
                        break;
                    }
                    case 2: {
                        // Only colour lights open the colour screen; for white lights the adaptor
                        // draws this row with a white circle and no arrow.
                        if (info.type == LightDeviceInfo.TYPE_RGB) {
                            intent = new Intent(getApplicationContext(), LightColorActivity.class);
                        }
                        break;
                    }
                    case 4: {
                        intent = new Intent(getApplicationContext(), LightFlashActivity.class);
                        break;


                    }
                    case 5: {
                        // The timer screen opens only for white lights; for colour lights the
                        // adaptor shows "Not Available" with no arrow on this row.
                        if (info.type == LightDeviceInfo.TYPE_WHITE) {
                            intent = new Intent(getApplicationContext(), LightTimerActivity.class);
                        }
                        break;
                    }

                }

                // Null means this row has no screen for the light's type.
                if (intent != null) {
                    startActivity(intent);
                }


            }
        });
    }

    public void helpDidClick(View view) {

       // The shared help data is given the edit-screen index before LightHelpActivity starts.
       LightHelpData.shareHelpData().setHelpIndex(LightHelpData.HELP_INDEX_EDIT_MY_LIGHT);
       Intent intent = new Intent(getApplicationContext(), LightHelpActivity.class);
       startActivity(intent);
    }

    /**
     * This screen writes nothing to the database itself, so done and cancel both simply close it.
     */
    public void doneDidClick(View view) {

        finish();
    }

    public void cancelDidClick(View view) {
        finish();
    }
}

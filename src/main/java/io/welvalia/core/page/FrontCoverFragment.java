/*
 * Shows a level's cover, with its number, name and description, from the "levelHead" argument
 * parsed as JSON, then obtains the full level and fills the start button and sublevel list through
 * setLevel. The level comes from CacheMemory when a stored update time exists and
 * DateUtil.isDateDayLater reports it as not later; otherwise a GetLevelOperation is started with
 * this fragment and kept in glo. startLoading and stopLoading show and wind down the progress bar.
 * Start and sublevel taps hand the level and a start index to the hosting PageActivity.
 */
package io.welvalia.core.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.welvalia.adapter.SublevelsPreviewAdapter;
import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.asynctask.GetLevelOperation;
import io.welvalia.base.StoxFragment;
import io.welvalia.core.Level;
import io.welvalia.core.LevelHead;
import io.welvalia.core.Sublevel;
import io.welvalia.util.CacheMemory;
import io.welvalia.util.DateUtil;
import io.welvalia.util.JSONParse;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.MyLog;
import io.welvalia.util.Theme;
import io.welvalia.view.FlatButtonView;

import org.json.JSONException;
import org.json.JSONObject;

public class FrontCoverFragment extends StoxFragment {

    private View rootView;
    private GetLevelOperation glo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_front_cover, container, false);

        Bundle args = getArguments();

        Gson gson = new Gson();
        String levelHeadString = args.getString("levelHead");
        LevelHead levelHead = gson.fromJson(levelHeadString,LevelHead.class);

        TextView tv_level_number = (TextView) rootView.findViewById(R.id.tv_level_number);
        TextView tv_level_name = (TextView) rootView.findViewById(R.id.tv_level_name);
        TextView tv_description = (TextView) rootView.findViewById(R.id.tv_description);
        ListView lv_sublevels = (ListView) rootView.findViewById(R.id.lv_sublevels);
        TextView tv_loading = (TextView) rootView.findViewById(R.id.tv_loading);
        FlatButtonView fbv_start = (FlatButtonView) rootView.findViewById(R.id.fbv_start);
        FlatButtonView fbv_back = (FlatButtonView) rootView.findViewById(R.id.fbv_back);

        Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
        Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
        tv_level_number.setTypeface(tf_content);
        fbv_start.setTypeface(tf_header);
        fbv_back.setTypeface(tf_content);
        tv_level_name.setTypeface(tf_content);
        tv_loading.setTypeface(tf_content);
        tv_description.setTypeface(tf_content);

        int c_content = Theme.getColorByKey(Theme.KEY_CONTENT_COLOR);

        tv_level_number.setTextColor(c_content);
        tv_level_name.setTextColor(c_content);

        // Example: seq 3 shows "Level 3".
        tv_level_number.setText("Level "+Integer.toString(levelHead.getSeq()));
        tv_level_name.setText(levelHead.getName());
        tv_description.setText(levelHead.getDescription());

        fbv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              getActivity().onBackPressed();
            }
        });

        String levelIdString = levelHead.getId();
        String lastUpdatedString = CacheMemory.getLevelLastUpdated(levelIdString);

        // An empty stored time means the level was never cached, so it is fetched; equals is
        // called on the returned value, which must not be null.
        if (!lastUpdatedString.equals("")) {

            // Only a cache entry for which isDateDayLater returns false is used; otherwise a fresh
            // fetch is started.
            if (!DateUtil.isDateDayLater(DateUtil.stringToDate(lastUpdatedString))) {
                String levelJson = CacheMemory.getLevel(levelIdString);
                try {
                    final Level level = JSONParse.jsonLevelObjectToLevel(new JSONObject(levelJson));
                    setLevel(level);
                } catch (JSONException e) {
                    // On a parse failure the trace is printed and setLevel never runs, so the
                    // start button and list stay as the layout left them and no fetch is started.
                    e.printStackTrace();
                }
            } else {
                // The level id is held as a string and parsed to an int here, so a non-numeric id
                // throws NumberFormatException.
                glo = (GetLevelOperation) new GetLevelOperation(Integer.parseInt(levelHead.getId()),this).execute("");
            }
        }
        else {
            glo = (GetLevelOperation) new GetLevelOperation(Integer.parseInt(levelHead.getId()), this).execute("");
        }

        return rootView;
    }

    /**
     * Shows the bar and raises it above its siblings; it does not call progressiveStart.
     */
    public void startLoading(){
        SmoothProgressBar spb_loading = (SmoothProgressBar) rootView.findViewById(R.id.spb_loading);
        spb_loading.bringToFront();
        spb_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Only winds down the bar's animation; its visibility is left as it is.
     */
    public void stopLoading(){
        SmoothProgressBar spb_loading = (SmoothProgressBar) rootView.findViewById(R.id.spb_loading);
        spb_loading.progressiveStop();
    }

    /**
     * Called directly from onCreateView on the cache path. It shows the start button and sets a
     * default listener that opens the level at -1, then lets the stored level status replace the
     * text, color and listener.
     */
    public void setLevel(final Level level){

        FlatButtonView fbv_start = (FlatButtonView) rootView.findViewById(R.id.fbv_start);

        fbv_start.setVisibility(View.VISIBLE);
        fbv_start.bringToFront();

        fbv_start.setFlatBackgroundColor(Theme.getColorByKey(Theme.KEY_PRIMARY_COLOR));
        fbv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ((PageActivity) getActivity()).setLevel(level,-1);
            }
        });

        // Status 1 turns the button into Review, opening at 0; -1 locks it; 2 only relabels it
        // Resume and keeps the -1 listener; any other status keeps the default.
        if (LocalMemory.getLevelStatus(level.getId())==1){
            fbv_start.setFlatBackgroundColor(Color.parseColor("#2ECC71"));
            fbv_start.setText("Review");
            fbv_start.setClickable(true);
            fbv_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PageActivity) getActivity()).setLevel(level,0);
                }
            });
        }
        else if (LocalMemory.getLevelStatus(level.getId())==-1){
            fbv_start.setFlatBackgroundColor(Color.parseColor("#95A5A6"));
            // setClickable(false) comes after the earlier setOnClickListener calls, which make a
            // view clickable again, so it has to stay last for the lock to hold.
            fbv_start.setClickable(false);
            Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
            fbv_start.setTypeface(tf_content);
            fbv_start.setText("Locked");
        }
        else if (LocalMemory.getLevelStatus(level.getId())==2){
            fbv_start.setText("Resume");
            fbv_start.setClickable(true);
        }

        ListView lv_sublevels = (ListView) rootView.findViewById(R.id.lv_sublevels);
        SublevelsPreviewAdapter spa = new SublevelsPreviewAdapter(this,level);
        // The animation wrapper receives the list view through setAbsListView before it is set as
        // the list's adapter below.
        SwingBottomInAnimationAdapter sba = new SwingBottomInAnimationAdapter(spa);
        sba.setAbsListView(lv_sublevels);

        lv_sublevels.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are offset by one, so position 3 opens sublevel index 2; a row whose tag is
                // null is ignored.
                final int sublevelIndex = position - 1;
                final Sublevel sublevel = (Sublevel) view.getTag();
                if (sublevel != null) {
                    // Completion values 1 and 0 allow opening after a confirm dialog; any other
                    // value shows the locked toast.
                    if (LocalMemory.getSublevelComplete(Integer.toString(sublevel.getId()))==1||
                            LocalMemory.getSublevelComplete(Integer.toString(sublevel.getId()))==0) {
                        new AlertDialog.Builder(getActivity())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Open Sublevel "+sublevel.getSeq())
                                .setMessage("Start at the beginning of sublevel "+sublevel.getSeq()+"? Your progress won't be affected.")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    // Yes opens the level at the computed sublevel index; No just
                                    // closes the dialog.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((PageActivity) getActivity()).setLevel(level, sublevelIndex);
                                    }

                                })
                                .setNegativeButton("No", null)
                                .show();
                    }
                    else {
                        Toast.makeText(getActivity(),"This sublevel is still locked.",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        lv_sublevels.setAdapter(sba);
        lv_sublevels.setVisibility(View.VISIBLE);

        int count = lv_sublevels.getCount();
        MyLog.Log("count-"+Integer.toString(count));
    }

}

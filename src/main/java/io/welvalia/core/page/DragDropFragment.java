/*
 * Builds a matching page in which up to four "key:answer" strings from the page arguments become
 * key slots and a shuffled column of colored answers. Tapping an answer moves it between the
 * column and the keys through addAnswer and removeAnswer, which find views by searching the two
 * layouts under rootView, so they need onCreateView to have run. The page's arg1, arg6 and
 * sublevel id feed an image pager with an icon indicator. keyStrings, answerStrings and
 * correctPairs are filled anew on each onCreateView.
 */
package io.welvalia.core.page;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.viewpagerindicator.IconPageIndicator;

import io.welvalia.adapter.QuestionImageAdapter;
import io.welvalia.app.R;
import io.welvalia.jazzyviewpager.JazzyViewPager;
import io.welvalia.util.MyLog;
import io.welvalia.util.Theme;
import io.welvalia.util.Util;
import io.welvalia.view.DragDropAnswerView;
import io.welvalia.view.DragDropKeyView;
import io.welvalia.view.FlatButtonView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * A page of type 3. Keys are listed on one side and shuffled answers on the other. Tapping an
 * answer moves it into the first free key slot, and tapping it there moves it back to the answers.
 */
public class DragDropFragment extends PageFragment {

    private Page page;
    private View rootView;
    /**
     * Key text mapped to its answer text, one entry per "key:answer" string; a repeated key keeps
     * the last answer.
     */
    private HashMap<String, String> correctPairs = new HashMap<String, String>();
    private ArrayList<String> keyStrings = new ArrayList<String>();
    private ArrayList<String> answerStrings = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dd_page, container, false);

        Bundle args = getArguments();

        Gson gson = new Gson();
        String page_string = args.getString("page");
        Page page = gson.fromJson(page_string,Page.class);

        // The field is set only for a page type id of 3; everything below reads the local page.
        if (page.getPt_id()==3){
            this.page = page;
        }

        JazzyViewPager jvp_mc = (JazzyViewPager) rootView.findViewById(R.id.jvp_mc);
        IconPageIndicator ipi_mc = (IconPageIndicator) rootView.findViewById(R.id.ipi_mc);

        ipi_mc.setIconResize(true);
        ipi_mc.setIconPadding(Util.convertDpToPixel(2));

        LinearLayout ll_dd_keys = (LinearLayout) rootView.findViewById(R.id.ll_dd_keys);
        LinearLayout ll_dd_answers = (LinearLayout) rootView.findViewById(R.id.ll_dd_answers);

        FlatButtonView fbv_check = (FlatButtonView) rootView.findViewById(R.id.fbv_check);

        RelativeLayout rl_vp = (RelativeLayout) rootView.findViewById(R.id.rl_vp);

        Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
        fbv_check.setTypeface(tf_header);

        rl_vp.setBackgroundColor(Theme.getColorByKey(Theme.KEY_PRIMARY_COLOR));

        // A view built again for this fragment starts from empty lists, not the last view's.
        keyStrings.clear();
        answerStrings.clear();
        correctPairs.clear();

        String[] answers = {page.getArg2(),page.getArg3(),page.getArg4(),page.getArg5()};

        for (int i=0;i<answers.length;i++){
            String answer = answers[i];
            // Example: "cat:chat" adds key cat, answer chat and that pair; "dog" with no colon
            // adds only the answer dog, with no key; an empty string adds nothing. Only the first
            // two split parts are used, and a string ending in a colon splits to one part, so
            // components[1] throws.
            if (answer.contains(":")){
                String[] components = answer.split(":");
                keyStrings.add(components[0]);
                answerStrings.add(components[1]);
                correctPairs.put(components[0],components[1]);
            }
            else if (!answer.isEmpty()){
                answerStrings.add(answer);
            }
        }

        // Seeded from the clock, so the answer order differs between builds; the same seed is
        // reused for the color shuffle below.
        long seed = System.nanoTime();

        Collections.shuffle(answerStrings, new Random(seed));

        for (int i=0;i<keyStrings.size();i++){
            String key = keyStrings.get(i);

            DragDropKeyView ddkv = new DragDropKeyView(getActivity());
            ddkv.setKey(key);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,Util.convertDpToPixel(35));

            // Rows after the first get a top margin of convertDpToPixel(5); the answer rows below
            // and the rows re-added in removeAnswer follow the same rule.
            if (i!=0){
                lp.setMargins(0,Util.convertDpToPixel(5),0,0);
            }

            ll_dd_keys.addView(ddkv, lp);
        }

        // At most four answers exist, one per arg2 to arg5, so colors.get(i) always finds one of
        // these five.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#16a085"));
        colors.add(Color.parseColor("#f1c40f"));
        colors.add(Color.parseColor("#e67e22"));
        colors.add(Color.parseColor("#e74c3c"));
        colors.add(Color.parseColor("#8e44ad"));

        Collections.shuffle(colors, new Random(seed));

        for (int i=0;i<answerStrings.size();i++){
            String answer = answerStrings.get(i);
            DragDropAnswerView ddav = new DragDropAnswerView(getActivity());
            ddav.setAnswer(answer,colors.get(i));
            ddav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getInKey tells which side the tapped answer is on: from the column it goes
                    // to a key, and from a key it goes back to the column.
                    if (!((DragDropAnswerView) v).getInKey()) {
                        addAnswer(((DragDropAnswerView) v).getAnswerString());
                    }
                    else {
                        removeAnswer(((DragDropAnswerView) v).getAnswerString());
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,Util.convertDpToPixel(35));

            if (i!=0){
                lp.setMargins(0,Util.convertDpToPixel(5),0,0);
            }

            ll_dd_answers.addView(ddav, lp);
        }

        // The adapter is set on the pager before setViewPager, since the indicator reads its pages
        // from the pager's adapter.
        jvp_mc.setAdapter(new QuestionImageAdapter(jvp_mc,-1,page.getArg1(),page.getArg6(),page.getSublevelId()));
        jvp_mc.setFadeEnabled(true);

        ipi_mc.setViewPager(jvp_mc);

        fbv_check.setClickable(false);

        return rootView;
    }

    public Boolean checkIfCorrect(){
        return false;
    }

    /** Takes a placed answer out of its key and puts it back at the end of the answer list. */
    public void removeAnswer(String answer){

        LinearLayout ll_dd_keys = (LinearLayout) rootView.findViewById(R.id.ll_dd_keys);
        LinearLayout ll_dd_answers = (LinearLayout) rootView.findViewById(R.id.ll_dd_answers);

        for (int i=0;i<ll_dd_keys.getChildCount();i++){
            View v = ll_dd_keys.getChildAt(i);
            // A key whose subtree holds a view tagged with the answer text is the one holding it;
            // only the first match is moved, and with no match nothing changes.
            if (v instanceof DragDropKeyView && v.findViewWithTag(answer)!=null){
                DragDropAnswerView ddav = ((DragDropKeyView) v).removeAnswerView();
                ddav.setInKey(false);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,Util.convertDpToPixel(35));
                // The margin depends on whether the column already has children, because the
                // returned answer is appended at the bottom.
                if (ll_dd_answers.getChildCount()!=0){
                    lp.setMargins(0,Util.convertDpToPixel(5),0,0);
                }
                ll_dd_answers.addView(ddav, lp);
                return;
            }
        }
    }

    /**
     * Finds the answer's view by a tag equal to its text, so two identical answer texts resolve to
     * the same view. It returns false, leaving the answer in the answer list, when every key is
     * occupied.
     */
    public Boolean addAnswer(String answer){

        LinearLayout ll_dd_answers = (LinearLayout) rootView.findViewById(R.id.ll_dd_answers);
        // Searched only among the answer column's views, so an answer already placed in a key is
        // not found here.
        DragDropAnswerView ddav = (DragDropAnswerView) ll_dd_answers.findViewWithTag(answer);

        LinearLayout ll_dd_keys = (LinearLayout) rootView.findViewById(R.id.ll_dd_keys);
        DragDropKeyView ddkv = null;

        // Keys are tried in child order, so answers fill the first free slot from the top.
        for (int i=0;i<ll_dd_keys.getChildCount();i++){
            View v = ll_dd_keys.getChildAt(i);
            if (v instanceof DragDropKeyView){
                DragDropKeyView v_ddkv = (DragDropKeyView) v;
                if (!v_ddkv.getOccupied()){
                    ddkv = v_ddkv;
                    break;
                }
            }
        }

        if (ddkv==null){
            MyLog.Log("ddkv null");
            return false;
        }

        MyLog.Log("ddkv set");
        // Detached from the answer column first, as Android lets a view have only one parent at a
        // time.
        ll_dd_answers.removeView(ddav);
        ddkv.setAnswerView(ddav);
        ddav.setInKey(true);

        return true;
    }

}

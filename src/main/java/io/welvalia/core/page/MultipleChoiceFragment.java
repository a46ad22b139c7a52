/*
 * Shows a multiple-choice question page. It parses the page from the JSON in the fragment
 * arguments, fills a pager with the question images, and lays out the non-empty answer texts in
 * random order as tappable rows. Tapping a row makes it the only selected one and enables the
 * check button. The check button's label holds its state: while it reads Check, a tap compares the
 * selection with the correct answer, records a pass and relabels the button. Later taps route to
 * the next page, a redo or an earlier page through the hosting PageActivity.
 */
package io.welvalia.core.page;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.viewpagerindicator.IconPageIndicator;

import io.welvalia.adapter.QuestionImageAdapter;
import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.jazzyviewpager.JazzyViewPager;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.Theme;
import io.welvalia.util.Util;
import io.welvalia.view.FlatButtonView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MultipleChoiceFragment extends PageFragment {
	private View rootView;
	/**
	 * Holds the text of arg2. A choice counts as correct when its row text equals this string, so
	 * a duplicate answer with the same text also counts as correct.
	 */
	private String correctAnswer;
	/**
	 * Holds the text of the last tapped row. It stays null until a row is tapped, which is why the
	 * check button starts out unclickable.
	 */
	private String currentlySelectedString;
	private Page page;
	
    public MultipleChoiceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mc_page, container, false);
        
        Bundle args = getArguments();
		
		Gson gson = new Gson();
		String pageString = args.getString("page");
		Page page = gson.fromJson(pageString, Page.class);
		
		//double-check on which types of pages this is ok to pass down. 
		if (page.getPt_id() == 2){
			// The field keeps the page only for page type 2. The listeners below capture the local
			// page, not this field.
			this.page = page;
		}

		
		//get objects from xml
		final JazzyViewPager jvp_mc = (JazzyViewPager) rootView.findViewById(R.id.jvp_mc);
		final IconPageIndicator ipi_mc = (IconPageIndicator) rootView.findViewById(R.id.ipi_mc);
		ipi_mc.setIconResize(true);
		ipi_mc.setIconPadding(Util.convertDpToPixel(3));
		final LinearLayout ll_answers = (LinearLayout) rootView.findViewById(R.id.ll_answers);
		final FlatButtonView fbv_check = (FlatButtonView) rootView.findViewById(R.id.fbv_check);		
		RelativeLayout rl_vp = (RelativeLayout) rootView.findViewById(R.id.rl_vp);
		
		//get the typeface keys
		Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);

		//set various things based on key
		fbv_check.setTypeface(tf_header);
		rl_vp.setBackgroundColor(Theme.getColorByKey(Theme.KEY_PRIMARY_COLOR));
		
		//fill in the rest of the question info
		this.correctAnswer = page.getArg2();
		
		//get answers into a list
		String[] possibleAnswers = new String[4];
		possibleAnswers[0] = page.getArg2();
		possibleAnswers[1] = page.getArg3();
		possibleAnswers[2] = page.getArg4();
		possibleAnswers[3] = page.getArg5();
		
		ArrayList<String> answers = new ArrayList<String>();
		
		for (int i = 0; i < possibleAnswers.length; i++){
			String answer = possibleAnswers[i];
			// Empty strings are skipped, so a page with two blank answer args shows only two rows.
			if (!answer.isEmpty()){
				answers.add(answer);
			}
		}
		
		//select the tapped answer
		final View.OnClickListener answerClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				fbv_check.setClickable(true);
				fbv_check.setFlatBackgroundColor(Color.parseColor("#2ecc71"));
				//uncheck all of the others, then check this, then set currentlySelectedString
				int childcount = ll_answers.getChildCount();
				// Every row is unchecked first so that at most one row stays checked. Rows that
				// are already unchecked are left alone by the tag test in checkAnswerView.
				for (int i = 0; i < childcount; i++) {
					RelativeLayout answerView = (RelativeLayout) ll_answers.getChildAt(i);
					checkAnswerView(answerView, false);
				}
				
				checkAnswerView((RelativeLayout) v, true);
				
				TextView tv = (TextView) v.findViewById(R.id.tv_answer);
				String thisAnswer = tv.getText().toString();
				
				
				currentlySelectedString = thisAnswer;
				
			}
			
		};
		
		long seed = System.nanoTime();
		// Seeding from the clock gives a new order each time the view is created, so the correct
		// answer is not always the first row.
		Collections.shuffle(answers, new Random(seed));
		for (String shuffledAnswer : answers){
			// A height of 0 with weight 1 splits the list's height evenly; for example, three
			// answers get a third each.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

			View answerView = createAnswerView(shuffledAnswer);
			answerView.setOnClickListener(answerClickListener);
			ll_answers.addView(answerView, lp);
		}
		
		
		
		//set the viewpager images
		jvp_mc.setAdapter(new QuestionImageAdapter(jvp_mc, 
				-1, 
				page.getArg1(), 
				page.getArg6(), 
				page.getSublevelId()));
		jvp_mc.setFadeEnabled(true);
		// The indicator is bound only after the adapter is set, because it builds its icons from
		// the pager's adapter.
		ipi_mc.setViewPager(jvp_mc);
		
		fbv_check.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String correctString = "Continue";
				String incorrectButPassedBeforeString = "Redo Page";
				String incorrectString = "Go Back a Few Pages";
				//determine what to do
				if (fbv_check.getText().toString().equals("Check")){
					//if correct
					if (currentlySelectedString.equals(correctAnswer)){
						// Records a pass value of 1 for this page id, which wasPagePassed reads
						// back after a later wrong answer.
						LocalMemory.setPagePassed(page.getId(), 1);
						((PageActivity)getActivity()).showInteractiveFeedback(true, null);
						fbv_check.setText(correctString);
					}
					//if wrong
					else{
						((PageActivity)getActivity()).showInteractiveFeedback(false, correctAnswer);
						// The label set in either branch is what the next tap matches below,
						// choosing redoPage or goBackToAfterLastInteractive.
						if (LocalMemory.wasPagePassed(page.getId()) == 1){
							//if it was previously passed, allow redo
							fbv_check.setText(incorrectButPassedBeforeString);
							fbv_check.setFlatBackgroundColor(Color.parseColor("#f1c40f"));
						}
						else{
							//otherwise, go back a few pages
							fbv_check.setText(incorrectString);
							fbv_check.setFlatBackgroundColor(Color.parseColor("#E74C3C"));
						}
						
						
					}
				}
				
				//if we checked before 
				else if (fbv_check.getText().toString().equals(correctString)){
					//pass to the next page
					((PageActivity)getActivity()).dismissInteractiveFeedback();
					((PageActivity)getActivity()).nextPage();
				}
				
				else if (fbv_check.getText().toString().equals(incorrectString)){
					((PageActivity)getActivity()).dismissInteractiveFeedback();
					((PageActivity)getActivity()).goBackToAfterLastInteractive();
				}
				
				
				else if (fbv_check.getText().toString().equals(incorrectButPassedBeforeString)){
					((PageActivity)getActivity()).dismissInteractiveFeedback();
					((PageActivity)getActivity()).redoPage();
				}
				
				

				
				
			}
		});
		// This must come after setOnClickListener, because setting a listener makes the view
		// clickable again. The first answer tap re-enables the button.
		fbv_check.setClickable(false);
		return rootView;
    }
    
    /**
     * Inflates one answer row with the theme's content font and color, and tags it unchecked, the
     * state checkAnswerView expects on a new row.
     */
    public View createAnswerView(String answer){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		RelativeLayout answerView = (RelativeLayout) inflater.inflate(R.layout.misc_multiple_choice_list_item, null);

		TextView tv_answer = (TextView) answerView.findViewById(R.id.tv_answer);
		tv_answer.setTypeface(Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE));
		tv_answer.setTextColor(Theme.getColorByKey(Theme.KEY_CONTENT_COLOR));
		tv_answer.setText(answer);
	
		answerView.setTag("unchecked");
		
		return answerView;
	}
    
    /**
     * Switches a row between its selected and plain looks. The tag test makes a repeated call with
     * the same state do nothing, and a row carrying any other tag is never changed.
     */
    public void checkAnswerView(RelativeLayout answerView, Boolean checked){
		RelativeLayout rl_back = (RelativeLayout) answerView.findViewById(R.id.rl_back);
		ImageView iv_checkbox = (ImageView) answerView.findViewById(R.id.iv_checkbox);
		ImageView iv_check = (ImageView) answerView.findViewById(R.id.iv_check);
		TextView tv_answer = (TextView) answerView.findViewById(R.id.tv_answer);

		if (checked){
			if (answerView.getTag().toString().equals("unchecked")){
				answerView.setTag("checked");
				rl_back.setBackgroundResource(R.drawable.misc_blue_rect_with_shadow_and_radius);
				// Padding is set again after the background, because a background drawable can
				// bring its own padding.
				rl_back.setPadding(
						Util.convertDpToPixel(10), Util.convertDpToPixel(3), Util.convertDpToPixel(10), Util.convertDpToPixel(3));
				iv_check.setVisibility(View.VISIBLE);
				iv_checkbox.setImageResource(R.drawable.radio_button_checked);
				tv_answer.setTextColor(Color.WHITE);
			}
		}
		else {
			if (answerView.getTag().toString().equals("checked")){
				answerView.setTag("unchecked");
				rl_back.setBackgroundResource(R.drawable.misc_white_rect_with_shadow_and_radius);
				rl_back.setPadding(
						Util.convertDpToPixel(10), Util.convertDpToPixel(3), Util.convertDpToPixel(10), Util.convertDpToPixel(3));
				iv_check.setVisibility(View.INVISIBLE);
				iv_checkbox.setImageResource(R.drawable.radio_button_unchecked);
				tv_answer.setTextColor(Color.BLACK);
			}
		}
	}
	
    
}

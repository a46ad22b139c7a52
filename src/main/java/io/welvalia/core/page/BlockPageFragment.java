/*
 * Shows a page's blocks one at a time, each tap revealing the next, and moves on once all are
 * shown. onCreateView reads the page from the "page" argument as JSON, adds a hidden text or image
 * view per block plus a matching indicator, then calls showNextBlock to reveal the first.
 * showNextBlock fades in the block and indicator at nextBlockIndex and locks taps for one second;
 * with none left it marks the page passed and asks the hosting PageActivity for the next page.
 */
package io.welvalia.core.page;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.base.StoxApplication;
import io.welvalia.core.page.block.Block;
import io.welvalia.core.page.block.ImageBlockView;
import io.welvalia.core.page.block.TextBlockView;
import io.welvalia.util.MyLog;
import io.welvalia.util.Theme;

import java.util.ArrayList;

public class BlockPageFragment extends PageFragment {

    private Page page;
    private View rootView;
    /**
     * Position among the block container's children of the next block to reveal; it also indexes
     * the indicator row, whose children were added in the same order.
     */
    private int nextBlockIndex = 0;
    /**
     * Taps are ignored while this is true; showNextBlock sets it and its one-second timer clears
     * it, so a tap during a reveal does nothing.
     */
    private Boolean tapLock = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_block_page, container, false);

        Bundle args = getArguments();

        Gson gson = new Gson();
        String page_string = args.getString("page");
        Page page = gson.fromJson(page_string,Page.class);

        // The field keeps the page only when its type id is 1, while the views below are built
        // from the local copy in every case; markPagePassed later receives the field.
        if (page.getPt_id()==1){
            this.page = page;
        }

        RelativeLayout rl_container = (RelativeLayout) rootView.findViewById(R.id.rl_container);
        LinearLayout ll_blocks_container = (LinearLayout) rootView.findViewById(R.id.ll_blocks_container);
        TextView tv_continue = (TextView) rootView.findViewById(R.id.tv_continue);

        LinearLayout ll_block_indicator_container = (LinearLayout) rootView.findViewById(R.id.ll_block_indicator_container);

        tv_continue.setTypeface(Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE));
        tv_continue.setTextColor(Theme.getColorByKey(Theme.KEY_CONTENT_COLOR));

        ArrayList<Block> blocks = page.getBlocks();
        // Only bt_id 1 and 2 get a view and an indicator; any other type is skipped, so the two
        // lists that showNextBlock reads by child index stay in line.
        for (int i=0;i<blocks.size();i++){
            Block block = blocks.get(i);
            if (block.getBt_id()==1){
                TextBlockView tbv = new TextBlockView(StoxApplication.getAppContext());
                tbv.setText(block.getArg1());
                tbv.setVisibility(View.INVISIBLE);

                // The tag is the block's index in the full list, which skips numbers wherever a
                // block type was passed over, so it need not match the child position.
                tbv.setTag(i);
                ll_blocks_container.addView(tbv);
            }
            else if (block.getBt_id()==2){
                ImageBlockView ibv = new ImageBlockView(StoxApplication.getAppContext());
                ibv.setImageDrawable(block.getArg1(),page.getSl_id());
                ibv.setCaption(block.getArg2());
                ibv.setVisibility(View.INVISIBLE);
                ibv.setTag(i);
                ll_blocks_container.addView(ibv);
            }
            else {
                continue;
            }
            RelativeLayout rl_block_indicator = (RelativeLayout) getActivity().getLayoutInflater()
                    .inflate(R.layout.misc_block_indicator, null);
            ll_block_indicator_container.addView(rl_block_indicator);
            rl_block_indicator.setTag("block_indicator_"+i);
        }

        rl_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tapLock) {
                    MyLog.Log("ll_block_container clicked");
                    showNextBlock();
                }
            }
        });

        // Reveals the first block at once; a page with no text or image blocks has a child count
        // of 0, so it goes straight to markPagePassed and nextPage from inside onCreateView.
        showNextBlock();

        return rootView;
    }

    public void showNextBlock(){

        // nextBlockIndex equals the count of block views once every block has been revealed. The
        // next call finishes the page instead of showing a block.
        LinearLayout ll_blocks = (LinearLayout) rootView.findViewById(R.id.ll_blocks_container);
        if (nextBlockIndex == ll_blocks.getChildCount()){
            MyLog.Log("No more blocks");
            markPagePassed(page,true);
            ((PageActivity) getActivity()).nextPage();
        }
        else {
            MyLog.Log("Loading a block");

            // Locked before anything starts, so taps during the fade are dropped until the timer
            // below runs.
            tapLock = true;

            continueVisible(false);

            final SmoothProgressBar spb_continue = (SmoothProgressBar) rootView.findViewById(R.id.spb_continue);
            spb_continue.progressiveStart();
            spb_continue.setVisibility(View.VISIBLE);

            // The no-argument Handler binds to the calling thread's looper, the UI thread here, so
            // the delayed code may touch views; after 1000 ms it stops the bar, unlocks taps and
            // restarts the continue hint.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    spb_continue.progressiveStop();

                    tapLock = false;

                    continueVisible(true);

                }
            }, 1000);

            // The block stays INVISIBLE during the fade and is set VISIBLE only in onAnimationEnd,
            // so it remains shown once the animation is gone.
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(1000);

            LinearLayout ll_blocks_container = (LinearLayout) rootView.findViewById(R.id.ll_blocks_container);
            final View v = ll_blocks_container.getChildAt(nextBlockIndex);

            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            v.startAnimation(fadeIn);

            Animation fadeIn2 = new AlphaAnimation(0.0f, 1.0f);
            fadeIn2.setInterpolator(new DecelerateInterpolator());
            fadeIn2.setDuration(1000);

            LinearLayout ll_block_indicator_container = (LinearLayout) rootView.findViewById(R.id.ll_block_indicator_container);
            // Indicator children line up with block children because both were added in the same
            // loop pass, so nextBlockIndex selects the matching one.
            RelativeLayout rl_block_indicator = (RelativeLayout) ll_block_indicator_container.getChildAt(nextBlockIndex);
            final ImageView iv_block_indicator_active = (ImageView) rl_block_indicator.findViewById(R.id.iv_block_indicator_active);

            fadeIn2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_block_indicator_active.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            iv_block_indicator_active.startAnimation(fadeIn2);

            // Advanced only after both fades start, so the next tap, or the finish check above,
            // sees the following child.
            nextBlockIndex++;
        }
    }

    /**
     * Starts the repeat_fade animation on the continue text when yes is true and clears it
     * otherwise; the text's visibility itself is never changed here.
     */
    private void continueVisible(boolean yes){
        TextView tv_continue = (TextView) rootView.findViewById(R.id.tv_continue);
        if (yes) {
            Animation repeatFade = AnimationUtils.loadAnimation(StoxApplication.getAppContext(), R.anim.repeat_fade);
            tv_continue.startAnimation(repeatFade);
        }
        else {
            tv_continue.clearAnimation();
        }
    }

}

/*
 * Shows the completion screen for a level that arrives as JSON in the "level" intent extra. init
 * parses that level and updates saved progress before touching any view. It sets the finished
 * level's status to 1 and moves the following level from status -1 to 0. It raises the stored
 * latest level sequence. Then it styles and fills the summary views and calls
 * setAndStartAnimations for staggered entrances. The continue button opens MainActivity.
 */
package io.welvalia.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.welvalia.base.StoxActivity;
import io.welvalia.core.Level;
import io.welvalia.util.CacheMemory;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.Memory;
import io.welvalia.util.MyLog;
import io.welvalia.util.Theme;
import io.welvalia.view.CircleView;
import io.welvalia.view.FlatButtonView;

public class LevelFinishActivity extends StoxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_level_finish);

        init();
    }

    public void init() {
        String levelJson = getIntent().getStringExtra("level");
        // Without a level there is nothing to record or show.
        if (levelJson == null) {
            finish();
            return;
        }

        Gson gson = new Gson();
        // Gson maps the extra straight onto Level, so the extra must hold a serialized Level with
        // at least an id, seq, name, color and page count.
        Level level = gson.fromJson(levelJson, Level.class);

        // Progress is written here, as soon as the screen is created, not when the button is
        // pressed.
        LocalMemory.setLevelStatus(level.getId(), 1);
        // A null id means there is no level after this one, and the status step below is skipped.
        String nextLevelId = CacheMemory.getLevelIdAfterLevelId(level.getId());
        MyLog.Log("nextLevelId---" + nextLevelId);
        // Only a next level still at -1 is changed, so a level already at 0 or 1 keeps its status
        // when an earlier level is finished again.
        if(nextLevelId != null && LocalMemory.getLevelStatus(nextLevelId) == -1) {
            LocalMemory.setLevelStatus(nextLevelId, 0);
        }

        // Keeps the stored value at least one past this level. For example, finishing seq 3 with 2
        // stored writes 4, and with 7 stored leaves 7. With 4 stored the test also passes and 4 is
        // written again.
        if(Memory.getLatestLevelSeq() <= level.getSeq() + 1) {
            Memory.setLatestLevelSeq(level.getSeq() + 1);
        }

        TextView tv_congrats = (TextView) findViewById(R.id.tv_congrats);
        TextView tv_level_complete = (TextView) findViewById(R.id.tv_level_complete);
        TextView tv_level_name = (TextView) findViewById(R.id.tv_level_name);
        TextView tv_level_length = (TextView) findViewById(R.id.tv_level_length);
        TextView tv_num_pages = (TextView) findViewById(R.id.tv_num_interactive_pages);
        FlatButtonView fbv_continue = (FlatButtonView) findViewById(R.id.fbv_continue);
        CircleView cv_level = (CircleView) findViewById(R.id.cv_level);


        Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
        Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);

        tv_congrats.setTypeface(tf_header);
        tv_level_complete.setTypeface(tf_content);
        tv_level_name.setTypeface(tf_content);
        tv_level_length.setTypeface(tf_header);
        tv_num_pages.setTypeface(tf_header);
        fbv_continue.setTypeface(tf_header);

        tv_congrats.setText("Congratulations");
        tv_congrats.setTextColor(Color.parseColor("#27ae60"));
        // Integer.toString keeps the number as plain digits in the label, for example "Level 3
        // complete!".
        tv_level_complete.setText("Level " + Integer.toString(level.getSeq()) + " complete!");
        cv_level.setColor(level.getColor());
        tv_level_name.setText(level.getName());
        int numPages = level.getPageCount();
        // Shows the page count twice with the first part in green, so 12 pages renders as "12/12
        // pages" with "12/" green, since every page is done.
        tv_level_length.setText(Html.fromHtml("<font color='#27ae60'>"+numPages+"/</font>"+numPages+" pages"));
        fbv_continue.setText("Finish Level");

        // The view is styled above but hidden; the summary uses tv_level_length instead.
        tv_num_pages.setVisibility(View.GONE);

        fbv_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only starts MainActivity; this activity stays on the back stack.
                Intent i = new Intent(LevelFinishActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        setAndStartAnimations();
    }

    /**
     * Gives four views each a slide plus a fade, both 300 ms with deceleration. Start offsets of
     * 500, 800, 1000 and 1500 ms make the trophy, top box, level block and button enter in that
     * order. The button is the last to settle, at 1800 ms.
     */
    public void setAndStartAnimations() {
        ImageView iv_trophy = (ImageView) findViewById(R.id.iv_trophy);
        FlatButtonView fbv_continue = (FlatButtonView) findViewById(R.id.fbv_continue);
        LinearLayout ll_top_box = (LinearLayout) findViewById(R.id.ll_top_box);
        LinearLayout ll_level_layout = (LinearLayout) findViewById(R.id.ll_level_layout);

        // Passing true makes the set's DecelerateInterpolator apply to both child animations.
        AnimationSet trophySet = new AnimationSet(true);
        Animation slideUpTrophy = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom_partial);
        slideUpTrophy.setDuration(300);

        Animation fadeInTrophy = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInTrophy.setDuration(300);

        trophySet.addAnimation(slideUpTrophy);
        trophySet.addAnimation(fadeInTrophy);
        // Setting the duration on the set as well makes both children run for the same 300 ms.
        trophySet.setDuration(300);
        trophySet.setInterpolator(new DecelerateInterpolator());
        // The offset counts from the startAnimation call, so all four sets are started together
        // and their offsets alone set the order.
        trophySet.setStartOffset(500);

        iv_trophy.startAnimation(trophySet);

        AnimationSet topBoxSet = new AnimationSet(true);
        Animation slideRightTopBox = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
        slideRightTopBox.setDuration(300);

        Animation fadeInTopBox = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInTopBox.setDuration(300);

        topBoxSet.addAnimation(slideRightTopBox);
        topBoxSet.addAnimation(fadeInTopBox);
        topBoxSet.setDuration(300);
        topBoxSet.setInterpolator(new DecelerateInterpolator());
        topBoxSet.setStartOffset(800);

        ll_top_box.startAnimation(topBoxSet);

        AnimationSet levelSet = new AnimationSet(true);
        Animation slideLeftLevel = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
        slideLeftLevel.setDuration(300);

        Animation fadeInLevel = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInLevel.setDuration(300);

        levelSet.addAnimation(slideLeftLevel);
        levelSet.addAnimation(fadeInLevel);
        levelSet.setDuration(300);
        levelSet.setInterpolator(new DecelerateInterpolator());
        levelSet.setStartOffset(1000);

        ll_level_layout.startAnimation(levelSet);

        AnimationSet continueSet = new AnimationSet(true);
        Animation slideUpContinue = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom_partial);
        slideUpContinue.setDuration(300);

        Animation fadeInContinue = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInContinue.setDuration(300);

        continueSet.addAnimation(slideUpContinue);
        continueSet.addAnimation(fadeInContinue);
        continueSet.setDuration(300);
        continueSet.setInterpolator(new DecelerateInterpolator());
        continueSet.setStartOffset(1500);

        fbv_continue.startAnimation(continueSet);
    }
}

/*
 * Runs one level as a sequence of page fragments in a single screen, with a right drawer listing
 * the level's sublevels and a bottom bar that opens a comments panel. The cover built in init
 * comes first. setLevel then picks a start index and calls nextPage, which updates sublevel
 * completion in LocalMemory and hands each page to setPage, or opens LevelFinishActivity once no
 * page is left. setPage swaps the content fragment by page type and keeps the title bar, the
 * comments bar colours and the drawer in step. nextPageIndex, currentPage and currentSublevelId
 * are shared by all of these. initNavDrawer must run before init, and setLevel before any paging
 * or drawer method, since both set fields the others read.
 */
package io.welvalia.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import io.welvalia.adapter.LevelExpandableListAdapter;
import io.welvalia.base.StoxActivity;
import io.welvalia.core.Level;
import io.welvalia.core.LevelHead;
import io.welvalia.core.Sublevel;
import io.welvalia.core.page.BlockPageFragment;
import io.welvalia.core.page.FrontCoverFragment;
import io.welvalia.core.page.MultipleChoiceFragment;
import io.welvalia.core.page.Page;
import io.welvalia.fragment.CommentFragment;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.Memory;
import io.welvalia.util.Theme;
import io.welvalia.util.TypefaceSpan;
import io.welvalia.util.Util;
import io.welvalia.view.AnimatedExpandableListView;
import io.welvalia.view.InteractiveFeedBackView;
import io.welvalia.view.LevelDrawerView;

import java.util.ArrayList;

public class PageActivity extends StoxActivity {

    /**
     * Position in level's page order that nextPage will show next; after nextPage shows the page
     * at index i it holds i + 1, which redoPage, goBackToAfterLastInteractive and
     * recalculateNextPageIndex all rely on.
     */
    private int nextPageIndex = 0;
    /**
     * Flipped only when a slide animation ends, so during the slide it still reports the old state
     * and the click listener picks its branch from it.
     */
    private Boolean commentsOpen = false;
    /**
     * Set on each accepted click and cleared in the slide animation's end callback; clicks that
     * arrive while it is true are ignored, so open and close animations never overlap.
     */
    private Boolean commentButtonLocked = false;

    // Nav and Content DrawerLayout
    private DrawerLayout dl_main;
    /**
     * Built in initNavDrawer and placed inside rl_right_drawer_container; updateRightDrawerLevel
     * and setRightDrawerPage look up the sublevel list inside it.
     */
    private LevelDrawerView ldv_level_drawer;
    private RelativeLayout rl_right_drawer_container;

    /**
     * Set by setLevel; nextPage and the drawer methods read it, so they must not run before
     * setLevel.
     */
    private Level level;
    /**
     * Group position of the sublevel last expanded in the drawer list, -1 before any; the expand
     * listener collapses that group when a different one opens.
     */
    private int lastExpandedPosition = -1;
    /**
     * Mirrors the lock mode set in setRightDrawerViewLocked; the options menu reads it to choose
     * the icon and to refuse opening the drawer.
     */
    private Boolean rightDrawerLocked = false;

    /**
     * ActionBar stuff
     */
    private MenuItem drawerMenuItem;

    private ActionBarDrawerToggle abdt_toggle;
    /**
     * Recreated for each level in updateRightDrawerLevel; setRightDrawerPage refreshes it after
     * the current page ids in Memory change.
     */
    private LevelExpandableListAdapter lela;
    /**
     * Parsed from the current page's sublevel id in setPage; passed to CommentFragment as
     * "sublevelId" and used to find the drawer group.
     */
    private int currentSublevelId;
    private View.OnClickListener commentClickListener;
    /**
     * Page shown last; null until setPage first runs and reset by setLevel, so nextPage treats the
     * first page after a level start as having no previous sublevel.
     */
    private Page currentPage;
    /**
     * Start colour of the next comments bar cross-fade; updateCommentsBar stores each new
     * background here so the following transition begins from it.
     */
    private int currentBackgroundColor = Color.parseColor("#FFFFFF");
    private int currentTextColor = Color.parseColor("#000000");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);

        initNavDrawer();

        init();

    }

    /**
     * Fragment last placed in content_frame by startFragment; onBackPressed and
     * dismissInteractiveFeedback test whether it is the front cover.
     */
    private Fragment currentFragment;
    /**
     * Cover built in init; onBackPressed shows this same instance again when leaving the pages of
     * a level.
     */
    private FrontCoverFragment lastFrontCoverFragment;

    /**
     * Wires the comments bar and shows the front cover for the level described by the "levelHead"
     * JSON extra; the bar stays hidden and the drawer locked until setPage shows a page.
     */
    public void init() {

        // Initialize all of the views
        final TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        final TextView tv_progress = (TextView) findViewById(R.id.tv_progress);
        final ImageView iv_comments = (ImageView) findViewById(R.id.iv_comments);
        final RelativeLayout rl_comments_bar = (RelativeLayout) findViewById(R.id.rl_comments_bar);
        final RelativeLayout rl_comments = (RelativeLayout) findViewById(R.id.rl_comments_section);
        final FrameLayout fl_content = (FrameLayout) findViewById(R.id.content_frame);
        final FrameLayout layout = (FrameLayout) findViewById(R.id.comments_frame);
        final View v_shadow = findViewById(R.id.v_shadow);

        tv_bar_title.setTypeface(Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE));
        tv_progress.setTypeface(Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE));
        tv_bar_title.setTextColor(Theme.getColorByKey(Theme.KEY_CONTENT_COLOR));
        tv_progress.setTextColor(Theme.getColorByKey(Theme.KEY_CONTENT_COLOR));

        // Create the onclick listener for the comments bar
        commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the click while an open or close animation is still running.
                if (!commentButtonLocked) {
                    commentButtonLocked = true;
                    if (!commentsOpen) {
                        rl_comments.setVisibility(View.VISIBLE);

                        // The page underneath stops taking clicks while the panel covers it; the
                        // slide-out end callback restores this.
                        fl_content.setClickable(false);
                        iv_comments.setImageResource(R.drawable.comments_white);
                        // White text on orange marks the open panel; the bar keeps its click
                        // listener so the next click closes it.
                        updateCommentsBar(
                                Color.WHITE,
                                Color.parseColor("#E67E22"),
                                true,
                                0,
                                "");

                        Animation slideIn = AnimationUtils.loadAnimation(
                                getApplicationContext(),
                                R.anim.slide_in_from_bottom);
                        slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
                        slideIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                commentButtonLocked = false;
                                commentsOpen = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rl_comments.startAnimation(slideIn);

                        // Shadow fades in over 100 ms and is made visible when the fade ends, so
                        // it stays shown after the animation.
                        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                        fadeIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                v_shadow.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        fadeIn.setInterpolator(new AccelerateInterpolator());
                        fadeIn.setDuration(100);
                        v_shadow.startAnimation(fadeIn);

                        // A fresh CommentFragment for the current sublevel replaces whatever the
                        // comments frame held, so opening the panel on another sublevel shows that
                        // sublevel's comments.
                        CommentFragment commentFragment = new CommentFragment();
                        Bundle args = new Bundle();
                        args.putInt("sublevelId", currentSublevelId);
                        commentFragment.setArguments(args);

                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.comments_frame, commentFragment).commit();


                    } else {
                        iv_comments.setImageResource(R.drawable.comments);

                        // Restores the colours setPage uses for the current page type: black on
                        // white for type 1 pages, white on dark blue for the rest.
                        if (currentPage.getPt_id() == 1) {
                            updateCommentsBar(Color.BLACK, Color.WHITE, true, 0, "");

                        } else {
                            updateCommentsBar(Color.WHITE, Color.parseColor("#2c3e50"), true, 0, "");
                        }

                        Animation slideOut = AnimationUtils.loadAnimation(
                                getApplicationContext(),
                                R.anim.slide_to_bottom);

                        slideOut.setInterpolator(new AccelerateDecelerateInterpolator());
                        slideOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rl_comments.setVisibility(View.GONE);
                                commentButtonLocked = false;
                                commentsOpen = false;
                                fl_content.setClickable(true);
                                v_shadow.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rl_comments.startAnimation(slideOut);

                        // Shadow fades over 500 ms but is set to GONE only when the slide-out
                        // ends.
                        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                        fadeOut.setInterpolator(new AccelerateInterpolator());
                        fadeOut.setDuration(500);
                        v_shadow.startAnimation(fadeOut);

                    }
                }
            }
        };
        rl_comments_bar.setOnClickListener(commentClickListener);

        // Drawer is locked on the cover; setPage unlocks it for type 1 pages.
        setRightDrawerViewLocked(true);

        String levelHeadString = getIntent().getStringExtra("levelHead");
        // textual display of the levels information
        FrontCoverFragment fcf = new FrontCoverFragment();
        Bundle b = new Bundle();
        b.putString("levelHead", levelHeadString);
        fcf.setArguments(b);
        Gson gson = new Gson();
        // The parsed copy is used only for the title; the fragment receives the raw JSON string.
        LevelHead lh = gson.fromJson(levelHeadString, LevelHead.class);

        lastFrontCoverFragment = fcf;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

            // A level head with seq 3, for example, yields the title "Level 3" in the Quicksand
            // bold face.
            SpannableString title = new SpannableString("Level " + Integer.toString(lh.getSeq()));
            title.setSpan(new TypefaceSpan(this, "Quicksand-Bold.otf"), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }

        }

        // Comments bar stays hidden on the cover; setPage shows it again.
        setCommentsBarEnabled(false);
        startFragment(fcf);
    }

    /**
     * Starts paging through level: picks the first page index, rebuilds the drawer, records the
     * level as entered and shows the page via nextPage. A whereStartKey of -1 means no chosen
     * sublevel; any other value is a position in level's sublevel list, not a sublevel id.
     */
    public void setLevel(Level level, int whereStartKey) {
        this.level = level;
        nextPageIndex = 0;
        // A page left for the cover belongs to the run before, so it marks no sublevel complete.
        currentPage = null;

        // Status 2 is what this method stores for any level not already at 1, so this branch
        // resumes a level that was entered before; a chosen sublevel is started at any status.
        if (LocalMemory.getLevelStatus(level.getId()) == 2 || whereStartKey != -1) {
            Page lastPage = null;

            ArrayList<Sublevel> sublevels = level.getSublevels();
            Boolean pageFound = false;
            if (whereStartKey == -1) {
                // Scans pages in level order and stops at the first whose stored value is not 1;
                // lastPage ends as the passed page just before it. If sublevel 1 has two passed
                // pages and sublevel 2 starts with an unpassed one, lastPage is the second page
                // and play resumes just after it. If the very first page is unpassed, lastPage
                // stays null and the index stays 0.
                for (int i = 0; i < sublevels.size() && !pageFound; i++) {
                    Sublevel sublevel = sublevels.get(i);

                    ArrayList<Page> pages = sublevel.getPages();
                    for (int pageIdx = 0; pageIdx < pages.size(); pageIdx++) {
                        Page page = pages.get(pageIdx);

                        if (LocalMemory.wasPagePassed(page.getId()) != 1) {
                            pageFound = true;
                            // Leaves only the page loop; pageFound then ends the sublevel loop.
                            break;
                        }

                        lastPage = page;
                    }
                }

                if (lastPage != null) {
                    nextPageIndex = level.getPageIndex(lastPage) + 1;
                }
            } else {
                ArrayList<Sublevel> startSublevels = level.getSublevels();
                Sublevel startSublevel = startSublevels.get(whereStartKey);
                // The chosen sublevel always starts at its first page, whether or not that page
                // was passed.
                Page page = startSublevel.getPages().get(0);

                if (page != null) {
                    nextPageIndex = level.getPageIndex(page);
                }
            }
        }

        updateRightDrawerLevel();

        // A level already at status 1 keeps it; any other status becomes 2, so the next setLevel
        // call on this level resumes instead of starting at 0.
        if (LocalMemory.getLevelStatus(level.getId()) != 1) {
            LocalMemory.setLevelStatus(level.getId(), 2);
        }

        nextPage();
    }

    /**
     * Fills the drawer header and sublevel list from level and builds a new adapter; needs
     * initNavDrawer to have run and level to be set.
     */
    public void updateRightDrawerLevel() {
        // Initialize all of the views in the right nav drawer
        final TextView tv_level_name = (TextView) ldv_level_drawer.findViewById(R.id.tv_level_name);
        final TextView tv_level_number = (TextView) ldv_level_drawer.findViewById(R.id.tv_level_number);
        View v_color = ldv_level_drawer.findViewById(R.id.v_color);

        // Color the right nav drawer
        tv_level_name.setText(level.getName());
        tv_level_number.setText("Level " + Integer.toString(level.getSeq()));
        v_color.setBackgroundColor(level.getColor());

        lela = new LevelExpandableListAdapter(level, this);
        final AnimatedExpandableListView aelv_sublevels = (AnimatedExpandableListView) ldv_level_drawer.findViewById(R.id.aelv_sublevels);
        aelv_sublevels.setAdapter(lela);
        aelv_sublevels.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so the list's own expand and collapse is
                // replaced by the animated versions.
                if (aelv_sublevels.isGroupExpanded(groupPosition)) {
                    aelv_sublevels.collapseGroupWithAnimation(groupPosition);
                } else {
                    aelv_sublevels.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }

        });

        aelv_sublevels.setGroupIndicator(null);
        aelv_sublevels.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing the previously expanded group means opening a sublevel closes the one
                // opened before it.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    aelv_sublevels.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    /**
     * Opens the drawer group of the current sublevel and records page as current in Memory. The
     * group position is the sublevel's seq minus 1, so seqs are taken as 1-based and in list
     * order: sublevel seq 2 opens group 1.
     */
    public void setRightDrawerPage(Page page) {
        final AnimatedExpandableListView aelv_sublevels = (AnimatedExpandableListView) ldv_level_drawer.findViewById(R.id.aelv_sublevels);

        Sublevel sublevel = level.getSublevelById(currentSublevelId);
        int groupPosition = sublevel.getSeq() - 1;
        // Expanding fires the expand listener, which collapses the group opened before.
        if (!aelv_sublevels.isGroupExpanded(groupPosition)) {
            aelv_sublevels.expandGroupWithAnimation(groupPosition);
            aelv_sublevels.setSelection(groupPosition);
        }

        Memory.setCurrentOpenPageId(page.getId());
        Memory.setCurrentOpenSublevelId(Integer.parseInt(page.getSublevelId()));
        // The list is refreshed after the ids change, so it redraws with the new current page.
        lela.notifyDataSetChanged();
    }

    public void goBackToAfterLastInteractive() {
        Boolean blockPagesReached = false;
        Boolean nextInteractiveBlockReached = false;
        while (!nextInteractiveBlockReached) {
            nextPageIndex--;

            // Walked past the start of the level, so the first page is shown again.
            if (nextPageIndex == -1) {

                nextPageIndex = 0;
                nextPage();
                break;
            }

            Page page = level.getPageAtIndex(nextPageIndex);

            // The walk never enters another sublevel; stepping forward again shows the page just
            // after the boundary.
            if (!currentPage.getSublevelId().equals(page.getSublevelId())) {
                nextPageIndex++;
                nextPage();
                break;
            }

            if (page.getPt_id() == 1) {
                LocalMemory.setPagePassed(page.getId(), -1); // Reset the answer to off
                if (!blockPagesReached) {
                    blockPagesReached = true;
                }
            } else if (blockPagesReached) {
                nextInteractiveBlockReached = true;
                nextPageIndex++;
                nextPage();
                break;
            } else {
                LocalMemory.setPagePassed(page.getId(), -1);
            }

        }
    }

    /**
     * Shows the page at nextPageIndex and advances the index. When getPageAtIndex gives null, it
     * marks the current sublevel complete and opens LevelFinishActivity with level as JSON under
     * "level". A sublevel's completion record goes from -1 to 0 when its first page is entered and
     * to 1 when it is left.
     */
    public void nextPage() {
        Page page = level.getPageAtIndex(nextPageIndex);
        // The level's very first page starts its sublevel here; later sublevels are started by the
        // crossing check below, which needs a previous page.
        if (page != null && page.getSublevelSeq().equals("1") && page.getSeq() == 1) {
            if (LocalMemory.getSublevelComplete(page.getSublevelId()) == -1) {
                LocalMemory.setSublevelComplete(page.getSublevelId(), 0);
            }
        }

        // Crossing into a new sublevel at its first page completes the one left; jumping into the
        // middle of another sublevel changes neither record.
        if (currentPage != null && page != null && !page.getSublevelId().equals(currentPage.getSublevelId())) {
            if (page.getSeq() == 1) {
                if (LocalMemory.getSublevelComplete(currentPage.getSublevelId()) != 1) {
                    LocalMemory.setSublevelComplete(currentPage.getSublevelId(), 1);
                }

                if (LocalMemory.getSublevelComplete(page.getSublevelId()) == -1) {
                    LocalMemory.setSublevelComplete(page.getSublevelId(), 0);
                }
            }
        }

        // Advanced before setPage, since setPage calls nextPage again for skipped page types and
        // each call must move on.
        nextPageIndex++;

        if (page == null) {
            LocalMemory.setSublevelComplete(currentPage.getSublevelId(), 1);

            Intent intent = new Intent(this, LevelFinishActivity.class);
            Bundle mBundle = new Bundle();
            Gson gson = new Gson();
            String levelString = gson.toJson(level, Level.class);
            mBundle.putString("level", levelString);
            intent.putExtras(mBundle);
            startActivity(intent);
        } else {
            setPage(page);
        }
    }

    public void setCommentsBarEnabled(Boolean enabled) {
        RelativeLayout rl_comments_bar = (RelativeLayout) findViewById(R.id.rl_comments_bar);
        if (enabled) {
            rl_comments_bar.setVisibility(View.VISIBLE);
        } else {
            rl_comments_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Cross-fades the bar from the last background to backgroundColor over 500 ms, recolours both
     * bar texts, and binds or clears the panel toggle listener.
     */
    @SuppressLint("NewApi")
    public void updateCommentsBar(int textColor, int backgroundColor, Boolean clickable, int rightIconMode, String leftText) {
        RelativeLayout rl_comments_bar = (RelativeLayout) findViewById(R.id.rl_comments_bar);

        ColorDrawable colors[] = {new ColorDrawable(currentBackgroundColor), new ColorDrawable(backgroundColor)};
        TransitionDrawable trans = new TransitionDrawable(colors);
        // setBackground exists from API 16 and older devices use setBackgroundDrawable; both
        // branches then set 15 dp side padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rl_comments_bar.setBackground(trans);
            rl_comments_bar.setPadding(Util.convertDpToPixel(15), 0, Util.convertDpToPixel(15), 0);
        } else {
            rl_comments_bar.setBackgroundDrawable(trans);
            rl_comments_bar.setPadding(Util.convertDpToPixel(15), 0, Util.convertDpToPixel(15), 0);
        }


        trans.startTransition(500);
        currentBackgroundColor = backgroundColor;

        TextView tv_comments = (TextView) rl_comments_bar.findViewById(R.id.tv_bar_title);
        TextView tv_progress = (TextView) rl_comments_bar.findViewById(R.id.tv_progress);

        tv_comments.setTextColor(textColor);
        tv_progress.setTextColor(textColor);

        currentTextColor = textColor;

        if (clickable) {
            rl_comments_bar.setOnClickListener(commentClickListener);
        } else {
            rl_comments_bar.setOnClickListener(null);
        }
    }

    /**
     * Points nextPageIndex just past currentPage, restoring the i + 1 rule after the index has
     * moved elsewhere; currentPage must be set.
     */
    public void recalculateNextPageIndex() {
        nextPageIndex = level.getPageIndex(currentPage) + 1;
    }

    /**
     * Makes page current and shows it by type: type 1 as BlockPageFragment with the drawer
     * unlocked, type 2 as MultipleChoiceFragment with the drawer locked. Any other type is skipped
     * by calling nextPage, which moves on to the following page. The fragment receives the page as
     * JSON under "page".
     */
    public void setPage(Page page) {
        currentSublevelId = Integer.parseInt(page.getSublevelId());
        currentPage = page;

        setRightDrawerPage(page);

        Bundle b = new Bundle();
        Gson gson = new Gson();
        b.putString("page", gson.toJson(page, Page.class));

        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        TextView tv_progress = (TextView) findViewById(R.id.tv_progress);

        tv_bar_title.setText(page.getSublevelName());
        // Progress reads seq over sublevel length, so page 3 of 8 shows "3/8".
        String progress = Integer.toString(page.getSeq()) + "/" + page.getSublevelLength();
        tv_progress.setText(progress);

        if (page.getPt_id() == 1) {
            setCommentsBarEnabled(true);
            updateCommentsBar(Color.BLACK, Color.WHITE, true, 0, "");

            setRightDrawerViewLocked(false);

            BlockPageFragment bpv = new BlockPageFragment();
            bpv.setArguments(b);

            startFragment(bpv);

        } else if (page.getPt_id() == 2) {
            setRightDrawerViewLocked(true);
            setCommentsBarEnabled(true);
            updateCommentsBar(Color.WHITE, Color.parseColor("#2c3e50"), true, 0, "");
            MultipleChoiceFragment mcf = new MultipleChoiceFragment();
            mcf.setArguments(b);
            startFragment(mcf);
        } else if (page.getPt_id() == 3) {
            nextPage();
        } else {
            nextPage();
        }
    }

    /**
     * Stores 1 for passed and 0 for failed; forgetPage stores -1. setLevel resumes at the first
     * page whose value is not 1, so failed and forgotten pages are both replayed.
     */
    public void markPagePassed(Page page, Boolean passed) {
        int passedInt;
        if (passed) {
            passedInt = 1;
        } else {
            passedInt = 0;
        }

        LocalMemory.setPagePassed(page.getId(), passedInt);

    }

    public void forgetPage(Page page) {
        LocalMemory.setPagePassed(page.getId(), -1);
    }

    /**
     * Replaces the content frame and closes the right drawer so a new page never opens under it;
     * the stored fragment drives back handling.
     */
    private void startFragment(Fragment fragment) {
        currentFragment = fragment;

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        dl_main.closeDrawer(rl_right_drawer_container);
    }

    /**
     * The toggle refreshes the options menu on each drawer open and close, and its home-button
     * handler toggles the right drawer but returns false.
     */
    public void initNavDrawer() {
        dl_main = (DrawerLayout) findViewById(R.id.dl_main);
        rl_right_drawer_container = (RelativeLayout) findViewById(R.id.rl_right_drawer);

        ldv_level_drawer = new LevelDrawerView(this);
        rl_right_drawer_container.addView(ldv_level_drawer);

        dl_main.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        abdt_toggle = new ActionBarDrawerToggle(this, dl_main, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                if (item != null && item.getItemId() == android.R.id.home) {
                    if (dl_main.isDrawerOpen(Gravity.RIGHT)) {
                        dl_main.closeDrawer(Gravity.RIGHT);
                    } else {
                        dl_main.openDrawer(Gravity.RIGHT);
                    }
                }
                return false;
            }
        };

        dl_main.setDrawerListener(abdt_toggle);
    }

    /**
     * Runs after each invalidateOptionsMenu call, so the pages item shows the lock icon exactly
     * while rightDrawerLocked is true.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        drawerMenuItem = menu.findItem(R.id.action_pages);
        if (rightDrawerLocked) {
            drawerMenuItem.setIcon(R.drawable.ic_lock_lock);
        } else {
            drawerMenuItem.setIcon(R.drawable.ic_drawer);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_page, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_pages:
                // The pages item opens or closes the drawer only when it is unlocked; otherwise a
                // toast reports the lock.
                if (!rightDrawerLocked) {
                    if (dl_main.isDrawerOpen(rl_right_drawer_container)) {
                        dl_main.closeDrawer(rl_right_drawer_container);
                    } else {
                        dl_main.openDrawer(rl_right_drawer_container);
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "The Right Drawer is currently locked!",
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }

        // The toggle's handler always returns false, so the result comes from the superclass.
        return abdt_toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Adds a 100 dp tall feedback view centred in rl_container under the tag "ifbv", which
     * dismissInteractiveFeedback searches for; the view is set visible only when its slide-in
     * ends.
     */
    public void showInteractiveFeedback(Boolean correct, String incorrectMessage) {
        final InteractiveFeedBackView ifbv = new InteractiveFeedBackView(correct, incorrectMessage);
        ifbv.setTag("ifbv");
        ifbv.setVisibility(View.INVISIBLE);
        final RelativeLayout rl_container = (RelativeLayout) findViewById(R.id.rl_container);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                Util.convertDpToPixel(100));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rl_container.addView(ifbv, params);

        Animation slideInFromBottom = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slidefrombottomfast);
        slideInFromBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ifbv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ifbv.startAnimation(slideInFromBottom);
    }

    /**
     * Slides out and removes the first view tagged "ifbv". It does nothing while the front cover
     * shows or when no such view exists. Removal waits for the animation to end, so the view stays
     * attached while it moves.
     */
    public void dismissInteractiveFeedback() {
        if (!(currentFragment instanceof FrontCoverFragment)) {
            final RelativeLayout rl_container = (RelativeLayout) findViewById(R.id.rl_container);

            final InteractiveFeedBackView ifbv = (InteractiveFeedBackView) rl_container.findViewWithTag("ifbv");

            if (ifbv != null) {
                Animation slideOutRightFast = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slideoutrightfast);
                slideOutRightFast.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ifbv.setVisibility(View.INVISIBLE);
                        rl_container.removeView(ifbv);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ifbv.startAnimation(slideOutRightFast);
            }
        }
    }

    /**
     * An open drawer is closed before locking, and LOCK_MODE_LOCKED_CLOSED also blocks opening by
     * swipe; the menu is invalidated so onPrepareOptionsMenu swaps the icon.
     */
    public void setRightDrawerViewLocked(Boolean locked) {
        if (locked) {
            if (dl_main.isDrawerOpen(rl_right_drawer_container)) {
                dl_main.closeDrawer(rl_right_drawer_container);
            }
            dl_main.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            dl_main.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        rightDrawerLocked = locked;
        invalidateOptionsMenu();
    }

    /**
     * Shows the current page again: nextPageIndex is one past it, so stepping back one makes
     * nextPage reload it. With page 4 showing and the index at 5, page 4 reloads and the index
     * returns to 5.
     */
    public void redoPage() {
        nextPageIndex--;
        nextPage();
    }

    /**
     * On the cover, back works as usual; on a page, the user must confirm before returning to the
     * cover.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof FrontCoverFragment) {
            super.onBackPressed();
        } else if (currentPage != null && currentPage.getPt_id() > -1) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Leaving Level")
                    .setMessage("Are you sure you want to go back to the Sublevel select page? Your progress will be saved.")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setCommentsBarEnabled(false);
                            setRightDrawerViewLocked(true);
                            // Must run before startFragment, because it does nothing once
                            // currentFragment is the front cover.
                            dismissInteractiveFeedback();
                            startFragment(lastFrontCoverFragment);
                        }

                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }
}

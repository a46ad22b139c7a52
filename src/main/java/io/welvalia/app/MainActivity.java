package io.welvalia.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import io.welvalia.asynctask.GetLevelHeadsOperation;
import io.welvalia.base.StoxActivity;
import io.welvalia.fragment.LevelSelectFragment;

/**
 * Level select. It shows LevelSelectFragment, holds LeftDrawerView as its left drawer, and offers
 * a refresh item while the level heads could not be loaded.
 */
public class MainActivity extends StoxActivity {

    /**
     * Set by GetLevelHeadsOperation when loading failed and cleared by LevelSelectFragment when
     * the levels arrive; onPrepareOptionsMenu shows the refresh item only while it is true.
     */
    public Boolean refreshButtonEnabled = false;
    private LevelSelectFragment levelSelectFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        levelSelectFragment = new LevelSelectFragment();
        getFragmentManager().beginTransaction().replace(R.id.content_frame, levelSelectFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_refresh).setVisible(refreshButtonEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            refreshButtonEnabled = false;
            invalidateOptionsMenu();
            levelSelectFragment.glho = new GetLevelHeadsOperation(1, levelSelectFragment);
            levelSelectFragment.glho.execute("");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

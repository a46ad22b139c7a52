/*
 * Supplies a Level's contents to an animated expandable list: groups are the level's sublevels and
 * children are each sublevel's pages, read by index from the level on every call. Child rows are
 * styled by whether the page is the one open in Memory, was passed according to LocalMemory, or is
 * shown as locked. Tapping a page whose passed state is not -1 hands it to the hosting
 * PageActivity, which must be the activity given to the constructor, or else shows a toast. Group
 * rows are styled by whether the sublevel is the open one and by its completion status in
 * LocalMemory.
 */
package io.welvalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.base.StoxApplication;
import io.welvalia.core.Level;
import io.welvalia.core.Sublevel;
import io.welvalia.core.page.Page;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.Memory;
import io.welvalia.util.Theme;
import io.welvalia.util.Util;
import io.welvalia.view.AnimatedExpandableListView;
import io.welvalia.view.CircleView;

public class LevelExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private Level level;
	private Activity activity;
	
    public LevelExpandableListAdapter(Level level, Activity activity) {
        this.level = level;
        this.activity = activity;
    }
    
    @Override
    public Page getChild(int groupPosition, int childPosition) {
        // Positions index straight into the level's lists, so they must be in range or get throws.
        return level.getSublevels().get(groupPosition).getPages().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        final Page page = getChild(groupPosition, childPosition);
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            // Inflated without a parent, so the layout params are set explicitly below.
            convertView = inflater.inflate(R.layout.misc_page_child_item, null);
            // Row height is given in pixels, converted from 60dp
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.convertDpToPixel(60)));
        }
        
        TextView tv_page_preview = (TextView) convertView.findViewById(R.id.tv_page_name);
        CircleView cv_dot = (CircleView) convertView.findViewById(R.id.cv_dot);

        Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
        tv_page_preview.setTypeface(tf_content);
        tv_page_preview.setText(page.getPreview());
        tv_page_preview.setSingleLine();
        
        // The open page takes precedence over its passed state, so it is highlighted even if
        // already passed.
        if (page.getId() == Memory.getCurrentOpenPageId()) {
			convertView.setBackgroundColor(Color.parseColor("#ecf0f1"));
			cv_dot.setStroke(10, Color.WHITE);
			cv_dot.setColor(Theme.getColorByKey(Theme.KEY_PRIMARY_COLOR));
		} else {
			
			// Only 1 counts as passed here; any other value shows a grey dot and replaces the
			// preview with "Page Locked".
			if (LocalMemory.wasPagePassed(page.getId()) == 1) {
				convertView.setBackgroundColor(Color.TRANSPARENT);
				cv_dot.setStroke(10, Color.parseColor("#ecf0f1"));
				cv_dot.setColor(Color.parseColor("#2ecc71"));
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
				cv_dot.setStroke(10, Color.parseColor("#ecf0f1"));
				cv_dot.setColor(Color.parseColor("#95a5a6"));
				tv_page_preview.setText("Page Locked");
			}
			
		}
        
        // The listener is replaced on every bind so a recycled row opens the page it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int wasPassed = LocalMemory.wasPagePassed(page.getId());
				// The click allows any value except -1, so a page with status 0 is drawn as "Page
				// Locked" but still opens when tapped.
				if (wasPassed != -1) {
					((PageActivity) activity).setPage(page);
			        ((PageActivity)activity).recalculateNextPageIndex();
					
				} else {
					Toast.makeText(StoxApplication.getAppContext(), "You have not reached that page yet.", Toast.LENGTH_LONG).show();
				}
				
			}
		});
        
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return level.getSublevels().get(groupPosition).getPages().size();
    }

    @Override
    public Sublevel getGroup(int groupPosition) {
        return level.getSublevels().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return level.getSublevels().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
            ViewGroup parent) {
    	final Sublevel sublevel = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.misc_sublevel_group_item, null);
        }
        
        TextView tv_sublevel_name = (TextView) convertView.findViewById(R.id.tv_sublevel_name);
        CircleView cv_dot = (CircleView) convertView.findViewById(R.id.cv_dot);
        
        Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
        tv_sublevel_name.setTypeface(tf_header);
        tv_sublevel_name.setText(sublevel.getName());
        // The open sublevel is highlighted first, whatever its completion status.
        if (Memory.getCurrentOpenSublevelId() == sublevel.getId()) {
            cv_dot.setColor(Theme.getColorByKey(Theme.KEY_PRIMARY_COLOR));
            convertView.setBackgroundColor(Color.parseColor("#ecf0f1"));
        } else {
        	// Status 1 gives a green dot, 0 the level's own color, and any other value a grey dot.
        	if (LocalMemory.getSublevelComplete(Integer.toString(sublevel.getId())) == 1) {
				cv_dot.setColor(Color.parseColor("#2ecc71"));
				convertView.setBackgroundColor(Color.TRANSPARENT);
			} else if (LocalMemory.getSublevelComplete(Integer.toString(sublevel.getId())) == 0) {
				cv_dot.setColor(level.getColor());
				convertView.setBackgroundColor(Color.TRANSPARENT);
			} else {
				cv_dot.setColor(Color.parseColor("#95a5a6"));
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }    
}

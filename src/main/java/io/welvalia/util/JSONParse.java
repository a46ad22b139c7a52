/*
 * Turns server JSON objects into the app's model objects by walking the nested structure downward:
 * a level holds sublevels, a sublevel holds pages, a type-1 page holds blocks, and a block may
 * hold terms, each layer built by calling the next converter in a loop. Fields read with getString
 * or getInt are required and throw JSONException when absent or of the wrong type, which aborts
 * the whole conversion up the call chain; fields read with optString fall back to an empty string.
 * isJSONValid and isJSONValidArray check whether text parses before conversion.
 */
package io.welvalia.util;

import android.graphics.Color;

import io.welvalia.core.Comment;
import io.welvalia.core.Level;
import io.welvalia.core.LevelHead;
import io.welvalia.core.Sublevel;
import io.welvalia.core.Term;
import io.welvalia.core.User;
import io.welvalia.core.page.Page;
import io.welvalia.core.page.block.Block;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {
	
	/**
	 * id, username, date_signup and ip are required; password, email and the two external ids are
	 * optional and become empty strings when missing.
	 */
	public static User jsonUserObjectToUserObject(JSONObject userObject) throws JSONException {
		
		User user = new User();
		user.setId(userObject.getString("id"));
		user.setUsername(userObject.getString("username"));
		user.setDate_signup(userObject.getString("date_signup"));
		user.setIp(userObject.getString("ip"));
		
		user.setPassword(userObject.optString("password"));
		user.setEmail(userObject.optString("email"));
		user.setFb_id(userObject.optString("fb_id"));
		user.setG_id(userObject.optString("g_id"));
		
		return user;
		
	}
	
	public static LevelHead jsonLevelHeadObjectToLevelHead(JSONObject levelHeadObject) throws JSONException {
		
		LevelHead levelHead = new LevelHead();
		levelHead.setId(levelHeadObject.getString("id"));
		// The colour arrives without the leading hash, so ff8800 becomes #ff8800 for
		// Color.parseColor; a malformed value makes parseColor throw IllegalArgumentException, not
		// JSONException.
		levelHead.setColor(Color.parseColor("#" + levelHeadObject.getString("color")));
		levelHead.setSeq(levelHeadObject.getInt("seq"));
		levelHead.setDescription(levelHeadObject.getString("description"));
		levelHead.setName(levelHeadObject.getString("name"));
		
		return levelHead;
		
	}
	
	public static Level jsonLevelObjectToLevel(JSONObject levelObject) throws JSONException {
		
		Level level = new Level();
		level.setId(levelObject.getString("id"));
		level.setColor(Color.parseColor("#" + levelObject.getString("color")));
		level.setSeq(levelObject.getInt("seq"));
		level.setDescription(levelObject.getString("description"));
		level.setName(levelObject.getString("name"));
		
		JSONArray sublevelsArray = levelObject.getJSONArray("sublevels");
		ArrayList<Sublevel> sublevels = new ArrayList<Sublevel>();
		for(int i = 0; i < sublevelsArray.length(); i++) {
			
			JSONObject sublevelObject = sublevelsArray.getJSONObject(i);
			Sublevel sublevel = jsonSublevelObjectToSublevel(sublevelObject);
			
			sublevels.add(sublevel);
			
		}
		
		level.setSublevels(sublevels);
		
		return level;
		
	}
	
	/**
	 * Unlike the single-argument overload, this one reads only the sublevels array and takes its
	 * identity from the supplied level head; id, colour, seq, name and description are never set
	 * on the Level.
	 */
	public static Level jsonLevelObjectToLevel(JSONObject levelObject, LevelHead lh) throws JSONException {
		
		Level level = new Level();
		level.setLevelHead(lh);
		
		JSONArray sublevelsArray = levelObject.getJSONArray("sublevels");
		ArrayList<Sublevel> sublevels = new ArrayList<Sublevel>();
		for(int i = 0; i < sublevelsArray.length(); i++) {
			
			JSONObject sublevelObject = sublevelsArray.getJSONObject(i);
			Sublevel sublevel = jsonSublevelObjectToSublevel(sublevelObject);
			
			sublevels.add(sublevel);
			
		}
		
		level.setSublevels(sublevels);
		
		return level;
		
	}
	
	public static Sublevel jsonSublevelObjectToSublevel(JSONObject sublevelObject) throws JSONException {
		
		Sublevel sublevel = new Sublevel();
		sublevel.setId(sublevelObject.getInt("id"));
		sublevel.setL_id(sublevelObject.getInt("l_id"));
		sublevel.setSeq(sublevelObject.getInt("seq"));
		sublevel.setLength(sublevelObject.getInt("length"));
		sublevel.setName(sublevelObject.getString("name"));
		sublevel.setDescription(sublevelObject.getString("description"));
		sublevel.setImage(sublevelObject.getString("image"));
		sublevel.setTimestamp(sublevelObject.getString("timestamp"));
		
		JSONArray pagesArray = sublevelObject.getJSONArray("pages");
		ArrayList<Page> pages = new ArrayList<Page>();
		for(int i = 0; i < pagesArray.length(); i++) {
			JSONObject pageObject = pagesArray.getJSONObject(i);
			
			Page page = jsonPageObjectToPage(pageObject);
			// Each page is stamped with its parent sublevel's id, name, length and seq as strings,
			// so a page carries its sublevel context on its own; for sublevel id 12, setSublevelId
			// receives "12".
			page.setSublevelId(Integer.toString(sublevel.getId()));
			page.setSublevelName(sublevel.getName());
			page.setSublevelLength(Integer.toString(sublevel.getLength()));
			page.setSublevelSeq(Integer.toString(sublevel.getSeq()));

			pages.add(page);
		}
		
		sublevel.setPages(pages);
		
		return sublevel;
		
	}
	
	public static Page jsonPageObjectToPage(JSONObject pageObject) throws JSONException {
		
		Page page = new Page();
		page.setId(pageObject.getInt("id"));
		page.setSl_id(pageObject.getInt("sl_id"));
		page.setSeq(pageObject.getInt("seq"));
		page.setPt_id(pageObject.getInt("pt_id"));
		
		page.setArg1(pageObject.optString("arg1"));
		page.setArg2(pageObject.optString("arg2"));
		page.setArg3(pageObject.optString("arg3"));
		page.setArg4(pageObject.optString("arg4"));
		page.setArg5(pageObject.optString("arg5"));
		page.setArg6(pageObject.optString("arg6"));
		page.setArg7(pageObject.optString("arg7"));
		page.setArg8(pageObject.optString("arg8"));
		
		// Only pages of type 1 must have a blocks array; for any other type the array is not read
		// and setBlocks is not called.
		if (page.getPt_id() == 1) {
			ArrayList<Block> blocks = new ArrayList<Block>();
			
			JSONArray blocksArray = pageObject.getJSONArray("blocks");
			for(int i = 0; i < blocksArray.length(); i++) {
				JSONObject blockObject = blocksArray.getJSONObject(i);
				
				Block block = jsonBlockObjectToBlock(blockObject);
				blocks.add(block);
			}
			page.setBlocks(blocks);
		}
		
		return page;
		
	}
	
	public static Comment jsonCommentObjectToComment(JSONObject commentObject) throws JSONException {
		
		Comment comment = new Comment();
		// Vote counts are read as ints but the ids as strings, and the nested user object is
		// required and goes through the user converter.
		comment.setUpvote(commentObject.getInt("upvote"));
		comment.setDownvote(commentObject.getInt("downvote"));
		comment.setId(commentObject.getString("id"));
		comment.setSl_id(commentObject.getString("sl_id"));
		comment.setU_id(commentObject.getString("u_id"));
		comment.setComment(commentObject.getString("comment"));
		
		JSONObject userObject = commentObject.getJSONObject("user");
		comment.setUser(JSONParse.jsonUserObjectToUserObject(userObject));
		
		return comment;
		
	}
	
	public static Block jsonBlockObjectToBlock(JSONObject blockObject) throws JSONException {
		
		Block block = new Block();
		block.setId(blockObject.getInt("id"));
		block.setBt_id(blockObject.getInt("bt_id"));
		block.setArg1(blockObject.optString("arg1"));
		block.setArg2(blockObject.optString("arg2"));
		block.setArg3(blockObject.optString("arg3"));
		block.setArg4(blockObject.optString("arg4"));
		block.setArg5(blockObject.optString("arg5"));
		
		// isNull is true both when the key is absent and when it holds JSON null, so a block
		// without terms is accepted and setTerms is not called.
		if (!blockObject.isNull("terms")) {
			ArrayList<Term> terms = new ArrayList<Term>();
			
			JSONArray termsArray = blockObject.getJSONArray("terms");
			for(int i = 0; i < termsArray.length(); i++) {
				JSONObject termObject = termsArray.getJSONObject(i);
				
				Term term = jsonTermObjectToTerm(termObject);
				terms.add(term);
			}
			block.setTerms(terms);

		}
		
		return block;
		
	}
	
	public static Term jsonTermObjectToTerm(JSONObject termObject) throws JSONException {
		
		Term term = new Term();
		
		return term;
		
	}

	public static boolean isJSONValidArray(String test) {
	    try {
	        new JSONArray(test);
	    } catch(JSONException ex) {
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Tries an object first and an array only on failure, so text is valid if it parses as either,
	 * whereas isJSONValidArray accepts only arrays.
	 */
	public static boolean isJSONValid(String test) {
	    try {
	        new JSONObject(test);
	    } catch(JSONException exj) {
	    	
	    	try {
		        new JSONArray(test);
		    } catch(JSONException exja) {
		        return false;
		    }
	        
	        return true;
	    }
	    
	    return true;
	}
}

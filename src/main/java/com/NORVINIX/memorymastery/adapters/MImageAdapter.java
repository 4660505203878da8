/*
 * Shows sixteen thumbnails in a grid, with locking and star badges driven by the "Progress" and
 * "Stars" SharedPreferences files. getView unlocks a position when the stored "lastlevel" number
 * is at least position + 17, and shows the lock picture otherwise. It then reads the position's
 * star key to choose among three badges. Each call resets every image it touches, since the grid
 * hands back recycled cells.
 */
package com.NORVINIX.memorymastery.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.NORVINIX.memorymastery.R;

public class MImageAdapter extends BaseAdapter {
     
    private int page;
    private Context mContext;
    /**
     * Keys read from the "Stars" file, running from "stars17" at position 0 to "stars32" at
     * position 15. The array must stay as long as mThumbIds, because getView indexes both with one
     * position.
     */
    private String stars []= {"stars17","stars18","stars19","stars20","stars21","stars22","stars23","stars24","stars25","stars26","stars27","stars28","stars29","stars30","stars31","stars32"};
    
    public MImageAdapter(Context c) {
        mContext = c;
    }

    /**
     * Sixteen, which keeps every position within both arrays.
     */
    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {

    	LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	 ImageView imageView;
                if (convertView == null) {  // if it's not recycled, initialize some attributes
        convertView = inflater.inflate(R.layout.grid_item, null);
        ImageView starsDefault = (ImageView) convertView.findViewById(R.id.stars_image);
        // A cell inflated here keeps the layout's star drawable in its tag, so later calls can
        // restore that drawable after setting other badges.
        starsDefault.setTag(starsDefault.getDrawable());
                }
        	imageView = (ImageView) convertView.findViewById(R.id.grid_image);
        ImageView imageView2 = (ImageView) convertView.findViewById(R.id.level_image);
        ImageView imageView3 = (ImageView) convertView.findViewById(R.id.stars_image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(10, 10, 10, 10);
            imageView2.setPadding(10, 10, 10, 10);
        
  
        	SharedPreferences prefs_progres = mContext.getSharedPreferences(
    				"Progress", mContext.MODE_PRIVATE);
        	String default_lastlevel = mContext.getResources().getString(R.string.lastlevel_default);
        	String lastlevel = prefs_progres.getString("lastlevel", default_lastlevel);
    	
			SharedPreferences prefs_stars = mContext.getSharedPreferences(
					"Stars", mContext.MODE_PRIVATE);
			String default_stars = mContext.getResources().getString(R.string.stars_default);
			String lastStars = prefs_stars.getString(stars[position], default_stars);
		
		    // With lastlevel "20", positions 0 to 3 (needing 17 to 20) show their thumbnails and
		    // position 4 shows the lock. parseInt throws NumberFormatException if the stored text
		    // is not an integer.
		    if(Integer.parseInt(lastlevel.toString()) >=  position+17){ 
		   imageView.setImageResource(mThumbIds[position]);
		    }else{
		   imageView.setImageResource(R.drawable.levellock);
		   } 
		    
		    // Reset to the tagged default, because only counts of exactly 1, 2 or 3 set a badge
		    // below. Without this, a reused cell with another count would keep a stale badge.
		    imageView3.setImageDrawable((Drawable) imageView3.getTag());
		    if(Integer.parseInt(lastStars.toString()) ==  1){ 
		  			   imageView3.setImageResource(R.drawable.stars01);
		   }
		    
		    if(Integer.parseInt(lastStars.toString()) ==  2){ 
			   imageView3.setImageResource(R.drawable.stars02);
			   }
		    
		    if(Integer.parseInt(lastStars.toString()) ==  3){ 
			   imageView3.setImageResource(R.drawable.stars03);
			   }

                
                
        return convertView;
   }

    // references to our images
    private Integer[] mThumbIds = {
    		R.drawable.level01, R.drawable.level02,
            R.drawable.level03, R.drawable.level04,
            R.drawable.level05, R.drawable.level06,
            R.drawable.level07, R.drawable.level08,
            R.drawable.level09, R.drawable.level10,
            R.drawable.level11, R.drawable.level12,
            R.drawable.level13, R.drawable.level14,
            R.drawable.level15, R.drawable.level16
    };
}

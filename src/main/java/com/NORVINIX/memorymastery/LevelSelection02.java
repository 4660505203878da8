package com.NORVINIX.memorymastery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.NORVINIX.memorymastery.adapters.MImageAdapter;
import com.NORVINIX.memorymastery.ui.LevelDescription;
import com.NORVINIX.memorymastery.ui.PurshaceArea;

/**
 * Level grid for the second difficulty. Grid position p stands for level p+16 and opens only once
 * the saved lastlevel reaches p+17.
 */
public class LevelSelection02 extends FragmentActivity  {


    private String load;
	private ImageView gridback;
    PurshaceArea fragment;
    public int count=0; //checks if fragment is already created
    @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            //prepare binder view
            setContentView(R.layout.slide_viewpager);

            //change background according to orientation
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                getWindow().setBackgroundDrawableResource(R.drawable.levelback);
            }
            else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                getWindow().setBackgroundDrawableResource(R.drawable.levelback_p);
            }
            //purchase section
            fragment = (PurshaceArea) getSupportFragmentManager().findFragmentById(R.id.Pur_fragment);

            //load saved progress
            SharedPreferences preferences = getSharedPreferences("Progress", 0);
            // Read once here. Progress saved while this activity stays alive is not seen until the
            // activity is created again.
            load = preferences.getString("lastlevel",getResources().getString(R.string.lastlevel_default));

			//set translucent grid view
			gridback = (ImageView) findViewById(R.id.gridimage);  
 	    	// Alpha runs from 0 to 255, so 150 leaves the grid background about 59% opaque.
 	    	gridback.getBackground().setAlpha(150);
            GridView gridview = (GridView) findViewById(R.id.gridview);
            gridview.setAdapter(new MImageAdapter(this));

            gridview.setOnItemClickListener(myhandler1);
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }


        //listener for level clicks, opens only unlocked levels
        OnItemClickListener myhandler1 = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

                // Example: position 0 is level 16 and needs lastlevel of at least 17, the same 17
                // the Lobby checks before opening this screen. A non-numeric stored value makes
                // parseInt throw.
                if( Integer.parseInt(load.toString()) >= position+17){
                    opendescription(position+16);
                }
            }
        };


    @Override
    public void onBackPressed() {
        Intent myIntent1;
        myIntent1 = new Intent(getApplicationContext(), Lobby.class);
        startActivity(myIntent1);
        finish();
    }


    /**
     * Adds one LevelDescription into des_container. Nothing in this class resets count, so only
     * the first call adds a fragment and later clicks do nothing.
     */
    public void opendescription(int level){
    //if not created create the fragment for description
     if(count==0) {

         LevelDescription firstFragment = new LevelDescription();
         Bundle args = this.getIntent().getExtras();
         firstFragment.setArguments(args);
     	 FragmentManager fm = getSupportFragmentManager();
     	 FragmentTransaction ft = fm.beginTransaction();
     	 ft.add(R.id.des_container, firstFragment);
     	 ft.addToBackStack("fragB");
         // The level is set before commit, so it is in place before the transaction runs.
         firstFragment.setLevel(level);
         ft.commit();
     	 count=1;
     	 }  
    }

    
    //attributes that need refresh when orientation changes
	@Override
		public void onConfigurationChanged(Configuration newConfig) {
           // The activity is not recreated for this change, so the background choice from onCreate
           // is repeated here. Other orientation values keep the current background.
           super.onConfigurationChanged(newConfig);
           //change background
          if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
           getWindow().setBackgroundDrawableResource(R.drawable.levelback);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
           getWindow().setBackgroundDrawableResource(R.drawable.levelback_p);
        }
      }

	

@Override
protected void onPause() {
    super.onPause();
}

@Override
protected void onResume() {
    super.onResume();
					  }
}

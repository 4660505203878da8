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

import com.NORVINIX.memorymastery.adapters.ImageAdapter;
import com.NORVINIX.memorymastery.ui.LevelDescription;
import com.NORVINIX.memorymastery.ui.PurshaceArea;

/**
 * Level grid for the first difficulty. Grid position p is passed as the level itself and opens
 * once the saved lastlevel reaches p+1.
 */
public class LvlSelection extends FragmentActivity  {

    private String load;
	private ImageView gridback;
    public int count=0; //checks if fragment is already created
    PurshaceArea fragment; 

    @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            
            setContentView(R.layout.slide_viewpager);
  			
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                getWindow().setBackgroundDrawableResource(R.drawable.levelback);
            }
            else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                getWindow().setBackgroundDrawableResource(R.drawable.levelback_p);
            }
            fragment = (PurshaceArea) getSupportFragmentManager().findFragmentById(R.id.Pur_fragment);

            SharedPreferences preferences = getSharedPreferences("Progress", 0);
            // Read once here. Progress saved while this activity stays alive is not seen until the
            // activity is created again.
            load = preferences.getString("lastlevel", getResources().getString(R.string.lastlevel_default));

			gridback = (ImageView) findViewById(R.id.gridimage);  
 	    	// Alpha runs from 0 to 255, so 150 leaves the grid background about 59% opaque.
 	    	gridback.getBackground().setAlpha(150);
            
            GridView gridview = (GridView) findViewById(R.id.gridview);
            gridview.setAdapter(new ImageAdapter(this));

            gridview.setOnItemClickListener(myhandler1);
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }



        OnItemClickListener myhandler1 = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//open only levels already reached
                if( Integer.parseInt(load.toString()) >= position+1){
					// Example: position 0 opens level 0 and needs lastlevel of at least 1. A
					// non-numeric stored value makes parseInt throw.
					opendescription(position);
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



    public void opendescription(int level){
			
     // Nothing in this class resets count, so only the first call adds a description.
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

    

	@Override
		public void onConfigurationChanged(Configuration newConfig) {
           // The activity is not recreated for this change, so the background from onCreate is
           // chosen again here.
           super.onConfigurationChanged(newConfig);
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

/*
 * Copies the stake nodes that RoadStakeBase holds after a design calculation into a list shown by
 * RoadNodeAdapter. OK, back and Switch each close the screen. For an intersect design, and only
 * when LicenseManager reports the default language, Switch takes the place of OK.
 */
package com.bratania.survey.road;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.survey.activity_road.RoadStakeBase;

import java.util.ArrayList;

/**
 * Lists the stake nodes of the last RoadStakeBase design calculation.
 */
public class RoadNodeListActivity extends GeoBaseActivity implements View.OnClickListener{
	private ListView nodeList;
	private RoadNodeAdapter adapter;
	/**
	 * The same list object is handed to the adapter in onCreate before it is filled; only
	 * loadNodes changes it.
	 */
	private ArrayList nodes;
	RelativeLayout titleLayout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.road_node_list_activity);
        initViews();
        nodes=new ArrayList();
        
        adapter = new RoadNodeAdapter(this,this,nodes,R.layout.road_node_title);
        nodeList.setAdapter(adapter);
        
        // Both conditions must hold; otherwise the layout's own visibility of OK and Switch is
        // kept.
        if(LicenseManager.isDefaultLanguage()){
	        if(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT==RoadStakeBase.getInstance().getDesignType()){
	        	setVisibilityById(R.id.button_Switch, View.VISIBLE);
	        	setVisibilityById(R.id.button_OK, View.GONE);
	        }
        }
        
        // Runs after setAdapter, so notifyDataSetChanged in loadNodes reaches an attached adapter.
        loadNodes();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}    

    private void initViews(){
    	Button button = (Button)findViewById(R.id.button_OK);
    	button.setOnClickListener(this);
    	button = (Button)findViewById(R.id.button_back);
    	button.setOnClickListener(this);	    	
    	button = (Button)findViewById(R.id.button_Switch);
    	button.setOnClickListener(this);
    	
    	nodeList = (ListView)this.findViewById(R.id.listView1);	 	    	
        
        titleLayout = (RelativeLayout)findViewById(R.id.title);
		titleLayout.setFocusable(true);
        titleLayout.setClickable(true);
        // The title bar and the list each get their own HorizontalTouchListener; the title is made
        // focusable and clickable so it takes touches.
        titleLayout.setOnTouchListener(new HorizontalTouchListener(this));
        
        nodeList.setOnTouchListener(new HorizontalTouchListener(this));
    }
    
    /**
     * Clears first, so calling it again does not duplicate nodes. Each index gets a new
     * tagStakeNode filled by GetRoadNodeItem, and a count of 0 leaves the list empty.
     */
    void loadNodes(){
    	nodes.clear();
    	for(int i = 0;i<RoadStakeBase.getInstance().GetRoadNodeCount();i++){
    		tagStakeNode item = new tagStakeNode();
    		RoadStakeBase.getInstance().GetRoadNodeItem(i, item);
    		nodes.add(item);
    	}
		adapter.notifyDataSetChanged(); 
    }
    
    @Override
	public void onClick(View view) {
		if(R.id.button_Switch == view.getId()){
            // Switch changes RoadStakeBase's design type to element before closing. OK and back
            // close without changing it.
            RoadStakeBase.getInstance().setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
            finish();
		}else if(R.id.button_OK == view.getId()){
			finish();
		}else if(R.id.button_back == view.getId()){
			finish();
		}
	}
}

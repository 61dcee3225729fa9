/*
 * Opens an untitled activity with a transparent window that lists the products held in
 * LeadsGenerateFragment.alistProduct through ProdCheckListAdapter. Its back button simply closes
 * the activity.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.adapters.ProdCheckListAdapter;
import com.solvarix.leadretrival.xporience.ui.fragments.LeadsGenerateFragment;

import java.util.ArrayList;

public class Productlistdlg extends AppCompatActivity {

	Context mContext;
	ListView list;
	ProdCheckListAdapter prodlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);			
		// A window feature must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productchecklist);
		// With a transparent window background, only the layout's own views are drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mContext = this;
		list = (ListView) findViewById(R.id.listView1);
		Button butwl = (Button) findViewById(R.id.butback);
		butwl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ArrayList<String> entries = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			entries.add("item no " + i);
		}

		// The adapter receives the static list from LeadsGenerateFragment, so the rows come from
		// whatever that fragment placed in it.
		prodlist = new ProdCheckListAdapter(mContext,LeadsGenerateFragment.alistProduct);
		list.setAdapter(prodlist);

	}

	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
}

/*
 * Builds the About screen: it inflates the layout, shows the app name from resources, reads the
 * installed version name from the package manager, and fills in a fixed rights line.
 */
package com.spotify.bucks.fragments;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.spotify.bucks.R;

@SuppressLint("ValidFragment")
public class AboutUsFragment extends Fragment {
	public static final String TAG = "About";
	private TextView txtCompanyName;
	private TextView txtName;
	private TextView txtVersion;
	private TextView txtRights;
	private TextView txtWebsite;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing false leaves attaching the view to the fragment manager, since the view is only
		// returned here.
		View view = inflater
				.inflate(R.layout.fragment_about_us, container, false);
		txtName = view.findViewById(R.id.txtName);
		txtName.setText(getString(R.string.app_name));
		txtVersion = view.findViewById(R.id.txtVersion);
		try {
			PackageManager manager = getActivity().getPackageManager();
			// Looks up this app's own package with flags 0, which is enough for the version name.
			// If the lookup throws, the version line falls back to a fixed string.
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			txtVersion.setText("Version " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			txtVersion.setText("Version 1.0.0");
		}
		// The rights text is hard-coded here rather than read from string resources.
		txtRights = view.findViewById(R.id.txtRights);
		txtRights.setText("All rights reserved.");
		
		return view;
	}
}

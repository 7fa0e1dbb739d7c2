/*
 * Shows one image and one caption passed in at creation. newInstance puts the drawable resource id
 * and the description into the argument bundle. onCreate reads them back into fields, and
 * onCreateView inflates the page layout and applies them. Because the values travel through the
 * arguments rather than a constructor, they are still there when the system recreates the
 * fragment.
 */
package com.allalio.goliazapp.premium.subscription.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class PersonalisationFragment extends Fragment
{
	private static final String EXTRA_IMAGE_RES = "EXTRA_IMAGE_RES";
	private static final String EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION";

	private int imageId;
	private String description;

	public static PersonalisationFragment newInstance(int imageId, String description)
	{
		PersonalisationFragment fragment = new PersonalisationFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_IMAGE_RES, imageId);
		args.putString(EXTRA_DESCRIPTION, description);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments() is dereferenced without a check, so the fragment must be created through
		// newInstance; a missing image key reads as 0.
		imageId = getArguments().getInt(EXTRA_IMAGE_RES);
		description = getArguments().getString(EXTRA_DESCRIPTION);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_personalisation_page, container, false);

		ImageView imageView = rootView.findViewById(R.id.personalisation_iv);
		FontTextView personalisationTv = rootView.findViewById(R.id.personalisation_tv);
		personalisationTv.setText(description);
		imageView.setImageResource(imageId);
		return rootView;
	}
}

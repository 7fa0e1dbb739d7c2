/*
 * Shows one athlete card: a photo, a name, a country and the athlete's quote. newInstance stores
 * the Athlete parcelable in the arguments. onCreateView inflates the card, initUi finds its views,
 * and if arguments are present it fills the texts. It then loads the photo with Glide from a
 * server URL built by SPM. onDestroyView empties a container view before the base teardown.
 */
package com.allalio.goliazapp.premium.subscription.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.premium.subscription.models.Athlete;
import com.allalio.goliazapp.shared.views.FontTextView;

public class AthleteFragment extends Fragment
{
	private static final String EXTRA_ATHLETES = "EXTRA_ATHLETES";
	LinearLayout mContainer;
	ImageView mAthleteIv;
	FontTextView mNameTv;
	FontTextView mCountryTv;
	FontTextView mDescriptionTv;

	public static AthleteFragment newInstance(Athlete athletes)
	{
		AthleteFragment fragment = new AthleteFragment();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_ATHLETES, athletes);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.subscription_athletes_item, container, false);
		initUi(view);
		if (getArguments() != null)
		{
			// The parcelable is read back as stored; getUser() is dereferenced directly, so the
			// athlete must carry a user.
			Athlete athletes = getArguments().getParcelable(EXTRA_ATHLETES);
			mNameTv.setText(athletes.getUser().getName());
			mCountryTv.setText(athletes.getUser().getCountry());
			mDescriptionTv.setText(athletes.getDescription());

			// The image URL is built from the user's photo path with the "profile_480p" argument,
			// and Glide loads it asynchronously into the image view.
			String avatar = SPM.getCompleteServerImageUrl(getContext(), athletes.getUser().getPhoto(),
				"profile_480p", null);
			Glide.with(getContext()).load(avatar).into(mAthleteIv);
		}
		return view;
	}

	@Override
	public void onDestroyView()
	{
		// The container's child views are removed before the base class tears the view down.
		mContainer.removeAllViews();
		super.onDestroyView();
	}

	private void initUi(View view)
	{
		// The container id comes from the circle indicator library's resource class, not the app's
		// R, and resolves to whichever view in this layout carries that id.
		mContainer = view.findViewById(me.relex.circleindicator.R.id.container);
		mAthleteIv = view.findViewById(R.id.user_iv);
		mNameTv = view.findViewById(R.id.name_tv);
		mCountryTv = view.findViewById(R.id.country_tv);
		mDescriptionTv = view.findViewById(R.id.athletes_say_tv);
	}
}

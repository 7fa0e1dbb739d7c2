/*
 * Shows the challenges section as a pager holding one list page for a single challenge, over a
 * fixed background image. onCreate reads the challenge id and registers with the shared challenges
 * manager. onViewCreated asks the manager to fetch the challenge only when none is cached, and a
 * finished fetch stops the refresh indicator. The fragment also adds a badge menu action and
 * unregisters from the manager in onDestroy.
 */
package com.allalio.goliazapp.challenges.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.badges.view.BadgeActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.challenges.managers.ChallengesManager;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.main.view.PagerFragment;

import java.util.ArrayList;

@Deprecated
public class ChallengesHomeFragment extends PagerFragment implements DataManager.IDataListener
{
    private ChallengesManager mManager;
    /**
     * Challenge id from the arguments; stays null when the fragment has no arguments.
     */
    private Long id;

    public ChallengesHomeFragment() { }

    public static PagerFragment newInstance(int challengeId)
    {
        int imageId = R.drawable.bg_challenge_1920_1200;
        // The pager gets one page only: a list initializer with no data and an empty title,
        // carrying the id so the list page can fetch the same challenge.
        ArrayList<PagerFragment.PageInitializer> pages = new ArrayList<>();
        pages.add(new ChallengesListFragment.Initializer(null,"",challengeId));
        return PagerFragment.newInstance(new ChallengesHomeFragment(), pages, 0,0, imageId, false, false, true, false,challengeId);
    }

    @Override
    public void onAttach(Context context) { super.onAttach(context); }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this Android never calls onCreateOptionsMenu, so the badge action would not
        // show.
        setHasOptionsMenu(true);

        mManager = DataManager.getManager(ChallengesManager.class);
        mManager.attach(this);

        Bundle args = getArguments();
        if(args != null) id = args.getLong("ARGUMENT_ID");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
        {
            menuInflater.inflate(R.menu.menu_challenges_home, menu);
            super.onCreateOptionsMenu(menu,menuInflater);
    }

    @Override
    public void onDataChanged(int type, Object value) {}

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with attach in onCreate so the manager stops calling back into a destroyed
        // fragment.
        mManager.detach(this);
    }

    @Override
    public void onDetach() { super.onDetach(); }

    @Override
    public void onFinishLoading(int type, Object value)
    {
        // 85: challenges list loaded
        if (type == RT.CHALLENGE_GET_WITH_ID) setRefresh(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_badge) {
            startActivity(new Intent(getContext(), BadgeActivity.class));
        }
        // The badge item is not consumed here; the returned value comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStartLoading(int type) { }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Challenge challenge = mManager.getValue(id);
        if (challenge == null) {
            mManager.requestChallengeWith(id);
        }
    }
}

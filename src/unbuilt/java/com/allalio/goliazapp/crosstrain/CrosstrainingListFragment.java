/*
 * Lists crosstraining choices in three sections, running, cycling and swimming, each holding
 * catalog exercises; running and cycling are followed by workouts fetched from the server. Two
 * loads run side by side: ExoManager loads the catalog and reports through onFinishLoading, and an
 * RT CROSSTRAINING_GET request returns workouts through onCompletedAsync and then onCompleted.
 * Each completion path calls updateAdapter only when the other side looks ready, and
 * swipe-to-refresh reruns both loads. Tapping an item opens a configuration, single-exercise or
 * workout screen depending on its type.
 */
package com.allalio.goliazapp.crosstrain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.main.view.MainFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class CrosstrainingListFragment extends MainFragment implements DataManager.IDataListener, RequestTask.IRequestListener, SectionAdapter.ISectionAdapterListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "CrosstrainingListFragment";

    /**
     * Parses data.workouts into Workout objects with Gson and splits them into the sorted lists. A
     * null response changes nothing, and on a JSON error the previous list stays and the error is
     * only printed.
     */
    @Override
    public void onCompletedAsync(int i, JSONObject jsonObject) {
        if (jsonObject == null) return;

        try {
            mCrossWods = new Gson().fromJson(jsonObject.getJSONObject("data").getJSONArray("workouts").toString(), new TypeToken<ArrayList<Workout>>() {
            }.getType());
            makeCrossWods();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a section title to its rows; the keys are the strings in mSections, filled by
     * updateAdapter and read by onItemClick.
     */
    private HashMap<String, ArrayList<Object>> mListSectionDict = new HashMap<>();
    private ArrayList<String> mSections = new ArrayList<>();

    private ArrayList<Exercise> runningExos = new ArrayList<>();
    private ArrayList<Exercise> cyclingExos = new ArrayList<>();
    private ArrayList<Exercise> swimmingExos = new ArrayList<>();

    private ArrayList<Workout> mSortedRunningWorkouts = new ArrayList<>();
    private ArrayList<Workout> mSortedCyclingWorkouts = new ArrayList<>();

    private SectionAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private ArrayList<Workout> mCrossWods;

    private Comparator<Workout> mComparator;

    private ExoManager mExoManager;

    /**
     * Splits workouts by type_wod: 2 goes to running, 3 goes to cycling, and any other type is
     * left out. Each list is then sorted with mComparator.
     */
    private void makeCrossWods() {

        mSortedRunningWorkouts.clear();
        mSortedCyclingWorkouts.clear();

        for (Workout w : mCrossWods) {
            if (w.getType_wod() == 2) mSortedRunningWorkouts.add(w);
            else if (w.getType_wod() == 3) mSortedCyclingWorkouts.add(w);
        }

        Collections.sort(mSortedRunningWorkouts, mComparator);
        Collections.sort(mSortedCyclingWorkouts, mComparator);

    }

    /**
     * If the catalog is neither loading nor loaded, this starts a load and onFinishLoading fills
     * the list later; if it is already loaded, the list is filled now. While the catalog is still
     * loading, nothing happens here.
     */
    @Override
    public void onCompleted(int requestType, JSONObject json, int taskId) {
        TaskManager.notifyTaskFinish(json);

        if (!mExoManager.isLoading()) {
            if (!mExoManager.isLoaded()) mExoManager.load();
            else updateAdapter();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the catalog load; makeWods runs here only if the catalog was already loaded,
        // otherwise onFinishLoading calls it.
        mExoManager = DataManager.getManager(ExoManager.class);
        mExoManager.load();

        // Orders workouts by name using String.compareTo, which is case-sensitive.
        mComparator = (o1, o2) -> o1.getName().compareTo(o2.getName());

        // This order fixes both the section order and the indexes updateAdapter uses: 0 for
        // running, 1 for cycling, 2 for swimming.
        mSections.add(getString(R.string.fragment_crosstraining_list_running_section));
        mSections.add(getString(R.string.fragment_crosstraining_list_cycling_section));
        mSections.add(getString(R.string.fragment_crosstraining_list_swimming_section));

        if (mExoManager.isLoaded()) {
            mExoManager.setClearIfNoListeners(false);
            makeWods();
        }
        if (mCrossWods == null) requestCross();

        mAdapter = new SectionAdapter(getContext(), new ArrayList<>(), null);
        mAdapter.setListener(this);
    }

    /**
     * Clears the lists before refilling them, so repeated catalog loads do not duplicate rows.
     * Categories 2 and 3 take types 2 and 6, and category 4 takes type 6 only; the translated
     * names are fetched and their return values discarded.
     */
    private void makeWods() {

        runningExos.clear();
        cyclingExos.clear();
        swimmingExos.clear();


        runningExos.addAll(mExoManager.getExoByCategoryAndType(2, 2, 6));
        cyclingExos.addAll(mExoManager.getExoByCategoryAndType(3, 2, 6));
        swimmingExos.addAll(mExoManager.getExoByCategoryAndType(4, 6));

        for (Exercise e : runningExos) e.getTranslatedName(getContext());
        for (Exercise e : cyclingExos) e.getTranslatedName(getContext());
        for (Exercise e : swimmingExos) e.getTranslatedName(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view;

        view = inflater.inflate(R.layout.fragment_crosstraing_list, container, false);
        setUI(view);

        return view;
    }

    @Override
    public void onDataChanged(int what, Object obj) {

    }

    @Override
    public void onDestroy() {
        // Cancels any workout request still queued under this request type.
        TaskManager.cancelTasks(RT.CROSSTRAINING_GET);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with attach in onViewCreated.
        mExoManager.detach(this);
        super.onDestroyView();
    }

    @Override
    public void onFinishLoading(int type, Object obj) {
        // Only catalog loads are handled here; the list is filled now unless a workout request is
        // still pending, in which case onCompleted fills it.
        if (type == RT.EXO_GET) {
            makeWods();
            if (!TaskManager.has(RT.CROSSTRAINING_GET)) updateAdapter();
        }
    }

    @Override
    public void onItemClick(String section, int position, int index) {

        // The host listener is asked first, and a true result consumes the tap. Otherwise a type 2
        // exercise opens the configuration screen, a type 6 exercise outside category 4 starts a
        // free session (value 0), other exercises do nothing, and a workout opens the workout
        // screen.
        Object obj = mListSectionDict.get(section).get(position);
        if (mListener.onItemClick(null, obj, index)) return;
        if (obj instanceof Exercise) {
            Exercise exo = (Exercise) obj;

            if (exo.getTypeExo() == 2)
                startActivity(CtExoConfigActivity.getStartIntent(getContext(), exo));
            else if (exo.getTypeExo() == 6 && exo.getExo_category() != 4)
                startActivity(BaseCrosstrainingExoActivity.getStartIntent(getContext(), exo, 0));
        } else if (obj instanceof Workout) {
            startActivity(BaseCrosstrainingWodActivity.getStartIntent(getContext(), (Workout) obj));
        }
    }

    @Override
    public void onPre(int i) {

    }

    @Override
    public void onRefresh() {
        // Reloads the catalog and fetches the workouts again; updateAdapter stops the spinner.
        mExoManager.load(false);
        requestCross();
    }

    private void requestCross() {

        // Queues the request and runs the next queued task; the results come back through
        // onCompletedAsync and onCompleted.
        RT request = new RT(getContext(), RT.CROSSTRAINING_GET);
        request.setRequestListener(this);
        TaskManager.newTask(request, RT.CROSSTRAINING_GET);
        TaskManager.executeNextTask();
    }

    private void setUI(View v) {

        mSwipeRefresh = v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefresh.setOnRefreshListener(this);

        mRecyclerView = v.findViewById(R.id.rv_crosstraining_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onStartLoading(int i) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mExoManager.attach(this);
    }

    private void updateAdapter() {
        // Needs both the catalog and the workouts; if either is missing, it only stops the
        // spinner. Otherwise the running and cycling sections list their exercises first and then
        // their sorted workouts, and swimming gets exercises only.
        if (!mExoManager.isLoaded() || mCrossWods == null) {
            mSwipeRefresh.setRefreshing(false);
            return;
        }
        ArrayList<Object> objsRunning = new ArrayList<>(runningExos);
        objsRunning.addAll(mSortedRunningWorkouts);
        ArrayList<Object> objsCycling = new ArrayList<>(cyclingExos);
        objsCycling.addAll(mSortedCyclingWorkouts);

        mListSectionDict.put(mSections.get(0), objsRunning);
        mListSectionDict.put(mSections.get(1), objsCycling);
        mListSectionDict.put(mSections.get(2), new ArrayList<>(swimmingExos));

        mAdapter.updateData(mSections, mListSectionDict);
        mSwipeRefresh.setRefreshing(false);
    }
}

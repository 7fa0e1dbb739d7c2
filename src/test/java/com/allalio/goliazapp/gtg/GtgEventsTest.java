package com.allalio.goliazapp.gtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.createEvent.view.CreateGtgEventActivity;
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.data.GtgCommentsManager;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.data.GtgEventsManager;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent;
import com.allalio.goliazapp.shared.views.FontEditText;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.Calendar;

import org.junit.Test;

public class GtgEventsTest extends GtgTestSupport {

    private static CreateGtgEventActivity openForm(int type) {
        return launch(CreateGtgEventActivity.class, CreateGtgEventActivity.Companion.getStartIntent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    /** Job 10 and 8/9: create a training event (911, then 905), subscribe (907), comment (909), and delete it as its creator (920). */
    @Test
    public void createSubscribeCommentDelete() {
        inPublicGroup("a@a.com", 75);
        login("a@a.com", "a");
        CreateGtgEventActivity form = openForm(GtgEvent.USER_TRAINING_SESSION);
        ((FontEditText) form.findViewById(R.id.nameEt)).setText("Hill sprints");
        form.onDateSet(null, 2030, 2, 5);
        Calendar at = Calendar.getInstance();
        at.set(2030, 2, 5, 7, 30);
        form.onDateTimeSelect(at.getTimeInMillis());
        form.findViewById(R.id.createBtn).performClick();
        await(form::isFinishing);

        GtgEventsManager events = DataManager.getManager(GtgEventsManager.class);
        await(() -> events.getValues().size() == 1);
        GtgEvent event = events.getValues().get(0);
        assertEquals("Hill sprints", event.getName());
        assertTrue(event.isTraining());
        assertTrue(event.isEventCreator());
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), event.getDatetime());

        events.subscribePost(event.getEventId());
        await(() -> !events.isLoading(907));
        events.requestGtgEventById(event.getEventId());
        await(() -> events.getValue(event.getId()).getSubscribed());
        assertEquals(1, events.getValue(event.getId()).getSubscribes());

        GtgCommentsManager comments = DataManager.getManager(GtgCommentsManager.class);
        comments.sendComment("Bring water", event.getEventId());
        await(() -> comments.getValues().size() == 1);
        assertEquals("Bring water", comments.getValues().get(0).getBody());

        events.deleteEvent(event.getEventId());
        await(() -> !events.isLoading(920));
        events.requestGtgEventsBy();
        await(() -> events.getValues().isEmpty());
    }

    /** The form refuses an empty name and, for training, an empty time, and sends nothing. */
    @Test
    public void formRefusesMissingFields() {
        inPublicGroup("a@a.com", 75);
        login("a@a.com", "a");
        CreateGtgEventActivity form = openForm(GtgEvent.USER_TRAINING_SESSION);
        form.onDateSet(null, 2030, 2, 5);
        form.findViewById(R.id.createBtn).performClick();
        assertNotNull(((FontEditText) form.findViewById(R.id.nameEt)).getError());
        assertNotNull(((FontTextView) form.findViewById(R.id.timeTv)).getError());
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.createBtn).isEnabled());
    }
}

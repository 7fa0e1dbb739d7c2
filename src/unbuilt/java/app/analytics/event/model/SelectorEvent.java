/*
 * Builds a "Selector" event from a recorded click, taking the caller's type and the click's id,
 * activity name, view name and duration.
 */
package app.analytics.event.model;

import app.storage.core.session.model.ClickEvent;
import app.core.AppComponents;

import java.util.List;

import org.json.JSONObject;

public final class SelectorEvent extends BaseEvent {
    public SelectorEvent(String type, ClickEvent clickEvent, JSONObject json) {
        super("Selector", json);
        super.setType(type);
        super.setId(clickEvent.getId());
        super.setScreenName(clickEvent.getActivityName());
        super.setValue(clickEvent.getViewName());
        super.setDuration(clickEvent.getDuration());
        // Appends the selector, view and activity names in that order to the list getElements
        // returns.
        List<String> elements = super.getElements();
        elements.add(clickEvent.getSelectorName());
        elements.add(clickEvent.getViewName());
        elements.add(clickEvent.getActivityName());
        // Stamped with the clock at construction and measured from the start time, unlike
        // RequestEvent, which uses the request's own time.
        super.setTime(System.currentTimeMillis() - AppComponents.AppServices.getInstance().getStartTime());
    }
}

/*
 * Turns an intercepted network request into a "request" event, using the status code as the value
 * and the URL as the screen name.
 */
package app.analytics.event.model;

import app.core.AppComponents;
import app.network.model.InterceptedRequest;

import org.json.JSONObject;

public final class RequestEvent extends BaseEvent {
    public RequestEvent(InterceptedRequest request, JSONObject json) {
        super("request", json);
        super.setType("request");
        super.setValue(String.valueOf(request.getStatusCodeValue()));
        // Subtracting the start time makes the timestamp relative, so a request at start plus 1500
        // ms gets time 1500.
        super.setTime(request.getTimeValue() - AppComponents.AppServices.getInstance().getStartTime());
        super.setDuration(request.getDurationMillis());
        super.setScreenName(request.getUrlValue());
    }
}

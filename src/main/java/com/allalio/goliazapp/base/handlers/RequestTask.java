/*
 * Builds and sends one HTTP request per task on an AsyncTask worker thread and parses the reply as
 * a JSONObject for registered listeners. The callers chain setters for params, headers, extra path
 * values, images and a separator, then execute the task. The static paths table maps each request
 * id to URL segments, where a leading method name chooses the verb and null entries are filled
 * from the extra paths. Inside doInBackground, request() assembles the URL, body and headers and
 * makes a blocking OkHttp call. Results then move through onCompletedAsync on the worker thread
 * and onCompleted or the cancel path on the main thread, and the listeners are dropped afterwards.
 */
package com.allalio.goliazapp.base.handlers;

import android.os.AsyncTask;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Subclasses supply onClone and fill serverUrl and serverPort before execution, and the static
 * paths table must already hold an entry for the request id or request() throws.
 */
public abstract class RequestTask extends AsyncTask<Object, Void, JSONObject> {

    // ==================================      REQUEST RETURN CODES      ================================//
    public static final int CODE_SUCCESS    = 0;
    /**
     * Reported when the reply carries an "e" object whose code is 0 or cannot be read, so an error
     * reply is never passed on as CODE_SUCCESS.
     */
    public static final int CODE_ERROR_JSON = -2;
    /**
     * Passed to onCompleted from onCancelled, which also follows a timeout, a failed parse or an
     * explicit cancel.
     */
    public static final int CODE_CANCELLED  = -1;

    // ==================================          REQUEST  TYPES        ================================//
    public static final int METHOD_GET      = 0;
    /**
     * Values held in mMethod, where -1 means no method has been chosen yet and getMethod() derives
     * one from the paths table.
     */
    public static final int METHOD_POST     = 1;
    public static final int METHOD_PUT      = 2;
    public static final int METHOD_DELETE   = 3;

    // ==================================          REQUEST  TYPES        ================================//
    protected static final String GET       = "get";
    /**
     * These strings are compared against the first entry of a paths row, and a match is both
     * removed from the URL and used as the HTTP verb.
     */
    protected static final String POST      = "post";
    protected static final String PUT       = "put";
    protected static final String DELETE    = "delete";

    private static final String TAG = RequestTask.class.getSimpleName();
    private static final boolean LOG_REQUEST_TIME = true;
    /**
     * Seconds applied to connect, write, read and the whole call, so the complete exchange is
     * capped at 15 seconds.
     */
    private static final int TIMEOUT   = 15;
    /**
     * Content type given to every file part built in postParamsWithImage.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("image/*");

    /**
     * Maps a request id to its segments after "api". A null element is a slot filled in order from
     * pathsExtra, and isGroup and getGroup read the ids by tens.
     */
    protected static HashMap<Integer, String[]> paths;
    /**
     * Shared by all tasks, it gates logd output, logPrinter and stack traces from caught
     * exceptions.
     */
    protected static boolean debug;

    /**
     * Used as the URL host, while serverPort is applied only when this host starts with one of the
     * private prefixes checked in request().
     */
    protected String serverUrl;
    protected int serverPort;

    /**
     * Values consumed front to back for the null slots in the paths row, with any remainder
     * appended after the fixed segments.
     */
    private List<Object> pathsExtra;
    /**
     * With a separator set, building the body replaces list and array values in this map with
     * their joined strings.
     */
    private HashMap<String,Object> mParams;
    private HashMap<String,Object> headerParams;
    /**
     * A non-empty map switches the body to multipart and bypasses buildParams, separator handling
     * included.
     */
    private HashMap<String,File> mImages;

    private IRequestListener mRequestListener;
    private ITimeoutListener mTimeoutListener;
    private IResponseListener mResponseListener;

    private HttpUrl httpUrl;
    private Request request;
    private int mMethod = -1;
    private String mSeparator;
    private String mScheme = "https";

    private int mRequestId;

    /**
     * Captures the request id and the params map reference when it is built, so later changes to
     * that same map show through params.
     */
    public class Serializer {
        public int request;
        public HashMap<String,Object> params;
        public HashMap<String,Object> extras;

        public Serializer() {
            request = mRequestId;
            params = mParams;
        }

        public Serializer setExtras(HashMap<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * An odd count is ignored entirely, and pairs are read as key then value with keys
         * converted by toString.
         */
        public Serializer addExtras(Object... params) {
            if (params != null && params.length % 2 == 0) {

                if (extras == null) {
                    extras = new HashMap<>();
                }

                for (int i = 0; i < params.length; i += 2) {
                    extras.put(params[i].toString(), params[i + 1]);
                }

            }
            return this;
        }

        public Serializer addExtras(HashMap<String, Object> extras) {

            if (this.extras == null) {
                this.extras = new HashMap<>();
            }

            this.extras.putAll(extras);
            return this;
        }

    }

    /** <strong>interface</strong> to work as a <strong>listener</strong>,
     * and catch back the request response when it's ready
     * */
    public interface IRequestListener {

        /**
         * onPre runs on the main thread before the work, onCompletedAsync runs on the worker
         * thread with a non-null result, and onCompleted runs on the main thread last with the
         * code.
         */
        void onCompleted(int request, JSONObject result,int code);
        void onCompletedAsync(int request, JSONObject result);
        void onPre(int request);
    }

    public interface ITimeoutListener {
        /**
         * Called on the worker thread when the call fails with an IOException or the body does not
         * parse as a JSON object.
         */
        void onTimeout(int request);
    }

    public interface IResponseListener {
        /**
         * Receives the raw response before its body is read, and is cleared after one use.
         */
        void onResponse(Response request);
    }

    public static void setDebug(boolean debug) {
        RequestTask.debug = debug;
    }

    public RequestTask(int requestId) {
        this.mRequestId = requestId;
    }

    protected RequestTask setScheme(String scheme) {
        mScheme = scheme;
        return this;
    }

    /**
     * Must return a fresh task of the concrete type for the given id, and clone() then copies the
     * server, scheme, headers, paths, params, images and request listener onto it.
     */
    protected abstract RequestTask onClone(int requestCode);

    public IRequestListener getRequestListener() {
        return mRequestListener;
    }

    public int getRequest() {
        return mRequestId;
    }

//-------------------------------------------//
//---------FLING AND BUILDING PARAMS---------//
//-------------------------------------------//

    public RequestTask setParams(Object o) {

        // Replaces any existing params with the non-null fields reflected from o.
        mParams = getFieldsFrom(o);

        return this;
    }

    public RequestTask setParams(HashMap<String,Object> params) {
        mParams = params;
        return this;
    }

    /**
     * Starts a new map and then adds key/value pairs, so an odd count leaves the params empty
     * instead of unchanged. A call with one argument binds to setParams(Object) instead.
     */
    public RequestTask setParams(Object... params) {

        mParams = new HashMap<>();

        addParams(params);
        return this;
    }

    public RequestTask addParams(Object object) {

        if (mParams == null) {
            mParams = new HashMap<>();
        }

        mParams.putAll(getFieldsFrom(object));

        return this;
    }

    public RequestTask addParams(HashMap<String,Object> params) {

        if (mParams == null) {
            mParams = new HashMap<>();
        }

        mParams.putAll(params);

        return this;
    }

    /**
     * Example: addParams("page", 2, "q", "x") puts page→2 and q→"x". An odd count such as ("page",
     * 2, "q") adds nothing at all.
     */
    public RequestTask addParams(Object... params) {

        if (params != null && params.length % 2 == 0) {

            if (mParams == null) {
                mParams = new HashMap<>();
            }

            for (int i = 0; i < params.length; i+=2) {
                mParams.put(params[i].toString(),params[i+1]);
            }
        }

        return this;
    }

    public RequestTask setHeader(HashMap<String,Object> params) {
        headerParams = params;
        return this;
    }

    /**
     * Creates the header map on first use, and a repeated key overwrites the earlier value.
     */
    public RequestTask setHeader(String key, String value) {

        if (headerParams == null) {
            headerParams = new HashMap<>();
        }

        headerParams.put(key, value);

        return this;
    }

    /**
     * Only fields declared on the object's own class are read, static ones included, and fields
     * whose values are null are left out. Names are banned by prefix, so the synthetic "this$0" is
     * skipped, but so would be a field named "TAGS". A field that reflection refuses to read is
     * skipped after printing the trace.
     */
    public static HashMap<String, Object> getFieldsFrom(Object object) {

        Field[] fields = object.getClass().getDeclaredFields();
        HashMap<String, Object> values = new HashMap<>(fields.length);
        List<String> bannedFields = new LinkedList<>();

        bannedFields.add("this");
        bannedFields.add("TAG");
        bannedFields.add("serialVersionUID");

        if (object instanceof Parcelable) {
            bannedFields.add("CREATOR");
        }

        for (Field field : fields) {
            String name = field.getName();
            boolean ignored = false;

            for (String banned : bannedFields) {
                if (name.startsWith(banned)) {
                    ignored = true;
                    break;
                }
            }

            if (ignored) {
                continue;
            }

            try {
                Object value = field.get(object);
                if (value != null) {
                    values.put(name, value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    /**
     * A set separator routes the call to the joining variant. For GET, params become query
     * parameters and null is returned to mean no body. Any other method gets a form builder even
     * when there are no params.
     */
    private FormBody.Builder buildParams(HttpUrl.Builder builder) {

        // look for separator
        if (mSeparator != null) {
            // build params with the separator
            return buildParams(builder, mSeparator);
        }

        // no separator to handle
        if (mMethod == METHOD_GET) {

            if (mParams != null) {
                for (Map.Entry<String, Object> e : mParams.entrySet()) {
                    builder.addQueryParameter(e.getKey(), e.getValue().toString());
                }
            }

            return null;

        } else {

            FormBody.Builder formBody = new FormBody.Builder();

            if (mParams != null) {
                for (Map.Entry<String, Object> e : mParams.entrySet()) {
                    try {
                        formBody.add(e.getKey(), e.getValue().toString());
                    } catch (NullPointerException ne) {
                        // Rethrows with the offending key and request id so a null param value can
                        // be traced.
                        throw new NullPointerException("key: " + e.getKey() + " on rt code : " + mRequestId);
                    }

                }
            }

            return formBody;
        }
    }

    /**
     * Same split as above, but each value is joined first and written back into mParams with
     * setValue, so logging and later clones see the joined strings.
     */
    private FormBody.Builder buildParams(HttpUrl.Builder builder, String separator) {

        if (mMethod == METHOD_GET) {

            if (mParams != null) {
                for (Map.Entry<String, Object> e : mParams.entrySet()) {

                    Object separatedObject = getSeparated(e.getValue(), separator);
                    e.setValue(separatedObject);
                    builder.addQueryParameter(e.getKey(), separatedObject.toString());
                }
            }

            return null;

        } else {

            FormBody.Builder formBody = new FormBody.Builder();

            if (mParams != null) {
                for (Map.Entry<String, Object> e : mParams.entrySet()) {

                    Object separated = getSeparated(e.getValue(), separator);
                    e.setValue(separated);

                    formBody.add(e.getKey(), separated.toString());
                }
            }

            return formBody;
        }
    }

    /**
     * Joins List and Object[] values with the separator and returns any other value unchanged.
     * Example: [1, 2, 3] with "," gives "1,2,3", and an empty list gives "". An int[] is not an
     * Object[], so it passes through unchanged.
     */
    private Object getSeparated(Object value, String separator) {
        String join = "";

        // check if it is a list
        if (value instanceof List) {

            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size() - 1; i++) {
                join += list.get(i).toString() + separator;
            }

            if (!list.isEmpty()) {
                join += list.get(list.size() - 1).toString();
            }
            value = join;

        } else if (value instanceof Object[]) {

            Object[] array = (Object[]) value;
            for (int i = 0; i < array.length - 1; i++) {
                join += array[i].toString() + separator;
            }

            if (array.length > 0) {
                join += array[array.length - 1].toString();
            }
            value = join;
        }

        return value;
    }

//-----------------------------------------//
//------------ESTABLISHING CONNECTIONS-----//
//-----------------------------------------//

    @Override
    protected void onPreExecute() {
        // A task cancelled before it starts drops both listeners here, so onCancelled later finds
        // no listener and sends no CODE_CANCELLED callback.
        if (isCancelled()) {
            // clean up
            mRequestListener = null;
            mTimeoutListener = null;
        } else if (mRequestListener != null) {
            mRequestListener.onPre(mRequestId);
        }
    }

    protected void onResponse(Response response) {

    }

    /**
     * Runs synchronously and is also public, so it can be used without execute(). It returns the
     * parsed object, a placeholder for the special no-content case, or null after any IO or parse
     * failure.
     */
    public JSONObject request() {

        HttpUrl.Builder builder;

        // A new client is built for each call, carrying the fixed timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()

                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .callTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();

        // Set only inside the no-content branch, so a failure raised there does not also trigger
        // onTimeout.
        int error = -1;

        //-- server ip setup

        Log.d(TAG, "SERVER URL: " + serverUrl);

        //-- base url settings

        builder = new HttpUrl.Builder()
                .scheme(mScheme)
                .host(serverUrl)
                .addPathSegment("api");

         // Only these local address prefixes get an explicit port, while any other host uses the
         // default port of the scheme.
         if(serverUrl.startsWith("172.16.0.") || serverUrl.startsWith("192.168.0.") || serverUrl.startsWith("192.168.1.")){
            builder.port(serverPort);
         }



        //-- path settings

        //  setup the paths with the given information on the request code
        String[] paths = RequestTask.paths.get(mRequestId);

        if (paths == null || paths.length == 0) {
            // This unchecked exception escapes doInBackground, so no listener callback reports it.
            throw new RuntimeException("No paths defined for this request");
        }

        List<Object> pathsTemp = null;

        int i = -1;

        // When the row starts with a method name, i becomes 0 and the loop's i++ starts at index
        // 1. Otherwise i goes from -1 to 0, and every entry is a path segment.
        if (paths[0].equals(GET) || paths[0].equals(POST) || paths[0].equals(PUT) || paths[0].equals(DELETE)) {
            i = 0;
        }

        //  detect the method if not defined externally
        if (mMethod == -1) {
            // An explicit method set on mMethod wins, and otherwise the verb comes from the row,
            // with GET as the fallback.
            mMethod = getMethod();
        }

        //  implement extra paths, if they exists
        if (pathsExtra != null) {
            // A copy is consumed, which leaves the caller's pathsExtra intact for clones and
            // retries.
            pathsTemp = new LinkedList<>(pathsExtra);
        }

        //  build the paths with given information on the method
        for (i++; i < paths.length; i++) {

            String path = paths[i];

            if (path != null) {

                builder.addPathSegment(path);

            } else {

                // Example: with the row {"post", "users", null, "photos"} and extras [42], the
                // built path is api/users/42/photos.
                if (pathsTemp.isEmpty()) {
                    throw new RuntimeException("No paths to complete request");
                }

                builder.addPathSegment(pathsTemp.get(0).toString());
                pathsTemp.remove(0);
            }
        }

        //  check for others paths to fill if there is
        builder.addPathSegment("");

        // Leftover extras go after the empty segment added above, which acts as a trailing slash,
        // and one more empty segment follows them. For example, extras [42, 7] against the row
        // {"users", null} give api/users/42/7/.
        if (pathsTemp != null) {

            for (Object s : pathsTemp) {
                try {
                    builder.addPathSegment(s.toString());
                } catch (NullPointerException e) {
                    throw new NullPointerException("null path on rt code : " + mRequestId + " | paths: " + pathsExtra);
                }
            }

            if (!pathsTemp.isEmpty()) {
                builder.addPathSegment("");
            }
        }

        //-- parameters and body settings

        RequestBody formBody = null;

        // Add params based on table size
        if (mImages != null && mImages.size() > 0) {

            // create form builder for image params
            formBody = postParamsWithImage()
                    .build();

        } else {

            // create params
            FormBody.Builder formBuilder = buildParams(builder);

            // Null only for GET, whose params already went into the query string.
            if (formBuilder != null) {
                // build for later
                formBody = formBuilder.build();
            }
        }

        //-- request settings

        //  build the http url with all components from above
        httpUrl = builder.build();

        //  start to build the request with header parameters
        Request.Builder requestBuilder = new Request.Builder()
                .url(httpUrl)
                .addHeader("Accept-Language", Locale.getDefault().getLanguage())
                .addHeader("timezone", TimeZone.getDefault().getID())
                ;

        //  add the extra header parameters
        if (headerParams != null) {
            // addHeader appends rather than replaces, so these sit alongside the language and
            // timezone headers set above.
            for (Map.Entry<String, Object> e : headerParams.entrySet()) {

                // skip null header values
                if (e.getValue() == null) {
                    continue;
                }

                requestBuilder.addHeader(e.getKey(), e.getValue().toString());
            }
        }

        //  define the type of request to perform
        if (formBody != null) {
            // GET has no case here, so it is sent without a body, which also drops a multipart
            // body built from images when the method is GET.
            switch (mMethod) {
                case METHOD_POST:
                    requestBuilder.post(formBody);
                    break;
                case METHOD_PUT:
                    requestBuilder.put(formBody);
                    break;
                case METHOD_DELETE:
                    requestBuilder.delete(formBody);
                    break;
            }
        }

        //  complete the request builder
        request = requestBuilder
                .build();

        //-- debug mode

        logPrinter();

        //-- send the request to the server

        try {

            //  start the call
            Response response = okHttpClient.newCall(request).execute();

            // The subclass hook runs first and the one-shot response listener second, and both
            // come before the body is consumed below.
            onResponse(response);

            if (mResponseListener != null) {
                mResponseListener.onResponse(response);
                mResponseListener = null;
            }

            // string() reads the body in full, so the body cannot be read again afterwards.
            String result = response.body().string();

            logd("REQUEST RESULT : " + result + " \ncode: " + response.code());

            // For this one request id and status, a body that may be empty is not parsed, and a
            // small object holding that code under "code" is returned instead.
            if (response.code() == RT.NO_CONTENT && mRequestId == RT.GTG_DELETE_EVENT_V2) {
                error = RT.NO_CONTENT;
                JSONObject json = new JSONObject();
                json.put("code", RT.NO_CONTENT);
                return json;
            }

            // A body that is not a JSON object throws a JSONException, which is handled like a
            // timeout.
            return new JSONObject(result);

        } catch (IOException | JSONException e) {
            if (debug) {
                e.printStackTrace();
            }
            Timber.d("TimberLog request: Timeout " +mRequestId);
            // A null return makes doInBackground cancel the task, so a timeout fires onTimeout
            // here and also onCompleted with CODE_CANCELLED.
            if (error != RT.NO_CONTENT || mRequestId != RT.GTG_DELETE_EVENT_V2) {
                onTimeout(mRequestId);
            }
            return null;
        }
    }

    /**
     * Must run after httpUrl and request are assigned in request(), because it reads both.
     */
    private void logPrinter() {
        if (!debug) {
            return;
        }

        String headers = "";

        if (headerParams != null) {
            for (Map.Entry<String, Object> e : headerParams.entrySet()) {
                headers += "(" + e.getKey() + ", " + e.getValue() + ")\n";
            }
        }

        String params = "";

        if (mParams != null) {
            for (Map.Entry<String, Object> e : mParams.entrySet()) {
                params += "(" + e.getKey() + ", " + e.getValue() + ")\n";
            }
        }

        String log = "EXECUTING REQUEST: \nSERVER URL: " + httpUrl.toString()
                + "\nLANGUAGE: " + request.header("Accept-Language")
                + "\nTIMEZONE: " + request.header("timezone")
                + "\nMETHOD: " + getMethod(mMethod) + "\n";

        if (!headers.isEmpty()) {
            log += "HEADER PARAMETERS\n" + headers;
        }

        if (!params.isEmpty()) {
            log += "PARAMETERS\n" + params;
        }

        logd("params " + params);
        logd(log);
    }

    protected void onPreBackground() {
        // placeholder for overriding when it's necessary
    }

    /**
     * Checks for cancellation before and after the call, so a cancel that arrives mid-call
     * discards even a good response.
     */
    @Override
    protected JSONObject doInBackground(Object... params) {

        onPreBackground();

        // stop if required
        if (isCancelled()) {
            return null;
        }

        // make the request
        JSONObject response = requestWithTime();

        // stop if required
        if (isCancelled()) {
            response = null;
        }

        onPosBackground();

        // return with no triggers
        if (response == null) {
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which is what
            // routes a null result to CODE_CANCELLED.
            cancel(false);
            return null;
        }
        //return with standard triggers
        else {

            // Lets the listener work on the result off the main thread before onPostExecute runs.
            if (mRequestListener != null) {

                // trigger the listener
                mRequestListener.onCompletedAsync(mRequestId, response);
            }

            return response;
        }
    }

    protected void onPosBackground() {
        // placeholder for overriding when it's necessary
    }

    /**
     * Receives only non-null results, because a null result cancels the task first. Example:
     * {"e":{"code":401}} reports 401, and {"e":{"code":0}} reports CODE_ERROR_JSON. An "e" without
     * an int code reports a null result with CODE_ERROR_JSON.
     */
    @Override
    protected void onPostExecute(JSONObject o) {

        // json contains error values on it
        if (o.has("e")) {
            try {
                // json filled with server error details
                if (mRequestListener != null) {
                    int code = o.getJSONObject("e").getInt("code");
                    mRequestListener.onCompleted(mRequestId, o, code == CODE_SUCCESS ? CODE_ERROR_JSON : code);
                }
            } catch (JSONException e) {
                // could not get the server error details
                if (mRequestListener != null) {
                    mRequestListener.onCompleted(mRequestId, null, CODE_ERROR_JSON);
                }
            }

        } else if (mRequestListener != null) {
            // json filled with valid information
            mRequestListener.onCompleted(mRequestId, o, CODE_SUCCESS);
        }

        // Clearing both listeners stops a finished task from calling them again or keeping them
        // reachable.
        mTimeoutListener = null;
        mRequestListener = null;
    }

    @Override
    protected void onCancelled() {

        // json is empty because it was cancelled on background
        if (mRequestListener != null) {
            // json result message could not be filled
            mRequestListener.onCompleted(mRequestId, null, CODE_CANCELLED);
            mRequestListener = null;
        }

        mTimeoutListener = null;
    }

//------------------------------//
//---------ROUTINES-------------//
//------------------------------//

    public boolean isRunning() {
        // True only while the background work is in progress, and false both before execute and
        // after completion.
        return getStatus() == Status.RUNNING;
    }

    public void logd(String log) {
        if (debug) {
            Log.d(TAG, log);
        }
    }

    /**
     * Measures the wall time of request() with elapsedRealtime and logs it in milliseconds when
     * debug is on.
     */
    private JSONObject requestWithTime() {

        long start = 0;

        if (LOG_REQUEST_TIME) {
            start = SystemClock.elapsedRealtime();
        }

        JSONObject result = request();

        if (LOG_REQUEST_TIME) {
            long current = SystemClock.elapsedRealtime();
            logd("Request Time: " + (current - start));
        }

        return result;
    }

    /**
     * Cancels with interruption, so a blocking call in progress may fail with an IOException and
     * follow the timeout path.
     */
    public void cancel() {
        cancel(true);
    }

    private String getMethod(int type) {
        switch (type) {
            case METHOD_POST:
                return POST;
            case METHOD_PUT:
                return PUT;
            case METHOD_DELETE:
                return DELETE;
            default:
                return GET;
        }
    }

    /**
     * Returns GET for id -1, for a missing or empty row, and for a first entry that is not a
     * method name.
     */
    private int getMethod() {

        if (mRequestId == -1) {
            return METHOD_GET;
        }

        String[] methodPathElements = paths.get(mRequestId);

        if (methodPathElements == null || methodPathElements.length == 0) {
            return METHOD_GET;
        }

        switch (methodPathElements[0]) {
            case DELETE:
                return METHOD_DELETE;
            case PUT:
                return METHOD_PUT;
            case POST:
                return METHOD_POST;
            default:
                return METHOD_GET;
        }
    }

    public HashMap<String, Object> getHeaderParams() {
        return headerParams;
    }

    public RequestTask setRequestListener(IRequestListener listener) {
        mRequestListener = listener;
        return this;
    }

    public RequestTask setResponseListener(IResponseListener listener) {
        mResponseListener = listener;
        return this;
    }


    public RequestTask setExtraPaths(List<Object> paths) {
        pathsExtra = paths;
        return this;
    }

    public RequestTask setExtraPaths(Object... paths) {
        // Copies the varargs into a new list, while passing a single List binds to the overload
        // above and keeps the same reference.
        pathsExtra = new ArrayList<>(Arrays.asList(paths));

        return this;
    }

    public List<Object> getExtraPaths() {
        return pathsExtra;
    }

    public RequestTask setErrorListener(ITimeoutListener listener) {
        mTimeoutListener = listener;
        return this;
    }

    private void onTimeout(int request) {
        if (mTimeoutListener != null) {
            mTimeoutListener.onTimeout(request);
        }
    }

    private MultipartBody.Builder postParamsWithImage () {
        // return with data and image for request
        MultipartBody.Builder formBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        if (mParams != null) {
            for (Map.Entry<String, Object> e : mParams.entrySet()) {

                formBuilder.addFormDataPart(e.getKey(), e.getValue().toString());

            }
        }

        // for each image
        for (Map.Entry<String, File> base64EncodedImage : mImages.entrySet()) {
            // Entries with a null file are skipped, so an image key can be cleared by mapping it
            // to null.
            if (base64EncodedImage != null && base64EncodedImage.getValue() != null) {
                formBuilder.addFormDataPart(base64EncodedImage.getKey(),
                        base64EncodedImage.getValue().getAbsolutePath(),
                        RequestBody.create(MEDIA_TYPE, base64EncodedImage.getValue()));
            }
        }
        return formBuilder;
    }

    public RequestTask setImages(HashMap<String, File> images) {
        mImages = images;
        return this;
    }

    /**
     * An odd count returns without changes. Values other than File fail the cast with a
     * ClassCastException, and pairs merge into any existing image map.
     */
    public RequestTask setImages(Object... images) {

        // odd value, send always key| value
        if (images.length % 2 != 0) {
            return this;
        }

        // initialize array if necessary
        if (mImages == null) {
            mImages = new HashMap<>();
        }

        for (int i = 0; i < images.length; i += 2) {
            mImages.put(images[i].toString(), (File) images[i + 1]);
        }

        return this;
    }

    public HashMap<String, File> getImages() {
        return mImages;
    }

    public RequestTask setSeparator(String separator) {
        mSeparator = separator;
        return this;
    }

    public Serializer getSerializer() {
        return new Serializer();
    }

    /**
     * Uses integer division of the id by ten, so ids 40 to 49 belong to group 4. Because Java
     * division truncates, -1 falls into group 0.
     */
    public boolean isGroup(int group) {
        Timber.d("mRequestId = " + mRequestId);
        return (mRequestId / 10 == group);
    }

    /**
     * Collects every id in the paths table with the same tens value, in the hash map's iteration
     * order, with no sorting applied.
     */
    public static int[] getGroup(int group) {

        LinkedList<Integer> groups = new LinkedList<Integer>();

        Set<Integer> keys = paths.keySet();

        for (Integer key : keys) {
            if (key/10 == group) {
                groups.add(key);
            }
        }

        int[] ids = new int[groups.size()];
        int i = 0;
        for (int g : groups) {
            ids[i] = g;
            i++;
        }

        return ids;
    }

    public String getScheme() {
        return mScheme;
    }

    public RequestTask clearImages() {

        if (mImages != null) {
            mImages.clear();
        }

        return this;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * AsyncTask allows one execution per instance, so this builds a new runnable task through
     * onClone. The copy shares the same header, params, image and extra path objects by reference,
     * and the method, separator, timeout and response listeners are not carried over.
     */
    @Override
    public Object clone () {

        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        RequestTask clone = onClone(getRequest());

        clone.serverUrl = serverUrl;
        clone.serverPort = serverPort;

        clone.setScheme(getScheme())
                .setHeader(getHeaderParams())
                .setExtraPaths(getExtraPaths())
                .setParams(getParams())
                .setImages(getImages())
                .setRequestListener(getRequestListener());

        return clone;
    }

    public HashMap<String, Object> getParams() {
        return mParams;
    }
}

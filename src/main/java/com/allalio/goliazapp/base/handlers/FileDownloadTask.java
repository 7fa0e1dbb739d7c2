/*
 * Downloads a URL with OkHttp on a background thread into a file path, a File or a caller's
 * OutputStream, and reports to an IListener on the main thread. The listener first gets
 * onStartDownload, then onProgress after each chunk, then one onComplete. That last call comes
 * from onPostExecute on a normal finish, or from onCancelled after a cancel. A file the task
 * created is deleted whenever the result is not a success.
 */
package com.allalio.goliazapp.base.handlers;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadTask extends AsyncTask<Object, Long, Boolean>{

    /**
     * A non-null mediaFile means the task opened the stream itself, so it must close it and may
     * delete the file.
     */
    private File mediaFile;
    private OutputStream outputStream;
    private final IListener mListener;

    public FileDownloadTask(IListener listener){
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {

        // params[0] is the URL and params[1] the destination, given as a String path, a File or an
        // OutputStream.
        String url = (String) params[0];
        Object outputMedia = params[1];
        if(outputMedia instanceof String) {
            mediaFile = new File((String) outputMedia);
        } else if(outputMedia instanceof File) {
            mediaFile = (File) outputMedia;
        } else if(outputMedia instanceof OutputStream) {
            outputStream = (OutputStream) outputMedia;
        }

        if (outputStream == null) {
            try {
                outputStream = new FileOutputStream(mediaFile);
            } catch (IOException e) {
                return false;
            }
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);

        try {
            Response response = call.execute();
            // Only 200 and 201 count as success; any other code, such as 404, closes the response
            // and fails.
            if (response.code() == 200 || response.code() == 201) {
                InputStream inputStream = null;
                try {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    long lengthDownloaded = 0;
                    inputStream = response.body().byteStream();
                    // OkHttp gives -1 when the server sends no length, and that value is passed on
                    // unchanged in progress updates.
                    long lengthOfFile = response.body().contentLength();
                    publishProgress(0l, lengthOfFile);
                    // After cancel is called, the loop stops and returns false, and AsyncTask then
                    // calls onCancelled instead of onPostExecute.
                    while (!isCancelled()) {
                        bytesRead = inputStream.read(buffer);
                        if (bytesRead == -1) {
                            // Only streams opened here for a file are closed; a caller's stream stays open
                            if (mediaFile != null) {
                                outputStream.flush();
                                outputStream.close();
                            }
                            // Success needs the byte count to equal the declared length, e.g. 4096
                            // + 904 = 5000 bytes for a 5000-byte body. A length of -1 (unknown)
                            // counts as complete once the stream ends.
                            return lengthOfFile == -1 || lengthDownloaded == lengthOfFile;
                        }
                        outputStream.write(buffer, 0, bytesRead);
                        lengthDownloaded += bytesRead;
                        publishProgress(lengthDownloaded, lengthOfFile);
                    }
                    return false;
                } catch (IOException e1) {
                    // A read or write error cancels the task, so the cleanup and the null
                    // onComplete happen in onCancelled.
                    cancel(true);
                    return false;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }

            } else{
                response.close();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            cancel(true);
        } finally {
            // This runs on every path, and closing a FileOutputStream that is already closed has
            // no effect.
            if (mediaFile != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return false;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(mediaFile != null && mediaFile.exists()) {
            mediaFile.delete();
        }
        // After a cancel the listener gets nulls, even when the caller passed in its own stream.
        mListener.onComplete(null, null);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(result) {
            // On success the file is null when the data went to a caller's stream, so the caller
            // should check both arguments.
            mListener.onComplete(mediaFile, outputStream);
        }
        else{
            if(mediaFile != null && mediaFile.exists()) {
                mediaFile.delete();
            }
            // On failure the caller's stream is still passed back so the caller can close it.
            mListener.onComplete(null, outputStream);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mListener.onStartDownload();
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // values[0] is the byte count so far and values[1] the declared length, which may be -1.
        long current = values[0];
        long total = values[1];
        mListener.onProgress(current, total);
    }

    public interface IListener{
        void onStartDownload();
        /**
         * current arrives as a float, widened from the long byte count.
         */
        void onProgress(float current, long total);
        void onComplete(File file, OutputStream outputStream);
    }
}

/*
 * Downloads one remote audio file to disk with OkHttp and reports progress through IListener.
 * downloadFile runs the request synchronously, so it blocks the calling thread. It first creates
 * or truncates the target file, then signals onStartDownload. It reports onProgress after each
 * chunk. It ends with onComplete when the stream ends, or with onFailDownload on an I/O error or a
 * rejected response.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service.helpers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The helper class to cache Audio on the disk
 */
class AudioDownloadTask(var listener: IListener, var fileUrl: String, var filePath: String, var fileName: String) {

    private var outputStream: OutputStream? = null
    private var mediaFile: File? = null

    /**
     * Downloads the file and call succeed when successfully finishes an operation or failed otherwise.
     */
    fun downloadFile() {

        this.mediaFile = File(this.filePath, this.fileName)
        // The file is opened before any listener call, so if this throws, no callback fires and
        // the exception goes to the caller.
        this.outputStream = FileOutputStream(this.mediaFile)

        val client = OkHttpClient()
        val request = Request.Builder().url(this.fileUrl).get().build()
        val call = client.newCall(request)

        listener.onStartDownload()

        val response = try {
            call.execute()
        } catch (e: IOException) {
            outputStream?.close()
            listener.onFailDownload()
            return
        }
        val body = response.body()

        // isSuccessful accepts any 2xx code, and a missing body counts as failure; the 200/201
        // check below narrows it further, so a 204 or 206 passes here but is rejected there.
        if (!response.isSuccessful || body == null) {
            body?.close()
            outputStream?.close()
            listener.onFailDownload()
            return
        }

        try {
            // Only 200 and 201 are accepted as a downloadable response
            if (response.code() != 200 && response.code() != 201) {
                body.close()
                outputStream?.close()
                listener.onFailDownload()
                return
            }

            var inputStream: InputStream? = null
            try {

                inputStream = body.byteStream()

                val fileReader = ByteArray(4096)
                var totalBytesRead = 0L
                // OkHttp returns -1 when the server sends no length, so listeners may get -1 as
                // max.
                val totalBytes = response.body()!!.contentLength()

                listener.onProgress(0, totalBytes)

                while (true) {
                    // Each read returns at most 4096 bytes; for a 10,000-byte body read in full
                    // chunks, progress reports 0, 4096, 8192, then 10000.
                    val read = inputStream!!.read(fileReader)

                    if (read == -1) {
                        // onComplete gets no File and runs before the finally block flushes and
                        // closes the stream it is handed.
                        listener.onComplete(null, outputStream)
                        break
                    }

                    outputStream!!.write(fileReader, 0, read)

                    totalBytesRead += read.toLong()

                    listener.onProgress(totalBytesRead, totalBytes)
                }

            } catch (e: IOException) {
                listener.onFailDownload()
            } finally {
                inputStream?.close()
                outputStream?.flush()
                outputStream?.close()
            }
        } catch (e: IOException) {
            listener.onFailDownload()
        }

    }

    interface IListener {

        fun onStartDownload()

        fun onProgress(current: Long, max: Long)

        fun onComplete(file: File?, stream: OutputStream?)

        fun onFailDownload()

    }

}

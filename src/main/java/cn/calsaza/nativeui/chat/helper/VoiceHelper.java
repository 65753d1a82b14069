/*
 * Records microphone audio into an AMR narrow-band file in the app's cache directory through one
 * shared instance. start has prepare build a new MediaRecorder and output file, then begins
 * recording; stop ends recording and releases the recorder. getRecordFilePath and deleteRecord
 * then act on the most recent file. The recorder and file fields are shared between these calls,
 * so stop is meant to follow start, and each start that finds a context replaces the earlier file
 * reference.
 */
package cn.calsaza.nativeui.chat.helper;

import android.content.Context;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.calsaza.function.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VoiceHelper {

    private final String TAG = VoiceHelper.class.getSimpleName();
    /**
     * Created lazily by get and kept for the life of the process.
     */
    private static VoiceHelper voiceHelper;
    /**
     * Held weakly, so start quietly does nothing once the context has been cleared.
     */
    private final WeakReference<Context> mWeakContext;
    private MediaRecorder mRecorder;
    private File mRecordFile;

    private VoiceHelper(Context context) {
        // Only the application context is stored, so the singleton does not hold the caller's
        // activity or view context.
        mWeakContext = new WeakReference<>(context.getApplicationContext());
    }

    @NonNull
    public static VoiceHelper get(@NonNull Context context) {
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both passed the outer test from building two instances. Later calls ignore their
        // context argument.
        if (voiceHelper == null) {
            synchronized (VoiceHelper.class){
                if (voiceHelper == null) {
                    voiceHelper = new VoiceHelper(context);
                }
            }
        }
        return voiceHelper;
    }

    private void prepare(Context context) {
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder, all before
        // setOutputFile and prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // The millisecond timestamp gives each recording its own name, of the form
        // HNChat_<millis>.amr.
        mRecordFile = new File(context.getCacheDir(), "HNChat_" + System.currentTimeMillis() + ".amr");
        // The directory and an empty file are created here only when the cache directory is
        // missing; otherwise the file is left for the recorder to write.
        if (!mRecordFile.getParentFile().exists()) {
            mRecordFile.getParentFile().mkdirs();
            try {
                mRecordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mRecorder.setOutputFile(mRecordFile.getPath());

        // If prepare fails, the recorder is reset, released and set to null.
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
            }
            mRecorder = null;
            Log.e(TAG, "voiceRecorder prepare failed, error=" + e.toString());
        }

    }

    public void start() {
        Context context = mWeakContext.get();
        // With no context, no recorder is built and the previous file reference stays.
        if (context == null)
            return;

        prepare(context);

        try {
            // If start throws, the recorder is cleaned up the same way as a failed prepare.
            mRecorder.start();
        } catch (Exception e) {
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
            }

            mRecorder = null;
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the recorder. Calling stop without a successful start throws inside the
     * try; the catch then releases the recorder and leaves it null.
     */
    public void stop() {
        try {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        } catch (Exception e) {
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
            }
            mRecorder = null;
            e.printStackTrace();
        }
    }

    public String getRecordFilePath() {
        // Returns an empty string, not null, when there is no file or it has been deleted, so
        // callers should test for empty.
        if (mRecordFile != null && mRecordFile.exists()) {
            Log.e(TAG, "recordFile path:" + mRecordFile.getPath());
            return mRecordFile.getPath();
        }
        Log.e(TAG, "recordFile return null");
        return "";
    }

    public void deleteRecord() {
        // Logs success or failure according to the result of deleting the last recorded file.
        if (FileUtils.deleteFile(mRecordFile)) {
            Log.e(TAG, "录音删除成功");
        } else {
            Log.e(TAG, "录音删除失败");
        }
    }


}

/*
 * Captures microphone audio on a background thread and streams it through an MP3 encoder into a
 * timestamped file in the cache's record folder. startMp3Record and stop are synchronized, and
 * stop joins the thread, so once stop returns the encoder is finished and the file is closed. The
 * volatile mIsRecording flag is the only signal from the caller to the recording thread.
 */
package cn.calsaza.nativeui.post.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.calsaza.function.util.Logger;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone into one MP3 file: 16-bit mono PCM at 16 kHz from AudioRecord, encoded
 * by the LAME encoder (jump3r) on a recording thread. One recording at a time; its file stays
 * until deleteRecord or the next start.
 */
public class RecordMp3Util {

    private static final int SAMPLE_RATE = 16000;
    private static final int BIT_RATE = 32;

    private static volatile RecordMp3Util mInstance;

    private final File mRecordDir;
    private String mRecordFilePath;
    private volatile boolean mIsRecording;
    private Thread mRecordThread;

    private RecordMp3Util(Context context) {
        mRecordDir = new File(context.getCacheDir(), "record");
    }

    public static RecordMp3Util getInstance(Context context) {
        // Double-checked locking; the volatile field keeps the unsynchronized first read from
        // seeing a half-built instance.
        if (mInstance == null) {
            synchronized (RecordMp3Util.class) {
                if (mInstance == null) {
                    mInstance = new RecordMp3Util(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Starts recording into a new file; a recording in progress is stopped first.
     */
    public synchronized void startMp3Record() {
        // Joining any earlier thread first means two threads never write at once. After the next
        // lines, only the new file's path is held.
        stop();
        mRecordDir.mkdirs();
        mRecordFilePath = new File(mRecordDir, "record_" + System.currentTimeMillis() + ".mp3").getPath();
        mIsRecording = true;
        final String path = mRecordFilePath;
        mRecordThread = new Thread(() -> record(path), "hn-record");
        mRecordThread.start();
    }

    private void record(String path) {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096));
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (OutputStream out = new FileOutputStream(path)) {
            audioRecord.startRecording();
            while (mIsRecording) {
                int read = audioRecord.read(pcm, 0, pcm.length);
                // Zero or negative reads are skipped, and the loop reads again while the flag
                // stays set.
                if (read > 0) {
                    out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
                }
            }
            // After the flag clears, encodeFinish writes out whatever the encoder still holds.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (IOException | IllegalStateException e) {
            Logger.e("RecordMp3Util, record failed: " + e);
        } finally {
            encoder.close();
            // startRecording may have thrown, so stop is called only while the recorder is
            // actually recording.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
        }
    }

    /**
     * Stops recording and waits until the file is complete.
     */
    public synchronized void stop() {
        mIsRecording = false;
        if (mRecordThread != null) {
            try {
                mRecordThread.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the thread reference is cleared even though
                // the join did not finish.
                Thread.currentThread().interrupt();
            }
            mRecordThread = null;
        }
    }

    public void deleteRecord() {
        if (mRecordFilePath != null) {
            new File(mRecordFilePath).delete();
        }
    }

    public String getRecordFilePath() {
        return mRecordFilePath;
    }
}

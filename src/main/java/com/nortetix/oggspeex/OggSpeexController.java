/*
 * Bridges Unity to Speex voice recording and playback through one shared controller that the
 * static methods create on first use and bind to UnityPlayer.currentActivity. Its default listener
 * forwards each finish event to the Unity object "UIChatWindow" through UnitySendMessage.
 * Recording runs a SpeexRecorder on a new thread writing temp.spx, and stopRecording turns the
 * stored start time into an elapsed duration. Playback is tracked by a flag that playFinished
 * clears, called either by the decoder callback or by stopPlay. A start while already recording or
 * playing is ignored.
 */
package com.nortetix.oggspeex;

import android.app.Activity;
import android.util.Log;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.recorder.SpeexRecorder;
import com.gauss.speex.encode.SpeexDecoder;
import com.gauss.writer.speex.SpeexWriter;
import com.unity3d.player.UnityPlayer;

public class OggSpeexController {
    static final String TAG = OggSpeexController.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused by every static method afterwards.
     */
    static OggSpeexController instance = null;
	
	public interface Listener{
		public void OnRecordFinished(String filename);
		public void OnPlayFinished(String filename);
	}
	Listener listener = null;
	Activity activity = null;
	SpeexRecorder recorder = null;
	SpeexPlayer player = null;
	String filename = "";
	boolean recording = false;
	boolean playing = false;
	/**
	 * Holds the start time in milliseconds while recording, and the elapsed milliseconds once
	 * stopRecording has run.
	 */
	double recordedTimeInterval = 0;
	boolean recordingFinished = false;
	
	public static OggSpeexController getInstance(){
		if( instance == null ){
			instance = new OggSpeexController();
			instance.setActivity(UnityPlayer.currentActivity );
			instance.setListener(new Listener(){
				@Override
				public void OnRecordFinished(String filename) {
					Log.d(this.getClass().getSimpleName(),"OnRecordFinished: "+filename);
					UnityPlayer.UnitySendMessage("UIChatWindow", "OnRecordFinished",filename);
				}

				@Override
				public void OnPlayFinished(String filename) {
					Log.d(this.getClass().getSimpleName(),"OnPlayFinished: "+filename);
					UnityPlayer.UnitySendMessage("UIChatWindow", "OnPlayFinished",filename);
				}
			});
		}
		return instance;
	}
	
	// Public API
	public static boolean StartRecord(){
		getInstance().startRecording();
		return true;
	}
	
	public static boolean StopRecord(){
		getInstance().stopRecording();
		return true;
	}
	
	public static boolean StartPlay(String filename){
		getInstance().startPlay(filename);
		return true;
	}
	
	public static boolean StopPlay(){
		getInstance().stopPlay();
		return true;
		
	}
	
	public static String NameOfTheRecordedVoice(){
		return getInstance().nameOftheRecordedVoice();
	}
	
	public static double RecordedTimeInterval(){
		return getInstance().recordedTimeInterval();
	}
	
	public static boolean IsRecordingFinished(){
		return getInstance().recordingFinished;
	}
	
    public void startRecording(){
    	Log.d(TAG,"StartRecord");
		if( !recording ){
			// Every recording reuses the same name, so a new recording replaces the previous
			// temp.spx in the "voice" directory.
			filename = this.activity.getExternalFilesDir("voice").getPath() + "/temp.spx";
			Log.d(TAG,filename);
			// Captured so the finish callback reports the path that was recorded, even if
			// startPlay later changes filename.
			final String recordedFile = filename;
			recorder = new SpeexRecorder(filename);
			Thread th = new Thread(recorder);
			th.start();
			recorder.setRecording( true );
			recorder.setListener(new SpeexWriter.Listener(){
				@Override
				public void OnFinished() {
					if( OggSpeexController.this.listener != null ){
						OggSpeexController.this.listener.OnRecordFinished( recordedFile );
					}
				}});
			recording = true;
			recordingFinished = false;
			this.recordedTimeInterval = System.currentTimeMillis();
		}
    }
    
    public void stopRecording(){
    	Log.d(TAG,"StopRecord");
		if( recording ){
			recorder.setRecording(false);
			// Example: a start at 1000 ms and a stop at 3500 ms leave 2500, which
			// recordedTimeInterval() reports as 2.5 seconds.
			this.recordedTimeInterval = System.currentTimeMillis() - this.recordedTimeInterval;
			recordingFinished = true;
			recording = false;
		}
    }
    
    void playFinished(){
    	Log.d(TAG,"playFinished");
		playing = false;
		if( listener != null ){
			// Reports the current filename, which is the last path passed to startPlay.
			listener.OnPlayFinished( nameOftheRecordedVoice() );
		}
	}
    
    public void startPlay(String filename){
        // Set before the playing check, so a call ignored during playback still changes the
        // reported name.
        this.filename = filename;
        Log.d(TAG,"startPlay: " + filename);
        if( !playing ){
            player = new SpeexPlayer( filename );
            player.setAudioListener(new SpeexDecoder.AudioListener(){
                @Override
                public void OnPlayFinshished() {
                    OggSpeexController.this.playFinished();
                }});
            player.startPlay();
            playing = true;
        }
    }
    
    public void stopPlay(){
    	if( playing ){
    		Log.d(TAG, "StopPlay");
    		player.stopPlay();
    		// Notifies the listener at once instead of waiting for the decoder callback.
    		playFinished();
    	}
    }
    
    public OggSpeexController() {
		super();
	}
	
	
    public Listener getListener() {
		return listener;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public String nameOftheRecordedVoice(){ return this.filename; }
	/**
	 * Converts milliseconds to seconds; it only gives a duration after stopRecording, since before
	 * that the field holds a start timestamp.
	 */
	public double recordedTimeInterval(){ return this.recordedTimeInterval * 0.001; }
	public boolean isRecordingFinished(){ return this.recordingFinished; }
	
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	
}

/*
 * Lists the .mp3 files that sit directly in /sdcard/ and lets the user pick one as the alarm
 * sound. updateSongList fills the ListView from a directory scan. A tap stores the file name in
 * DontHelper.more_audio and under the SELECTED_SOUND preference, which DontAlarmService reads. It
 * then opens the file in an audio viewer and closes the screen. playSong and nextSong step through
 * the same name list with one MediaPlayer, which onDestroy releases.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DontActivityAudioList extends Activity {
	TextView empty_txt;
	ListView lv_audio;
	SharedPreferences share;
	SharedPreferences.Editor editor;
	
	/**
	 * The folder that is scanned; entries in songs are bare names relative to it, so playSong
	 * paths are built by joining the two.
	 */
	final String MEDIA_PATH = "/sdcard/";
	
	private int currentPosition = 0;
	private MediaPlayer mp = new MediaPlayer();
    /**
     * File names only, in listFiles order; updateSongList appends to it without clearing it first.
     */
    private List<String> songs = new ArrayList<String>();

	ArrayAdapter<String> songList;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setContentView(R.layout.dontactivity_audio_list);
        lv_audio = (ListView) findViewById(R.id.audio_list);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        // Hidden at start; updateSongList shows it when no file is found.
        empty_txt.setVisibility(View.GONE);
        updateSongList();
    }
    
    /**
     * With no matching file, or no readable folder, nothing is added, the list gets no adapter or
     * click listener, and the empty text shows.
     */
    public void updateSongList() {
    	final File home = new File(MEDIA_PATH);
    	// listFiles gives null when the folder can't be read, and the filter keeps only names
    	// ending in lowercase ".mp3".
    	File[] files = home.listFiles(new DontMyMP3Filter());
        if (files != null && files.length > 0) {
        	for(File file : files){
        		songs.add(file.getName());
        	}
            songList = new ArrayAdapter<String>(this, R.layout.dont_audio_list_row, songs);
            lv_audio.setAdapter(songList);
            if(songList.isEmpty()){
            	empty_txt.setVisibility(View.VISIBLE);
            }
			lv_audio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
              try {
            	  // File drops the trailing slash of MEDIA_PATH, so "/sdcard" + "/" + "a.mp3"
            	  // gives "/sdcard/a.mp3".
            	  String vid_path =  home  +"/"+ songList.getItem(position);
            	  Intent intent = new Intent();
            	  intent.setAction(android.content.Intent.ACTION_VIEW);
            	  File file = new File(vid_path);
            	  Uri vid_uri = Uri.fromFile(file);
            	  intent.setDataAndType(vid_uri, "audio/*");
            	  // The adapter holds plain strings, so this is the same bare file name that
            	  // songList.getItem returned.
            	  DontHelper.more_audio = parent.getItemAtPosition(position).toString();

            	  editor = share.edit();
        			editor.putString("SELECTED_SOUND",DontHelper.more_audio);
        			editor.commit();
            	  // Saved first, so the choice stands even when no player can open the file.
            	  startActivity(intent);
              } catch (Exception e) {
            	  e.printStackTrace();
              }
              // Runs whether or not startActivity threw, so a tap always closes this screen.
              finish();
			}
        	});
        } else {
        	empty_txt.setVisibility(View.VISIBLE);
        }
    }
    
    private void playSong(String songPath) {
        try {
            // reset returns a player that has already played to the idle state, which
            // setDataSource requires.
            mp.reset();
            mp.setDataSource(songPath);
            mp.prepare();
            mp.start();
            // Setup listener so next song starts automatically
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
 
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    nextSong();
                }
            });
 
        } catch (IOException e) {
            Log.v(getString(R.string.app_name), e.getMessage());
        }
    }
    
    private void nextSong() {
        // The index is raised before the test. With 3 songs at index 2 it becomes 3, wraps to 0
        // and plays nothing. At index 0 it becomes 1 and the second song plays.
        if (++currentPosition >= songs.size()) {
            // Last song, just reset currentPosition
            currentPosition = 0;
        } else {
            // Play next song
            playSong(MEDIA_PATH + songs.get(currentPosition));
        }
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	BackScreen();
	}
    
    protected void BackScreen() {
		finish();
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The player is created with the activity's fields, so it is released here in every case.
    	mp.release();
    }
}

/*
 * Accepts names ending in lowercase ".mp3"; the match is case-sensitive, so "SONG.MP3" is left
 * out.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import java.io.File;
import java.io.FilenameFilter;

	class DontMyMP3Filter implements FilenameFilter {
	    @Override
	    public boolean accept(File dir, String name) {
	        return (name.endsWith(".mp3"));
	    }
	}

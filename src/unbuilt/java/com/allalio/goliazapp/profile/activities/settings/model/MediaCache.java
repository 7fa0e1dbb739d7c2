/*
 * Tracks downloaded audio files in the LRU cache directory supplied by SPM, and keeps the link
 * from ids to audio references as Gson JSON in preferences. PREFERENCE_CACHED_AUDIOS maps id to
 * reference, and PREFERENCE_CACHED_CHALLENGE_AUDIOS maps challenge id to exercise id to reference.
 * Each save or delete reads the whole map, changes it and writes the whole map back. Deleting an
 * audio removes every cache file whose name contains the file name SPM derives from the reference,
 * and only then drops the map entry.
 */
package com.allalio.goliazapp.profile.activities.settings.model;

import android.content.Context;

import com.allalio.goliazapp.activities.audios.audioactivity.model.Audio;
import com.allalio.goliazapp.activities.audios.data.AudioExoManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.SPManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

public class MediaCache {
	private Context context;
	/**
	 * Passed as the storage flag to every SPM.getFileFromStorage call in this class.
	 */
	private static final boolean FROM_LRU = true;

	public MediaCache(Context context) {
		this.context = context;
	}


	/**
	 * Reusing an id overwrites its earlier reference, and a missing map is started empty.
	 */
	public void saveAudioReferenceToCache(int id, String reference) {
		HashMap<Integer, String> audiosMap = SPManager.getIntegerStringHashMap(context, "PREFERENCE_CACHED_AUDIOS");
		if (audiosMap == null) {
			audiosMap = new HashMap<Integer, String>();
		}
		audiosMap.put(id, reference);
		Gson gson = new Gson();
		String audiosJson = gson.toJson(audiosMap);
		SPM.setStringValue(context, "PREFERENCE_CACHED_AUDIOS", audiosJson);

	}

	/**
	 * The challenge's inner map is replaced, not merged. For example, saving audio 2 with
	 * reference b for challenge 5 while it holds {1:a} stores {5:{2:b}}.
	 */
	public void saveChallengeAudioReferenceToCache(int challengeId, int audioId, String reference) {
		HashMap<Integer, HashMap<Integer, String>> currentMap = SPManager.getChallengeAudiosHashMap(context, "PREFERENCE_CACHED_CHALLENGE_AUDIOS");

		if (currentMap == null) {
			currentMap = new HashMap<>();
		}
		HashMap<Integer, String> audioMap = new HashMap<>();
		audioMap.put(audioId, reference);

		currentMap.put(challengeId, audioMap);
		Gson gson = new Gson();
		String audiosJson = gson.toJson(currentMap);
		SPM.setStringValue(context, "PREFERENCE_CACHED_CHALLENGE_AUDIOS", audiosJson);

	}


	/**
	 * Returns, in their original order, the items whose id has a stored reference and whose file
	 * exists on disk. It returns an empty list when nothing has been saved.
	 */
	public ArrayList<Media> getAudiosFromCache(ArrayList<Media> originalAudios) {
		ArrayList<Media> audiosInCache = new ArrayList<>();
		HashMap<Integer, String> audiosMap = SPManager.getIntegerStringHashMap(context, "PREFERENCE_CACHED_AUDIOS");
		if (audiosMap == null) {
			return audiosInCache;
		}
		for (Media audio : originalAudios) {
			// The long id is narrowed to int so it matches the Integer keys the map was saved
			// with.
			String audioName = audiosMap.get((int) audio.getId());
			if (audioName == null) {
				continue;
			}
			SPM.FileData fileData = SPM.getFileFromStorage(context, audioName, FROM_LRU);
			if (fileData == null || fileData.file == null) {
				continue;
			}
			if (!fileData.file.exists()) {
				continue;
			}
			audiosInCache.add(audio);
		}
		return audiosInCache;
	}

	public SPM.FileData getFileFromStorage(String audioReference) {
		SPM.FileData fileData = SPM.getFileFromStorage(context, audioReference, FROM_LRU);
		return fileData;
	}

	public boolean hasAudioInStorage(String reference) {
		SPM.FileData fileData = SPM.getFileFromStorage(context, reference, FROM_LRU);
		// Both a missing FileData and a non-existent file give false.
		if (fileData != null && fileData.exists()){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes every entry of the cache directory, then clears both preference maps. If listing
	 * fails, it returns before the preferences are cleared.
	 */
	public void deleteAllAudios() {
		File filesDir = SPM.getLruCacheFile(context);
		if (filesDir.listFiles() == null) {
			return;
		}
		for (File file : filesDir.listFiles()) {
			new File(filesDir.getPath() + File.separator + file.getName()).delete();
		}

		SPM.removeBy(context, "PREFERENCE_CACHED_AUDIOS");
		SPM.removeBy(context, "PREFERENCE_CACHED_CHALLENGE_AUDIOS");
	}

	public void deleteAllVideos() {
		// Works on the parent of the audio cache directory and deletes only plain files, so the
		// audio cache directory and any other subdirectories are left.
		File cacheDirParent = new File(SPM.getLruCacheFile(context).getParent());
		if (cacheDirParent.listFiles() == null) {
			return;
		}
		for (File file : cacheDirParent.listFiles()) {
			if (file.isDirectory()) {
				continue;
			}
			file.delete();
		}
	}

	/**
	 * Finds the reference in one of three ways. If AudioExoManager holds values, it uses the audio
	 * field of the Audio found for audioReference. Otherwise it uses the cached map entry for
	 * exerciseId. If both are empty, it wipes all audio.
	 */
	public void deleteTargetAudio(int exerciseId, String audioReference) {
		AudioExoManager audioExoManager = DataManager.getManager(AudioExoManager.class);
		HashMap<Integer, String> cachedAudios = SPManager.getIntegerStringHashMap(context, "PREFERENCE_CACHED_AUDIOS");
		if (audioExoManager.getValues().size() > 0) {
			Audio audio = audioExoManager.getAudioBy(audioReference).getAudio();
			if (audio != null) {
				String singleAudio = audio.audio;
				removeSingleAudioFromCache(singleAudio, cachedAudios, exerciseId);
			}
		} else if (cachedAudios != null && cachedAudios.size() > 0) {
			String singleAudio = cachedAudios.get(exerciseId);
			removeSingleAudioFromCache(singleAudio, cachedAudios, exerciseId);
		} else {
			deleteAllAudios();
		}
	}

	/**
	 * Returns without change at any missing level: no map, no challenge, or an empty reference.
	 */
	public void deleteChallengeAudio(int challengeId, int exerciseId) {

		HashMap<Integer, HashMap<Integer, String>> map = SPManager.getChallengeAudiosHashMap(context, "PREFERENCE_CACHED_CHALLENGE_AUDIOS");
		if (map == null) {
			return;
		}
		HashMap<Integer, String> audioMap = map.get(challengeId);
		if (audioMap == null) {
			return;
		}

		String audioReference = audioMap.get(exerciseId);
		if (audioReference == null || audioReference.isEmpty()) {
			return;
		}

		removeChallengeAudioFromCache(audioReference, map, audioMap, exerciseId, challengeId);
	}

	/**
	 * Deletes the files for every exercise of the challenge and empties its inner map. The
	 * challenge key stays in the stored JSON as an empty object.
	 */
	public void deleteAllChallengeAudios(int challengeId) {
		HashMap<Integer, HashMap<Integer, String>> map = SPManager.getChallengeAudiosHashMap(context, "PREFERENCE_CACHED_CHALLENGE_AUDIOS");
		if (map == null) {
			return;
		}
		HashMap<Integer, String> audioMap = map.get(challengeId);
		if (audioMap == null) {
			return;
		}

		Iterator<Map.Entry<Integer, String>> iterator = audioMap.entrySet().iterator();
		ArrayList<Integer> removedIds = new ArrayList<>();
		while (iterator.hasNext()) {
			Map.Entry<Integer, String> pair = iterator.next();
			int otherExerciseId = pair.getKey();
			// Equal to pair.getValue(), because the key has just come from this map.
			String audioReference = audioMap.get(otherExerciseId);
			String audioName = SPM.getFileName(audioReference);

			deleteAllFileParts(audioName);
			removedIds.add(otherExerciseId);
			// Removing through the iterator avoids a ConcurrentModificationException while the map
			// is being walked.
			iterator.remove();
		}

		if (removedIds.size() > 0) {
			for (Integer id : removedIds) {
				audioMap.remove(id);
			}
		}

		map.put(challengeId, audioMap);
		Gson gson = new Gson();
		String audiosJson = gson.toJson(map);
		SPM.setStringValue(context, "PREFERENCE_CACHED_CHALLENGE_AUDIOS", audiosJson);
	}

	/**
	 * The files are deleted first, then the exercise entry is removed and the whole outer map is
	 * saved again.
	 */
	private void removeChallengeAudioFromCache(String audioReference, HashMap<Integer, HashMap<Integer, String>> map, HashMap<Integer, String> audioMap, int exerciseId, int challengeId) {
		if (audioReference == null || audioReference.isEmpty()) {
			return;
		}
		String audioName = SPM.getFileName(audioReference);
		deleteAllFileParts(audioName);
		audioMap.remove(exerciseId);

		map.put(challengeId, audioMap);

		Gson gson = new Gson();
		String audiosJson = gson.toJson(map);
		SPM.setStringValue(context, "PREFERENCE_CACHED_CHALLENGE_AUDIOS", audiosJson);
	}

	/**
	 * The files are deleted even when the map is null, but in that case updateSingleAudioCache
	 * writes no preferences.
	 */
	private void removeSingleAudioFromCache(String singleAudio, HashMap<Integer, String> audiosTestMap, int exerciseId) {
		if (singleAudio == null || singleAudio.isEmpty()) {
			return;
		}
		String audioName = SPM.getFileName(singleAudio);
		deleteAllFileParts(audioName);
		updateSingleAudioCache(audiosTestMap, exerciseId);
	}

	private void updateSingleAudioCache(HashMap<Integer, String> audiosTestMap, int exerciseId) {
		if (audiosTestMap == null) {
			return;
		}
		audiosTestMap.remove(exerciseId);
		Gson gson = new Gson();
		String audiosJson = gson.toJson(audiosTestMap);


		SPM.setStringValue(context, "PREFERENCE_CACHED_AUDIOS", audiosJson);
	}

	/**
	 * Matches by substring, so several parts of one audio are removed together. For example,
	 * "track1" matches both "track1.mp3.0" and "track10.mp3".
	 */
	private void deleteAllFileParts(String audioName) {
		File filesDir = SPM.getLruCacheFile(context);
		// Returns early when length() reports 0 for the directory.
		if (filesDir.length() == 0) {
			return;
		}

		for (File file : filesDir.listFiles()) {
			File fileToRemove = new File(filesDir.getPath() + File.separator +
					file.getName());
			if (fileToRemove.getName().contains(audioName)) {
				fileToRemove.delete();
			}
		}
	}

	/**
	 * "a/b.mp3" becomes "a/b". A reference with no dot gives lastIndexOf -1, and substring then
	 * throws.
	 */
	private String getStringWithoutExtension(String audioReference) {
		return audioReference.substring(0, audioReference.lastIndexOf("."));
	}

	/**
	 * Debug helper that logs the name of each file in the audio cache directory.
	 */
	public void printAudiosCache() {
		File filesDir = SPM.getLruCacheFile(context);

		for (File file : filesDir.listFiles()) {
			Timber.d("get all audios on cache: " + file.getName());
		}
	}

	/**
	 * Debug helper that logs each entry in the parent directory and whether it is a directory.
	 */
	public void printVideosCache() {

		File cacheDirParent = new File(SPM.getLruCacheFile(context).getParent());

		for (File file : cacheDirParent.listFiles()) {
			Timber.d("TimberLog printVideosCache: " + file.getName() + " isDirectory: " + file.isDirectory());
		}
	}

	/**
	 * Logs each id and reference pair of the map.
	 */
	private void print(HashMap<Integer, String> map) {
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry pair = (Map.Entry) iterator.next();
			String audiosLink = (String) pair.getValue();
			Timber.d("DEBUG_AUDIO TimberLog print: key: " + pair.getKey() + " value. " + audiosLink);
		}
	}

	/**
	 * Logs the directory listing and then each file's path and name. The audioName argument is not
	 * read.
	 */
	private void testcache(String audioName) {
		File fileDir = SPM.getLruCacheFile(context);
		Timber.d("TimberLog testcache: " + fileDir.list().toString());

		for (File file : fileDir.listFiles()) {
			Timber.d("TimberLog testcache: " + file.getPath() + " " + file.getName());
		}
	}



}

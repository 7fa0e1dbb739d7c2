/*
 * Keeps a record of downloaded audio files in shared preferences and deletes those files from the
 * LRU cache folder that SPM exposes. Plain audios are stored under a key as a JSON map from audio
 * ID to file name. Challenge audios are stored as a map from challenge ID to such a map. Save
 * methods read the stored map, change it and write the whole map back as JSON. Delete methods
 * remove every cached file whose name contains the name SPM.getFileName derives, then rewrite the
 * map. Video cleanup works on the parent of the audio cache folder.
 */
package com.allalio.goliazapp.profile.settings.model;

import android.content.Context;

import com.allalio.goliazapp.activities.audios.audioactivity.model.Audio;
import com.allalio.goliazapp.activities.audios.data.AudioExoManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.SPManager;
import com.allalio.goliazapp.cache.BaseCache;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

public class MediaCache extends BaseCache {

    public static final String AUDIOS_CACHE = "PREFERENCE_CACHED_AUDIOS";
    public static final String CHALLENGE_AUDIOS_CACHE = "PREFERENCE_CACHED_CHALLENGE_AUDIOS";
    public static final String SUPERSET_AUDIOS_CACHE = "PREFERENCE_CACHED_SUPERSET_AUDIOS";
    /**
     * Passed as the storage flag to every SPM.getFileFromStorage call in this class, so all
     * lookups here go to the same storage.
     */
    private static final boolean FROM_LRU = true;

    private Context context;

    public MediaCache(Context context) {
        this.context = context;
    }

    /**
     * Read, modify, write of the map under action: a repeated audioID overwrites its name. For
     * example, {3:"a.mp3"} saved with (5, "b.mp3") is stored as {3:"a.mp3",5:"b.mp3"}.
     */
    public void saveAudioReferenceToCache(int audioID, String audioName, String action) {
        HashMap<Integer, String> audiosHashMap = SPManager.getIntegerStringHashMap(context, action);
        if (audiosHashMap == null) {
            audiosHashMap = new HashMap<>();
        }

        audiosHashMap.put(audioID, audioName);

        String audiosStringHashMap = new Gson().toJson(audiosHashMap);
        SPM.setStringValue(context, action, audiosStringHashMap);
    }

    public void saveChallengeAudioReferenceToCache(int challengeId, int audioID, String audioName, String action) {
        HashMap<Integer, HashMap<Integer, String>> audiosHashMap = SPManager.getChallengeAudiosHashMap(context, action);
        if (audiosHashMap == null) {
            audiosHashMap = new HashMap<>();
        }
        // A fresh inner map replaces the challenge's whole entry, so a challenge keeps only its
        // most recently saved audio. Saving audio 7 after audio 4 for challenge 2 leaves
        // {2:{7:name}}.
        HashMap<Integer, String> audioIdAndNamePair = new HashMap<>();

        audioIdAndNamePair.put(audioID, audioName);
        audiosHashMap.put(challengeId, audioIdAndNamePair);

        String audiosStringHashMap = new Gson().toJson(audiosHashMap);
        SPM.setStringValue(context, action, audiosStringHashMap);
    }


    /**
     * Returns, in input order, the medias whose ID has a recorded file name and whose file SPM
     * finds on disk. Returns an empty list when nothing is stored under action.
     */
    public ArrayList<Media> getAudiosFromCache(ArrayList<Media> medias, String action) {

        ArrayList<Media> cachedMedias = new ArrayList<>();
        HashMap<Integer, String> cachedAudios = SPManager.getIntegerStringHashMap(context, action);

        if (cachedAudios == null) {
            return cachedMedias;
        }

        for (Media media : medias) {
            // The ID is narrowed to int to match the Integer keys of the stored map.
            String cachedMediaFileName = cachedAudios.get((int) media.getId());
            if (cachedMediaFileName == null) {
                continue;
            }
            SPM.FileData mediaFile = SPM.getFileFromStorage(context, cachedMediaFileName, FROM_LRU);
            if (mediaFile != null && mediaFile.file != null && mediaFile.file.exists()) {
                cachedMedias.add(media);
            }
        }

        return cachedMedias;
    }


    public SPM.FileData getFileFromStorage(String fileName) {
        return SPM.getFileFromStorage(context, fileName, FROM_LRU);
    }

    /**
     * True only when SPM returns file data and that data reports the file exists.
     */
    public boolean hasAudioInStorage(String audioName) {
        SPM.FileData fileData = SPM.getFileFromStorage(context, audioName, FROM_LRU);
        return fileData != null && fileData.exists();
    }


    /**
     * Empties the LRU folder, then drops both audio records so they don't name deleted files.
     */
    public void deleteAllAudios() {
        File cacheFolder = SPM.getLruCacheFile(context);

        File[] filesInCacheDir = cacheFolder.listFiles();

        // listFiles gives null when the folder is missing, is not a directory or can't be read. In
        // that case nothing is deleted and the records are kept.
        if (filesInCacheDir == null) {
            return;
        }

        for (File fileInCacheDir : filesInCacheDir) {
            // Rebuilds the path from the folder path and the entry name, which points to the same
            // file as the entry.
            File fileToDelete = new File(cacheFolder.getPath() + File.separator + fileInCacheDir.getName());
            fileToDelete.delete();
        }

        SPM.removeBy(context, AUDIOS_CACHE);
        SPM.removeBy(context, CHALLENGE_AUDIOS_CACHE);
    }

    /**
     * Deletes only plain files one level above the audio folder. Subdirectories, the LRU audio
     * folder among them, are skipped. No preference record is touched.
     */
    public void deleteAllVideos() {
        File cacheFolder = new File(SPM.getLruCacheFile(context).getParent());

        File[] filesInCacheDir = cacheFolder.listFiles();

        if (filesInCacheDir == null) {
            return;
        }

        for (File fileInCacheDir : filesInCacheDir) {
            if (fileInCacheDir.isDirectory()) {
                continue;
            }
            fileInCacheDir.delete();
        }
    }

    /**
     * Picks the file name in one of two ways. If AudioExoManager holds any values, it uses the
     * audio field of the Audio found by audioName. Otherwise it uses the name stored under
     * audioID. Either way the entry is removed from AUDIOS_CACHE.
     */
    public void deleteTargetAudio(int audioID, String audioName) {
        AudioExoManager audioExoManager = DataManager.getManager(AudioExoManager.class);
        HashMap<Integer, String> audiosMap = SPManager.getIntegerStringHashMap(context, AUDIOS_CACHE);
        if (audiosMap == null) {
            audiosMap = new HashMap<>();
        }

        Audio AudioToRemove;

        if (audioExoManager.getValues().size() > 0) {
            AudioToRemove = audioExoManager.getAudioBy(audioName).checkAndGetAudio();
            // When the manager finds no audio for audioName, nothing is deleted and the record
            // stays.
            if (AudioToRemove != null) {
                removeSingleAudioFromCache(AudioToRemove.audio, audiosMap, audioID);
            }

        } else {
            // With an empty record and an empty manager, the whole audio cache is cleared instead.
            if (audiosMap.size() > 0) {
                removeSingleAudioFromCache(audiosMap.get(audioID), audiosMap, audioID);
            } else
                deleteAllAudios();
            return;
        }

    }

    /**
     * Returns without change when there is no record, no entry for the challenge, or no name for
     * the audio.
     */
    public void deleteChallengeAudio(int challengeId, int audioId) {
        HashMap<Integer, HashMap<Integer, String>> audiosMap = SPManager.getChallengeAudiosHashMap(context, CHALLENGE_AUDIOS_CACHE);
        if (audiosMap == null) {
            return;
        }
        HashMap<Integer, String> audios = audiosMap.get(challengeId);
        if (audios == null) {
            return;
        }

        String fileName = audios.get(audioId);
        if (fileName == null || fileName.isEmpty()) {
            return;
        }

        removeChallengeAudioFromCache(fileName, audiosMap, audios, audioId, challengeId);
    }

    /**
     * Deletes the files of every audio of the challenge and empties its inner map. The challenge
     * ID stays in the record, mapped to an empty map.
     */
    public void deleteAllChallengeAudios(int challengeId) {

        HashMap<Integer, HashMap<Integer, String>> audiosMap = SPManager.getChallengeAudiosHashMap(context, CHALLENGE_AUDIOS_CACHE);
        if (audiosMap == null) {
            return;
        }
        HashMap<Integer, String> audios = audiosMap.get(challengeId);
        if (audios == null) {
            return;
        }

        Iterator<Map.Entry<Integer, String>> iterator = audios.entrySet().iterator();
        ArrayList<Integer> integerArrayList = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> pair = iterator.next();
            Integer audioID = pair.getKey();

            // Same value as pair.getValue(), looked up again by key.
            String fileName = audios.get(audioID);
            deleteAllFileParts(SPM.getFileName(fileName));
            integerArrayList.add(audioID);
            // Removing through the iterator avoids the ConcurrentModificationException that
            // audios.remove would cause inside this loop.
            iterator.remove();
        }

        if (integerArrayList.size() > 0) {
            for (Integer audioId : integerArrayList) {
                audios.remove(audioId);
            }
        }

        audiosMap.put(challengeId, audios);
        String audiosStringHashMap = new Gson().toJson(audiosMap);
        SPM.setStringValue(context, CHALLENGE_AUDIOS_CACHE, audiosStringHashMap);
    }

    private void removeChallengeAudioFromCache(String audioName, HashMap<Integer, HashMap<Integer, String>> audiosMap, HashMap<Integer, String> audios, int audioId, int challengeId) {

        if (audioName == null || audioName.isEmpty()) {
            return;
        }

        deleteAllFileParts(SPM.getFileName(audioName));
        audios.remove(audioId);

        // Puts back the same inner map that was just changed, then writes the whole outer map as
        // JSON.
        audiosMap.put(challengeId, audios);
        String audiosStringHashMap = new Gson().toJson(audiosMap);
        SPM.setStringValue(context, CHALLENGE_AUDIOS_CACHE, audiosStringHashMap);
    }

    /**
     * Deletes the files and drops the audio's entry only when a non-empty name is given.
     */
    private void removeSingleAudioFromCache(String audioName, HashMap<Integer, String> audiosMap, int audioID) {
        if (audioName == null || audioName.isEmpty()) {
            return;
        }
        deleteAllFileParts(SPM.getFileName(audioName));
        updateSingleAudioCache(audiosMap, audioID);
    }

    /**
     * Always writes to AUDIOS_CACHE, whichever key the map was read from.
     */
    private void updateSingleAudioCache(HashMap<Integer, String> audiosMap, int audioID) {
        audiosMap.remove(audioID);

        String audiosStringHashMap = new Gson().toJson(audiosMap);
        SPM.setStringValue(context, AUDIOS_CACHE, audiosStringHashMap);
    }

    // Deletes every file in the LRU cache folder whose name contains the given name
    private void deleteAllFileParts(String name) {
        File cacheFolder = SPM.getLruCacheFile(context);
        // java.io.File gives length() no defined meaning for a directory; a result of 0 here ends
        // the call before listing.
        long cacheFolderSize = cacheFolder.length();
        if (cacheFolderSize == 0) {
            return;
        }

        File[] filesInFolders = cacheFolder.listFiles();

        for (File fileInsideCache : filesInFolders) {
            File fileToCheckAndDelete = new File(cacheFolder.getPath() + File.separator + fileInsideCache.getName());

            // A plain substring match, so the name "track1" also matches and deletes
            // "track10.mp3".
            if (fileToCheckAndDelete.getName().contains(name)) {
                fileToCheckAndDelete.delete();
            }
        }
    }

    /**
     * Cuts at the last dot, so "song.v2.mp3" gives "song.v2". A name without a dot makes
     * lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
     */
    private String getStringWithoutExtension(String name) {
        int position = name.lastIndexOf(".");
        return name.substring(0, position);
    }

    /**
     * Logs each entry name in the LRU folder at debug level.
     */
    public void printAudiosCache() {
        File cacheFolder = SPM.getLruCacheFile(context);
        for (File fileInsideCache : cacheFolder.listFiles()) {
            Timber.d("get all audios on cache: " + fileInsideCache.getName());
        }
    }

    /**
     * Logs each entry of the audio folder's parent, with a flag showing whether it is a directory.
     */
    public void printVideosCache() {
        File cacheFolder = new File(SPM.getLruCacheFile(context).getParent());
        for (File fileInsideCache : cacheFolder.listFiles()) {
            Timber.d("TimberLog printVideosCache: " + fileInsideCache.getName() + " isDirectory: " + fileInsideCache.isDirectory());
        }
    }

    /**
     * Logs each audio ID with its file name.
     */
    private void print(HashMap<Integer, String> currentAudios) {
        for (Map.Entry<Integer, String> currentAudio : currentAudios.entrySet()) {
            String audioName = currentAudio.getValue();
            Integer audioID = currentAudio.getKey();
            Timber.d("DEBUG_AUDIO TimberLog print: key: " + audioID + " value. " + audioName);
        }
    }

    /**
     * Logs the folder's name array, then the path and name of each entry.
     */
    private void testcache(String tag) {
        File cacheFolder = SPM.getLruCacheFile(context);
        Timber.d("TimberLog testcache: " + cacheFolder.list().toString());
        for (File fileInsideCache : cacheFolder.listFiles()) {
            Timber.d("TimberLog testcache: " + fileInsideCache.getPath() + " " + fileInsideCache.getName());
        }
    }
}

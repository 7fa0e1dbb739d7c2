/*
 * MediaCache manages cached media files in the LRU cache directory that SPM provides, and the Gson
 * JSON maps that link audio ids to resource references. AUDIOS_CACHE holds a flat audio id to
 * reference map. CHALLENGE_AUDIOS_CACHE holds a nested map from challenge id to audio id to
 * reference. Save methods read the stored map, change one entry and write the whole JSON back with
 * SPM.setStringValue. Delete methods first remove every file whose name contains the file name
 * derived from a reference, then rewrite the map so it matches the directory.
 */
package com.allalio.goliazapp.settings.model;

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

    private Context context;
    /**
     * Passed as the last argument to every SPM.getFileFromStorage call in this class.
     */
    private static final boolean FROM_LRU = true;

    /**
     * These are the keys under which the JSON reference maps are stored; the cacheName and type
     * parameters choose among them.
     */
    public static final String AUDIOS_CACHE = "PREFERENCE_CACHED_AUDIOS";
    public static final String CHALLENGE_AUDIOS_CACHE = "PREFERENCE_CACHED_CHALLENGE_AUDIOS";
    public static final String SUPERSET_AUDIOS_CACHE = "PREFERENCE_CACHED_SUPERSET_AUDIOS";

    public MediaCache(Context context) {
        this.context = context;
    }


    /**
     * The whole LRU directory is emptied. Both audio reference maps are dropped only when
     * listFiles returns a listing, so an unreadable directory leaves the maps in place.
     */
    public void deleteAllAudios() {
        File lruDir = SPM.getLruCacheFile(context);
        File[] filesList = lruDir.listFiles();
        if (filesList != null) {
            for (File f : filesList) {
                // The path is rebuilt from the directory path and the entry's name, so it points
                // at the same file as f.
                File newFile = new File(lruDir.getPath() + File.separator + f.getName());
                newFile.delete();
            }
            SPM.removeBy(context, MediaCache.AUDIOS_CACHE);
            SPM.removeBy(context, MediaCache.CHALLENGE_AUDIOS_CACHE);
        }
    }

    /**
     * Deletes all cached audios of a challenge
     */
    public void deleteAllChallengeAudios(int challengeId) {
        HashMap<Integer, HashMap<Integer,String>> challengeAudio = SPManager.getChallengeAudiosHashMap(context, MediaCache.CHALLENGE_AUDIOS_CACHE);
        if(challengeAudio == null) {
            return;
        }
        HashMap<Integer, String> supersetAudio = challengeAudio.get(challengeId);
        if(supersetAudio == null) {
            return;
        }
        // Each reference in the challenge's map is turned into a file name, and every cached part
        // of that file is deleted.
        Iterator<Map.Entry<Integer,String>> iterator = supersetAudio.entrySet().iterator();
        ArrayList<Object> audiosToRemove = new ArrayList();

        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            Object key = entry.getKey();
            String currentAudio = supersetAudio.get(key);
            String fileName = SPM.getFileName(currentAudio);
            deleteAllFileParts(fileName);
            audiosToRemove.add(key);
            // Entries are removed through the iterator. Calling supersetAudio.remove inside this
            // loop would throw ConcurrentModificationException.
            iterator.remove();
        }
        if(audiosToRemove.size() > 0) {
            for (Object audioRef : audiosToRemove) {
                supersetAudio.remove(audioRef);
            }
        }
        // The emptied inner map stays under challengeId, so the challenge is written back with an
        // empty map rather than dropped.
        String json = new Gson().toJson(challengeAudio);
        SPM.setStringValue(context, MediaCache.CHALLENGE_AUDIOS_CACHE, json);
    }

    public void printAudiosCache() {
        File lruDir = SPM.getLruCacheFile(context);
        File[] filesList = lruDir.listFiles();
        for (File file : filesList) {
            Timber.d("get all audios on cache: " + file.getName());
        }
    }

    public void printVideosCache() {
        // Videos are the files in the parent of the LRU directory.
        File file =  new File(SPM.getLruCacheFile(context).getParent());
        File[] files = file.listFiles();
        for (File f:files) {
            Timber.d("TimberLog printVideosCache: " + f.getName() + " isDirectory: " + f.isDirectory()  );
        }
    }

    public void deleteAllVideos() {
        File file =  new File(SPM.getLruCacheFile(context).getParent());
        File[] files = file.listFiles();
        if (files != null) {
            for (File f:files) {
                // Only plain files are deleted, so the LRU audio directory and any other
                // subdirectory survive.
                if (!f.isDirectory()) {
                    f.delete();
                }
            }
        }

    }

    public void deleteAudioInStorage(String audioName) {
        SPM.FileData fileData = SPM.getFileFromStorage(context, audioName, FROM_LRU);
        if(fileData!=null) {
            fileData.file.delete();
        }
    }

    /**
     * There are three cases. If AudioExoManager holds values, the Audio found with the audiosCache
     * argument supplies the reference. Otherwise a non-empty stored AUDIOS_CACHE map supplies the
     * reference for audioId. Otherwise every cached audio is deleted.
     */
    public void deleteTargetAudio(int audioId, String audiosCache) {
        AudioExoManager audioExoManager = DataManager.getManager(AudioExoManager.class);
        HashMap<Integer, String> audios = SPManager.getIntegerStringHashMap(context, AUDIOS_CACHE);

        if(audioExoManager.getValues().size() > 0) {
            final Audio audio = audioExoManager.getAudioBy(audiosCache).checkAndGetAudio();
            if(audio!= null) {
                removeSingleAudioFromCache(audio.getAudio(), audios, audioId);
            }
        }
        else if(audios != null && audios.size() > 0) {
            // With stored {5:"x/a.mp3"} and audioId 5, the parts of a.mp3's file name are deleted
            // and key 5 is removed. An absent audioId gives null, and nothing changes.
            removeSingleAudioFromCache(audios.get(audioId), audios, audioId);
        }
        else {
            deleteAllAudios();
        }
    }

    /**
     * Deletes a single audio of a challenge
     */
    public void deleteChallengeAudio(int challengeId, int audioId) {
        HashMap<Integer, HashMap<Integer,String>> challengeAudios = SPManager.getChallengeAudiosHashMap(context, MediaCache.CHALLENGE_AUDIOS_CACHE);
        if(challengeAudios == null) {
            return;
        }
        HashMap<Integer, String> audios = challengeAudios.get(challengeId);
        if(audios == null) {
            return;
        }

        String audioRef = audios.get(audioId);
        if(audioRef == null || audioRef.isEmpty()) {
            return;
        }
        removeChallengeAudioFromCache(audioRef, challengeAudios, audios, audioId, challengeId);
    }



    /**
     * An existing reference for audioId is overwritten. For example, stored {1:"a"} plus
     * save(2,"b") becomes {"1":"a","2":"b"}, because Gson writes map keys as JSON strings.
     */
    public void saveAudioReferenceToCache(int audioId, String audiosRef, String cacheName) {
        HashMap<Integer, String> audios = SPManager.getIntegerStringHashMap(context, cacheName);
        if(audios == null) {
            audios = new HashMap<>();
        }
        audios.put(audioId, audiosRef);
        String json = new Gson().toJson(audios);
        SPM.setStringValue(context, cacheName, json);
    }

    public void saveChallengeAudioReferenceToCache(int challengeId, int audioId, String audiosRef, String cacheName) {
        HashMap<Integer, HashMap<Integer,String>> challengeAudio = SPManager.getChallengeAudiosHashMap(context, cacheName);
        if(challengeAudio == null) {
            challengeAudio = new HashMap<>();}
        // The audio is added to the challenge's existing map, or to a new one if none is stored.
        HashMap<Integer, String> audios = challengeAudio.get(challengeId);
        if(audios == null) {
            audios = new HashMap<>();
        }
        audios.put(audioId, audiosRef);

        // Storing the inner map again is needed when it was just created. For an existing map it
        // is the same object.
        challengeAudio.put(challengeId,audios);
        String json = new Gson().toJson(challengeAudio);
        SPM.setStringValue(context, cacheName, json);
    }

    public SPM.FileData getFileFromStorage(String audioUrl) {
        return SPM.getFileFromStorage(context, audioUrl, FROM_LRU);
    }

    /**
     * Returns false for a null or empty URL without touching storage. Otherwise it returns true
     * only when SPM returns file data whose exists() is true.
     */
    public boolean hasAudioInStorage(String audioUrl) {
        if(audioUrl == null) return false;
        else if(audioUrl.isEmpty()) return false;

        boolean found = false;
        SPM.FileData fileData = SPM.getFileFromStorage(context, audioUrl, FROM_LRU);

        if(fileData!=null) {
            found = fileData.exists();
        }
        return found;
    }

    /**
     * exerciseId is the key of the reference in the audios map. Files are deleted before the map
     * is rewritten.
     */
    private void removeSingleAudioFromCache(String audioRef, HashMap<Integer, String> audios, int exerciseId) {
        if(audioRef == null || audioRef.isEmpty()) {
            return;
        }
        String fileName = SPM.getFileName(audioRef);
        deleteAllFileParts(fileName);
        updateSingleAudioCache(audios, exerciseId);
    }

    /**
     * Always writes to AUDIOS_CACHE, whichever map the caller loaded.
     */
    private void updateSingleAudioCache(HashMap<Integer, String> audios, int exerciseId) {
        audios.remove(exerciseId);
        //update cache
        String json = new Gson().toJson(audios);
        SPM.setStringValue(context, AUDIOS_CACHE, json);
    }

    private void removeChallengeAudioFromCache(String audioRef, HashMap<Integer, HashMap<Integer,String>> challengeAudio
            , HashMap<Integer, String> audios, int exerciseId, int challengeId) {
        if(audioRef == null || audioRef.isEmpty()) {
            return;
        }

        String fileName = SPM.getFileName(audioRef);

        deleteAllFileParts(fileName);
        //update cache
        audios.remove(exerciseId);
        // This stores again the same inner map already held by challengeAudio. Then the whole
        // outer map is serialized under CHALLENGE_AUDIOS_CACHE.
        challengeAudio.put(challengeId, audios);
        String json = new Gson().toJson(challengeAudio);
        SPM.setStringValue(context, MediaCache.CHALLENGE_AUDIOS_CACHE, json);
    }

    /**
     * Keeps, in input order, each object whose id has a reference in the map stored under type and
     * whose cached file exists. A missing map gives an empty list.
     */
    public ArrayList<Media> getAudiosFromCache(ArrayList<Media> objects, String type) {
        ArrayList returnList = new ArrayList();
        HashMap<Integer, String> audios = SPManager.getIntegerStringHashMap(context, type);
        if(audios == null )
            return returnList;
        for (Media object : objects) {
            // The long id is cast to int so the boxed key is an Integer. A boxed Long never equals
            // an Integer key, so the lookup would always miss.
            String audioRef = audios.get((int) object.getId());
            if(audioRef == null)
                continue;
            SPM.FileData fileData = SPM.getFileFromStorage(context, audioRef, FROM_LRU);
            if (fileData!= null && fileData.file != null) {
                if(fileData.file.exists()) {
                    returnList.add(object);
                }
            }
        }
        return returnList;
    }

    /**
     * Matching is by substring. Every file whose name contains fileName is deleted, including its
     * cached parts and any unrelated name that happens to contain it.
     */
    private void deleteAllFileParts(String fileName) {
        File lruDir = SPM.getLruCacheFile(context);
        if (lruDir.length() == 0) return;
        File[] filesList = lruDir.listFiles();

        for (File f:filesList) {
            File newFile = new File(lruDir.getPath() + File.separator + f.getName());
            if (newFile.getName().contains(fileName)) {
                newFile.delete();

            }
        }
    }

    /**
     * Debug helper that logs the path and name of each entry in the LRU directory.
     */
    private void testcache(String name) {
        File lruDir = SPM.getLruCacheFile(context);
        Timber.d("TimberLog testcache: "+lruDir.list().toString());
        File[] filesList = lruDir.listFiles();
        for (File f:filesList) {
            Timber.d("TimberLog testcache: "+f.getPath() + " " + f.getName());
        }
    }

    /**
     * Debug helper that logs each key and reference of an audio map.
     */
    private void print(HashMap<Integer, String> exerciseIdstringHashMap) {
        for (Map.Entry<Integer, String> entry : exerciseIdstringHashMap.entrySet()) {
            String value = entry.getValue();
            Timber.d("DEBUG_AUDIO TimberLog print: key: " + entry.getKey() + " value. " + value);
        }
    }

    /**
     * Keeps the text before the last dot, so "a.b.mp3" gives "a.b". A name with no dot makes
     * substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    private String getStringWithoutExtension(String fileName) {
        return fileName.substring(0, fileName.lastIndexOf("."));
    }
}

/*
 * Turns AudioExo records into BaseItem rows for the weight audio list, sorted with
 * getNameComparator. Without a subscription, free audios come first, then a single premium marker
 * item, then the locked audios, with each group sorted on its own. With a subscription, all audios
 * form one sorted list and no marker is added.
 */
package com.allalio.goliazapp.activities.weights.audios.list.mapper;

import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.base.Photo;
import com.allalio.goliazapp.premium.premiumlist.mapper.BaseItemMapper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class WeightAudioExoBaseItemMapper extends BaseItemMapper {

    public static LinkedList<BaseItem> mapWeightAudiosToBaseItem(boolean subscription, ArrayList<AudioExo> audios) {
        LinkedList<BaseItem> baseItems = new LinkedList<>();
        Collections.sort(baseItems, getNameComparator());

        // The premium item is added even when every audio is free or the list is empty, so an
        // empty input still yields one row here.
        if (!subscription) {
            ArrayList<BaseItem> freeBaseItems = new ArrayList<>();
            ArrayList<BaseItem> premiumBaseItems = new ArrayList<>();
            for (int i = 0; i < audios.size(); i++) {
                AudioExo audio = audios.get(i);
                BaseItem baseItem = audioExoToBaseItem(audio);
                if (audio.isFree()) {
                    freeBaseItems.add(baseItem);
                } else {
                    premiumBaseItems.add(baseItem);
                }
            }
            Collections.sort(freeBaseItems, getNameComparator());
            Collections.sort(premiumBaseItems, getNameComparator());

            baseItems.addAll(freeBaseItems);
            baseItems.add(getPremiumItem());
            baseItems.addAll(premiumBaseItems);
        } else {
            for (AudioExo audioExo : audios) {
                baseItems.add(audioExoToBaseItem(audioExo));
            }
            Collections.sort(baseItems, getNameComparator());
        }

        return baseItems;
    }


    private static BaseItem audioExoToBaseItem(AudioExo audio) {
        BaseItem baseItem = new BaseItem();
        baseItem.setTitle(audio.getAudioName());
        baseItem.setId(audio.getId());
        // Every audio row is marked non-premium whatever its isFree value, and the lock state
        // travels through setFree instead.
        baseItem.setPremium(false);
        baseItem.setType(4);
        // Images are optional and without them no photo is set; only the thumb URL is used.
        if (audio.getImages() != null) {
            String mediaUrl = audio.getImages().getThumb();
            baseItem.setPhoto(new Photo(mediaUrl, 0, 0, 0));
        }
        baseItem.setNew(audio.isNew());
        baseItem.setFree(audio.isFree());

        String rankLabel = audio.getRankLabel();
        // A null rank label leaves the BaseItem's own default untouched.
        if (rankLabel != null) {
            baseItem.setRankLabel(rankLabel);
        }

        return baseItem;
    }
}

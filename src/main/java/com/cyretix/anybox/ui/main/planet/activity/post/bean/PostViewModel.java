/*
 * Tracks which transfer files the user has picked for a post, in four static concurrent maps keyed
 * by the file's hash string, one map per media category constant. Because the maps and the running
 * count are static, every PostViewModel instance sees and changes the same selection. Callers add,
 * remove or query by category. Each public add or remove ends by calling postSelectCount, which
 * refreshes the cached count that getItemCount returns. getSelectInfoList and getKeys read a
 * category's map back out.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.bean;

import androidx.lifecycle.ViewModel;

import com.cyretix.anybox.bean.ContentInfo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PostViewModel extends ViewModel {
    /**
     * These category codes are passed as the type argument everywhere below. A code outside 1 to 5
     * matches no case.
     */
    public static final int TYPE_Image_Private = 1;
    public static final int TYPE_Video_Private = 2;
    public static final int TYPE_Image_Public = 3;
    public static final int TYPE_Video_Public = 4;
    public static final int TYPE_Other = 5;


    /**
     * Maps 1 to 4 hold the picked files for categories 1 to 4 in that order. Map 5 holds
     * ContentInfo values rather than TransferFileUrlInfo.
     */
    public static final ConcurrentHashMap<String, TransferFileUrlInfo> mSelectTransferFileList1 = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, TransferFileUrlInfo> mSelectTransferFileList2 = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, TransferFileUrlInfo> mSelectTransferFileList3 = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, TransferFileUrlInfo> mSelectTransferFileList4 = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, ContentInfo> mSelectTransferFileList5 = new ConcurrentHashMap<>();

    /**
     * Static cache of the last computed count, shared by all instances. It changes only in
     * postSelectCount.
     */
    private static int itemCount = 0;

    /**
     * Recomputes itemCount from the current map sizes, and both private categories share one
     * total. With 3 private images and 2 private videos, type 1 or type 2 gives 5. TYPE_Other sums
     * all four maps, and an unknown type leaves the previous count in place.
     */
    public void postSelectCount(int type) {
        switch (type) {
            case TYPE_Image_Private:
            case TYPE_Video_Private:
                itemCount = mSelectTransferFileList1.size() + mSelectTransferFileList2.size();
                break;
            case TYPE_Image_Public:
                itemCount = mSelectTransferFileList3.size();
                break;
            case TYPE_Video_Public:
                itemCount = mSelectTransferFileList4.size();
                break;
            case TYPE_Other:
                itemCount = mSelectTransferFileList1.size() + mSelectTransferFileList2.size() + mSelectTransferFileList3.size() + mSelectTransferFileList4.size();
                break;
        }
    }

    public int getItemCount() {
        return itemCount;
    }


    /**
     * Builds a new list from the chosen map's values, so adding to or clearing the result leaves
     * the selection unchanged. ConcurrentHashMap iteration order is unspecified, so the order need
     * not match the order of selection. TYPE_Other and unknown types give an empty list.
     */
    public ArrayList<TransferFileUrlInfo> getSelectInfoList(int type) {
        ArrayList<TransferFileUrlInfo> infos = new ArrayList<>();
        switch (type) {
            case TYPE_Image_Private:
                infos.addAll(mSelectTransferFileList1.values());
                break;
            case TYPE_Video_Private:
                infos.addAll(mSelectTransferFileList2.values());
                break;
            case TYPE_Image_Public:
                infos.addAll(mSelectTransferFileList3.values());
                break;
            case TYPE_Video_Public:
                infos.addAll(mSelectTransferFileList4.values());
                break;
        }

        return infos;
    }


    /**
     * Adds every entry, then recounts once for the given type instead of after each entry. A null
     * list throws NullPointerException.
     */
    public void addSelectInfos(ArrayList<TransferFileUrlInfo> infos, int type) {
        for (int i = 0; i < infos.size(); i++) {
            add(infos.get(i), type);
        }
        postSelectCount(type);
    }

    /**
     * Null entries are skipped. The key is String.valueOf of the hash, so a null hash becomes the
     * key "null" and two such files collapse into one entry.
     */
    private void add(TransferFileUrlInfo info, int type) {
        if (info == null) return;
        String key = String.valueOf(info.getHash());
        switch (type) {
            case TYPE_Image_Private:
                addListMap(mSelectTransferFileList1, key, info);
                break;
            case TYPE_Video_Private:
                addListMap(mSelectTransferFileList2, key, info);
                break;
            case TYPE_Image_Public:
                addListMap(mSelectTransferFileList3, key, info);
                break;
            case TYPE_Video_Public:
                addListMap(mSelectTransferFileList4, key, info);
                break;
        }

    }

    private void addListMap1(ConcurrentHashMap<String, ContentInfo> list, String key, ContentInfo value) {
        if (list.containsKey(key)) {
            list.replace(key, value);
        } else {
            list.put(key, value);
        }

    }

    /**
     * Either branch leaves key mapped to value. A file whose hash is already present therefore
     * replaces the older entry instead of adding a second one.
     */
    private void addListMap(ConcurrentHashMap<String, TransferFileUrlInfo> list, String key, TransferFileUrlInfo value) {
        if (list.containsKey(key)) {
            list.replace(key, value);
        } else {
            list.put(key, value);
        }

    }

    /**
     * Reports whether a hash key is selected in the category; unknown types give false.
     */
    public boolean getKey(String key, int type) {
        switch (type) {
            case TYPE_Image_Private:
                return mSelectTransferFileList1.containsKey(key);
            case TYPE_Video_Private:
                return mSelectTransferFileList2.containsKey(key);
            case TYPE_Image_Public:
                return mSelectTransferFileList3.containsKey(key);
            case TYPE_Video_Public:
                return mSelectTransferFileList4.containsKey(key);
        }
        return false;
    }

    /**
     * For TYPE_Image_Private with a non-empty map, replaces the selection with infos. The nested
     * addSelectInfos already recounts, and the final call recounts again for the passed type.
     */
    public void removeSelectInfos(ArrayList<TransferFileUrlInfo> infos, int type) {
        switch (type) {
            case TYPE_Image_Private:
                ConcurrentHashMap<String, TransferFileUrlInfo> map = mSelectTransferFileList1;
                if (map != null && map.size() > 0) {
                    map.clear();
                    addSelectInfos(infos, TYPE_Image_Private);
                }
                break;

        }
        postSelectCount(type);
    }

    /**
     * Clears one category's map and recounts. TYPE_Other or an unknown type clears nothing but
     * still refreshes the count.
     */
    public void removeAll(int type) {
        switch (type) {
            case TYPE_Image_Private:
                mSelectTransferFileList1.clear();
                break;
            case TYPE_Video_Private:
                mSelectTransferFileList2.clear();
                break;
            case TYPE_Image_Public:
                mSelectTransferFileList3.clear();
                break;
            case TYPE_Video_Public:
                mSelectTransferFileList4.clear();
                break;
        }
        postSelectCount(type);
    }

    /**
     * A null info changes nothing, yet the count is still recomputed.
     */
    public void removeSelectInfo(TransferFileUrlInfo info, int type) {
        if (info != null) {
            remove(info, type);
        }
        postSelectCount(type);
    }

    public void removeSelectInfo(int position, int type) {
        switch (type) {
            case TYPE_Image_Private:
                ConcurrentHashMap<String, TransferFileUrlInfo> map1 = mSelectTransferFileList1;
                if (map1 != null && map1.size() > position + 1) {
                    remove(position, type);
                }
                break;
            case TYPE_Video_Private:
                ConcurrentHashMap<String, TransferFileUrlInfo> map2 = mSelectTransferFileList2;
                if (map2 != null && map2.size() > position + 1) {
                    remove(position, type);
                }
                break;
            case TYPE_Image_Public:
                ConcurrentHashMap<String, TransferFileUrlInfo> map3 = mSelectTransferFileList3;
                if (map3 != null && map3.size() > position + 1) {
                    remove(position, type);
                }
                break;
            case TYPE_Video_Public:
                ConcurrentHashMap<String, TransferFileUrlInfo> map4 = mSelectTransferFileList4;
                if (map4 != null && map4.size() > position + 1) {
                    remove(position, type);
                }
                break;
        }
        postSelectCount(type);
    }

    private void remove(int position, int type) {
    }

    /**
     * Looks up the entry by the info's current hash. If setHash changed the hash after the file
     * was added, the old entry stays in the map.
     */
    private void remove(TransferFileUrlInfo info, int type) {
        if (info == null) return;
        switch (type) {
            case TYPE_Image_Private:
                mSelectTransferFileList1.remove(String.valueOf(info.getHash()));
                break;
            case TYPE_Video_Private:
                mSelectTransferFileList2.remove(String.valueOf(info.getHash()));
                break;
            case TYPE_Image_Public:
                mSelectTransferFileList3.remove(String.valueOf(info.getHash()));
                break;
            case TYPE_Video_Public:
                mSelectTransferFileList4.remove(String.valueOf(info.getHash()));
                break;
        }
    }

    /**
     * Removes by a ready-made key, such as one taken from getKeys, so no full info object is
     * needed.
     */
    public void removeByKey(String key, int type) {
        switch (type) {
            case TYPE_Image_Private:
                mSelectTransferFileList1.remove(key);
                break;
            case TYPE_Video_Private:
                mSelectTransferFileList2.remove(key);
                break;
            case TYPE_Image_Public:
                mSelectTransferFileList3.remove(key);
                break;
            case TYPE_Video_Public:
                mSelectTransferFileList4.remove(key);
                break;
        }
        postSelectCount(type);
    }


    private TransferFileUrlInfo getInfoForType(Map<String, TransferFileUrlInfo> map, String key) {
        return map.get(key);
    }

    /**
     * Returns the map's live key view. Later adds and removes show through it, and removing a key
     * from the view removes that selection. TYPE_Other and unknown types give null.
     */
    public Set<String> getKeys(int type) {
        switch (type) {
            case TYPE_Image_Private:
                return ((AbstractMap<String, TransferFileUrlInfo>) mSelectTransferFileList1).keySet();
            case TYPE_Video_Private:
                return ((AbstractMap<String, TransferFileUrlInfo>) mSelectTransferFileList2).keySet();
            case TYPE_Image_Public:
                return ((AbstractMap<String, TransferFileUrlInfo>) mSelectTransferFileList3).keySet();
            case TYPE_Video_Public:
                return ((AbstractMap<String, TransferFileUrlInfo>) mSelectTransferFileList4).keySet();
        }
        return null;
    }


}

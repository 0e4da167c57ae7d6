/*
 * Caches the tag list in the TagInfo table through one shared instance and translates between tag
 * codes, names and TagInfo objects. The name and code lookups load every tag with a non-empty code
 * once through queryTagInfo and then scan that list in memory. tagInfos instead runs one query per
 * requested tag.
 */
package com.cyretix.anybox.db.helper;

import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.TagInfoDao;
import com.cyretix.anybox.db.model.TagInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Description: 处理标签信息的增删改查操作
 *
 */
public class TagHelper {

    private TagInfoDao mTagInfoDao;

    private static TagHelper mInstance;

    private TagHelper() {
    }

    public static TagHelper getInstance() {
        if (null == mInstance) {
            synchronized (TagHelper.class) {
                mInstance = new TagHelper();
                mInstance.mTagInfoDao = MyApplication.mDaoSession.getTagInfoDao();
            }
        }
        return mInstance;
    }


    /**
     * 插入标签信息
     */
    public void insertTagInfo(TagInfo tagInfo) {
        mTagInfoDao.insert(tagInfo);
    }

    /**
     * 清空后批量插入标签信息
     */
    public void insertTxTagInfo(ArrayList<TagInfo> tagInfos) {
        // Replaces the whole table with the given list; the delete runs on its own, before the
        // insert transaction.
        mTagInfoDao.deleteAll();
        mTagInfoDao.insertInTx(tagInfos);
    }

    /**
     * 批量更新标签信息
     */
    public void updateTxTagInfo(ArrayList<TagInfo> tagInfos) {
        mTagInfoDao.updateInTx(tagInfos);
    }

    /**
     * 按code逐个查找标签
     */
    public List<TagInfo> tagInfos(List<TagInfo> requestedTags){
        List<TagInfo> tagInfos=new ArrayList<>();
        for (TagInfo requestedTag : requestedTags) {
            QueryBuilder qb = mTagInfoDao.queryBuilder();
            qb.where(TagInfoDao.Properties.Code.eq(requestedTag.getCode()));
            // unique() gives null when no stored tag has this code, and that null is still added,
            // so the result matches the input in length and order; duplicate codes make it throw.
            TagInfo tagInfo = (TagInfo) qb.unique();
            tagInfos.add(tagInfo);
        }
        return tagInfos;
    }

    /**
     * 根据标签code查找标签名称
     *
     * @return List<String>
     */
    public List<String> getTagNames(List<String> tagCodes) {
        List<String> listName = new ArrayList<>();
        try {
            List<TagInfo> tagInfos = queryTagInfo();
            for (String tagCode : tagCodes) {
                for (TagInfo tagInfo : tagInfos) {
                    // Only the first match for each code is taken, and a code with no match adds
                    // nothing, so names may not line up with codes by index. For example, codes
                    // [a, x, b] with tags a=Work and b=Home give [Work, Home].
                    if (tagInfo.getCode() != null && !tagInfo.getCode().equals("")&&tagCode.equals(tagInfo.getCode())){
                        listName.add(tagInfo.getName());
                        break;
                    }
                }
            }
        }catch (Exception e){
            // Any failure, such as a null entry in the input, is only printed, and the names
            // gathered so far are returned.
            e.printStackTrace();
        }
        return listName;
    }

    /**
     * 根据标签名称查找标签code
     *
     * @return List<String>
     */
    public List<String> getTagByNames(List<String> tagNames) {
        List<String> listCode = new ArrayList<>();
        try {
            List<TagInfo> tagInfos = queryTagInfo();
            for (String tagName : tagNames) {
                for (TagInfo tagInfo : tagInfos) {
                    // Works like getTagNames in reverse: unknown names are skipped, and a tag with
                    // an empty name never matches.
                    if (tagInfo.getName() != null && !tagInfo.getName().equals("")&&tagName.equals(tagInfo.getName())){
                        listCode.add(tagInfo.getCode());
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return listCode;
    }

    /**
     * 取出标签列表的code
     *
     * @return List<String>
     */
    public List<String> getTagByTagInfoList(List<TagInfo> tagInfos) {
        List<String> listCode = new ArrayList<>();
        try {
            for (TagInfo tagInfo : tagInfos) {
                // Null codes are copied through unchanged; a null list is caught below and yields
                // an empty result.
                listCode.add(tagInfo.getCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return listCode;
    }
    /**
     * 查询所有标签
     */
    public ArrayList<TagInfo> queryTagInfo() {
        QueryBuilder qb = mTagInfoDao.queryBuilder();
        // Tags whose code is empty or null are left out, so they never take part in the lookups
        // above.
        qb.where(TagInfoDao.Properties.Code.notEq(""));
        return (ArrayList) qb.list();
    }


    /**
     * 删除所有标签信息记录
     */
    public void deleteTagInfo() {
        mTagInfoDao.deleteAll();
    }

    /**
     * 修改标签信息
     */
    public void updateTagInfo(TagInfo tagInfo) {
        mTagInfoDao.update(tagInfo);
    }

    /**
     * 删除标签信息
     */
    public void deleteTagInfo(TagInfo tagInfo) {
        mTagInfoDao.delete(tagInfo);
    }

}

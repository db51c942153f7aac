/*
 * Process-wide holder for the known group ids and GroupInfo objects. GroupManager reads the id
 * list to decide whether a match succeeded and to pick the group to join. Lookups scan the stored
 * list by mGroupId.
 */
package com.baidu.navisdk.fellow.group;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoModel {
    private static GroupInfoModel mInstance = null;
    private ArrayList<GroupInfo> mGroupInfoList = new ArrayList<GroupInfo>();
    private ArrayList<Long> mGroupIdList = new ArrayList<Long>();

    private GroupInfoModel() {

    }

    /**
     * Creates the single instance lazily on the first call; every later call returns that same
     * object.
     */
    public static GroupInfoModel getInstance() {
        if (mInstance == null) {
            mInstance = new GroupInfoModel();
        }

        return mInstance;
    }

    public void setGroupInfoList(ArrayList<GroupInfo> groupInfoList) {
        // Stores the caller's list itself, so later changes the caller makes to it show up here,
        // and a null argument leaves getGroupInfoById returning null.
        mGroupInfoList = groupInfoList;
    }

    /**
     * 将群对象添加到群列表
     */
    public void addGroup(GroupInfo group) {
        mGroupInfoList.add(group);
    }

    public ArrayList<GroupInfo> getGroupInfoList() {
        return mGroupInfoList;
    }

    public void setGroupIdList(List<Long> groupIdList) {
        // Replaces the ids from earlier calls with the given ones.
        mGroupIdList.clear();
        mGroupIdList.addAll(groupIdList);
    }

    public ArrayList<Long> getGroupIdList() {
        return mGroupIdList;
    }

    /**
     * Linear scan that returns the first entry whose mGroupId matches, or null if none does. With
     * duplicate ids, the earlier entry wins.
     */
    public GroupInfo getGroupInfoById(long groupId) {
        if (mGroupInfoList == null || mGroupInfoList.size() == 0) {
            return null;
        }

        int size = mGroupInfoList.size();
        for (int i = 0; i < size; ++i) {
            if (mGroupInfoList.get(i).mGroupId == groupId) {
                return mGroupInfoList.get(i);
            }
        }

        return null;
    }
}

// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: a group (owner and members, kept by ImServer).
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.im.android.api.ImServer;

public class GroupInfo {
    private final long groupID;
    private final String groupName, groupDescription, owner;
    private final Set<String> members = new LinkedHashSet<>();

    public GroupInfo(long groupID, String groupName, String groupDescription, String owner) {
        this.groupID = groupID;
        this.groupName = groupName == null ? "" : groupName;
        this.groupDescription = groupDescription == null ? "" : groupDescription;
        this.owner = owner;
    }

    public long getGroupID() { return groupID; }
    public String getGroupName() { return groupName; }
    public String getGroupOwner() { return owner; }
    public MemberInfo getOwnerMemberInfo() { return new MemberInfo(ImServer.user(owner)); }

    public List<UserInfo> getGroupMembers() {
        synchronized (ImServer.class) {
            List<UserInfo> list = new ArrayList<>();
            for (String name : members) list.add(ImServer.user(name).copy());
            return list;
        }
    }

    /** Member user names; the live set, changed by ImServer under its lock. */
    public Set<String> memberNames() { return members; }

    public static class MemberInfo {
        private final UserInfo user;

        MemberInfo(UserInfo user) { this.user = user; }

        public long getUid() { return user == null ? 0 : user.getUserID(); }
    }
}

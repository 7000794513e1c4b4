/*
 * Body of getSupplierTeam. Its response object holds the team name, logo and homepage strings, the
 * two integer counts fx_team_num and follower_num, and the is_fans flag.
 */
package com.dornevik.wxd.common.share.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class TeamResponse extends BaseResponse {

    @SerializedName("response")
    public TeamInfo response;

    public static class TeamInfo {

        @SerializedName("team_name")
        public String teamName;

        @SerializedName("fx_team_num")
        public int fxTeamNum;

        @SerializedName("follower_num")
        public int followerNum;

        @SerializedName("logo")
        public String logo;

        @SerializedName("homepage")
        public String homepage;

        @SerializedName("is_fans")
        public boolean isFans;

    }
}

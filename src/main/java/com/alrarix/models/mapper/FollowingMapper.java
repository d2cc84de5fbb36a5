/*
 * Maps a FollowingList entry into a PlaylistVO with an embedded UserVO, while the reverse
 * direction just returns null. Counts pass through Util.getIntValue, and
 * PlaylistModelUtil.getTypePlaylist resolves the playlist type.
 */
package com.alrarix.models.mapper;

import com.alrarix.models.PlaylistVO;
import com.alrarix.models.UserVO;
import com.alrarix.models.util.PlaylistModelUtil;
import com.draralor.imk.model.FollowingList;
import com.draralor.imk.utils.Util;

import java.util.Arrays;

public class FollowingMapper extends Mapper<FollowingList, PlaylistVO> {
  @Override
  public PlaylistVO map(FollowingList value) {
    PlaylistVO pvo = new PlaylistVO();
    // The same source id feeds both the playlist id, as an int, and the user id below.
    pvo.setId(Util.getIntValue(value.getId()));
    UserVO uv = new UserVO();
    uv.setId(value.getId());
    uv.setFirstName(value.getUserFirstName());
    uv.setLastName(value.getUserLastName());
    uv.setUserPhoto(value.getUserPhoto());
    pvo.setUser(uv);
    pvo.setTitle(value.getTitle());
    pvo.setNumFollowers(Util.getIntValue(value.getNumFollowers()));
    pvo.setNumTracks(Util.getIntValue(value.getNumTracks()));
    // Covers stay unset when the source array is null; otherwise Arrays.asList wraps the array in
    // a fixed-size list.
    if (value.getCovers() != null )
      pvo.setCovers(Arrays.asList(value.getCovers()));
    pvo.setTotal_time(value.getTotalTime());
    pvo.setIsFollowing(value.isFollowing());
    pvo.setPlaylistType(PlaylistModelUtil.getTypePlaylist(value.getPlaylistType()));
    return pvo;
  }

  @Override
  public FollowingList reverseMap(PlaylistVO value) throws Exception {
    return null;
  }
}

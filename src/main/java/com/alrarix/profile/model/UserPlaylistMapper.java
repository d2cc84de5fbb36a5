/*
 * Converts a UserPlaylist reply item into a PlaylistVO with its owner, title, type, free flag and
 * covers. Only reverseMap fills an object.
 */
package com.alrarix.profile.model;

import com.alrarix.models.PlaylistVO;
import com.alrarix.models.UserVO;
import com.alrarix.models.mapper.Mapper;
import com.alrarix.models.util.PlaylistModelUtil;
import com.alrarix.utils.PlaylistUtils;

public class UserPlaylistMapper extends Mapper<PlaylistVO, UserPlaylist> {
    @Override
    public UserPlaylist map(PlaylistVO data) {
        return null;
    }

    @Override
    public PlaylistVO reverseMap(UserPlaylist userPlaylist) {
        PlaylistVO playlistVO = new PlaylistVO();
        // The id must be a decimal integer string. A null or non-numeric id makes parseInt throw
        // NumberFormatException.
        playlistVO.setId(Integer.parseInt(userPlaylist.getPlaylistId()));
        UserVO user = new UserVO();
        user.setId(userPlaylist.getUserId());
        user.setFirstName(userPlaylist.getUsername());
        playlistVO.setUser(user);
        playlistVO.setTitle(userPlaylist.getTitle());
        // The type is resolved once and feeds both the free flag and the stored type, so the two
        // always agree.
        int typePlaylist = PlaylistModelUtil.getTypePlaylist(userPlaylist.getPlaylistType());
        playlistVO.setIsPlaylistFree(PlaylistUtils.isPlaylistFree(typePlaylist));
        playlistVO.setPlaylistType(typePlaylist);
        playlistVO.setCovers(userPlaylist.getCovers());
        return playlistVO;
    }
}

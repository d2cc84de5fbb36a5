/*
 * Converts a playlist entity into a PlaylistVO, including a nested owner UserVO built from the
 * entity's flat user fields; the forward direction throws. The playlist type is normalised through
 * PlaylistModelUtil before the code decides whether the playlist is free. The cover list is filled
 * from the first non-empty source among the explicit covers, the path cover and the playlist cover
 * path. Track lists start out empty.
 */
package com.alrarix.models.mapper;

import com.alrarix.models.PlaylistEntity;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.UserVO;
import com.alrarix.models.util.PlaylistModelUtil;
import com.alrarix.utils.DateUtils;
import com.alrarix.utils.PlaylistUtils;
import com.draralor.imk.utils.Util;

import java.util.Collections;

public class PlaylistEntityMapper extends Mapper<PlaylistVO, PlaylistEntity> {
    @Override
    public PlaylistEntity map(PlaylistVO value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PlaylistVO reverseMap(PlaylistEntity entity) {
        PlaylistVO playlistVO = new PlaylistVO();
        // The entity id is a string, and a null or non-numeric id throws NumberFormatException.
        playlistVO.setId(Integer.parseInt(entity.getId()));
        UserVO userVO = new UserVO();
        userVO.setId(entity.getUser_id());
        userVO.setFirstName(entity.getUser_first_name());
        userVO.setLastName(entity.getUser_last_name());
        userVO.setPublic(entity.isIsPublic());
        userVO.setFollowers(entity.getFollowers());
        userVO.setFollowing(0);
        userVO.setUserPhoto("");
        userVO.setEmail("");
        userVO.setIdSocial(0);
        // The entity's following flag is written both on the owner here and on the playlist
        // further down.
        userVO.setFollowing(entity.isIsFollowing());
        playlistVO.setUser(userVO);

        playlistVO.setTitle(entity.getTitle());
        playlistVO.setIsExecuting(entity.getIsExecuting());
        playlistVO.setDescription(entity.getDescription());
        playlistVO.setPosition(0);
        playlistVO.setDtCreation(DateUtils.getDate(entity.getDtCreation()));
        playlistVO.setFav(Util.getBoolean(entity.getIsFav()));
        playlistVO.setNumTracks(entity.getNumTracks());
        playlistVO.setTotal_time(entity.getTotal_time());
        playlistVO.setPathCover(entity.getPathCover());

        // The normalised type feeds both the free check and the stored type, so the two stay
        // consistent.
        int playlistType =  PlaylistModelUtil.getTypePlaylist(entity.getPlaylistType());
        playlistVO.setIsPlaylistFree(PlaylistUtils.isPlaylistFree(playlistType));
        playlistVO.setPlaylistType(playlistType);
        playlistVO.setPlaylistCoverPath(entity.getPlaylistCoverPath());
        playlistVO.setFollowing(entity.isIsFollowing());
        // For example, with no covers list but a path cover p, covers becomes [p]. If all three
        // sources are empty, covers is left unset.
        if (Util.isNotEmpty(entity.getCovers())) {
            playlistVO.setCovers(entity.getCovers());
        }else if (Util.isNotEmpty(entity.getPathCover())){
            playlistVO.setCovers(Collections.singletonList(entity.getPathCover()));
        }else if (Util.isNotEmpty(entity.getPlaylistCoverPath())){
            playlistVO.setCovers(Collections.singletonList(entity.getPlaylistCoverPath()));
        }
        playlistVO.setCoversId(entity.getCoversId());
        playlistVO.setIdPhonograms(entity.getIdPhonograms());
        // The VO carries phonogram ids but no track objects. Collections.emptyList cannot be added
        // to, so callers must replace these lists rather than append to them.
        playlistVO.setTrackList(Collections.emptyList());
        playlistVO.setOriginTrackList(Collections.emptyList());
        playlistVO.setRemovable(entity.isRemovable());
        playlistVO.setEditable(entity.isEditable());

        return playlistVO;
    }
}

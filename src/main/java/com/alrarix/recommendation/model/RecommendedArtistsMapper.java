/*
 * Converts a RecommendedArtist into a new ArtistVO by copying its id, name and picture. map, in
 * the other direction, returns null.
 */
package com.alrarix.recommendation.model;

import com.alrarix.models.ArtistVO;
import com.alrarix.models.mapper.Mapper;

public class RecommendedArtistsMapper extends Mapper<ArtistVO, RecommendedArtist> {
    @Override
    public ArtistVO reverseMap(RecommendedArtist recommendedArtist) throws Exception {
        final ArtistVO artistVO = new ArtistVO();
        artistVO.setArtistId(recommendedArtist.getArtistId());
        artistVO.setName(recommendedArtist.getName());
        artistVO.setPicture(recommendedArtist.getPicture());
        return artistVO;
    }

    @Override
    public RecommendedArtist map(ArtistVO artistVO) {
        return null;
    }
}

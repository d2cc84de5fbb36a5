/*
 * Fills a UserVO from a loosely typed map using a single key per field. Counts and flags go
 * through the lenient ParserGeneral helpers, so missing or malformed values become 0 or false.
 */
package com.alrarix.models.parsers;

import com.alrarix.models.UserVO;
import com.alrarix.models.parsers.utils.ValidateHashMap;

import java.util.HashMap;

public class ParserUser extends ParserGeneral<HashMap, UserVO> {

    @Override
    public UserVO parse(HashMap value) {
        UserVO vo = new UserVO();
        ValidateHashMap validate = new ValidateHashMap(value);
        vo.setId(validate.getValue("user_id"));
        vo.setFirstName(validate.getValue("user_first_name"));
        vo.setLastName(validate.getValue("user_last_name"));
        // Only true or 1, in any letter case, make the profile public; anything else, including a
        // missing key, leaves it private.
        vo.setPublic(getBoolean(validate.getValue("isPublic")));
        vo.setFollowers(getInt(validate.getValue("followers")));
        vo.setFollowing(getInt(validate.getValue("followings")));
        vo.setUserPhoto(validate.getValue("user_photo"));
        vo.setEmail(validate.getValue("email"));
        vo.setIdSocial(getInt(validate.getValue("id_social")));
        vo.setFollowing(getBoolean(validate.getValue("isFollowing")));
        return vo;
    }

}

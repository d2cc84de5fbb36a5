/*
 * Fetches the details of one event from the CDN endpoint and fills an EventDetail field by field
 * from the reply. Most fields accept either of two key names, and the first key found wins. Any
 * missing field is set to an empty string instead of being left unset. The country segment comes
 * from the constructor when given, otherwise from the base class.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;
import com.draralor.imk.model.EventDetail;

import org.json.JSONObject;

public class TopEventDetailTask extends AbstractRequestTask<EventDetail> {

	private String entityID;
    /**
     * Stays null unless the three-argument constructor is used, which is how getUrl decides
     * whether to fall back to getCountryCode.
     */
    private String countryCode;

	public TopEventDetailTask(Context c, @NonNull String entityId) {
		super(c);
		this.entityID = entityId;
	}

    public TopEventDetailTask(Context c, @NonNull String entityId, @NonNull String countryCode) {
        super(c);
        this.entityID = entityId;
        this.countryCode = countryCode;
    }

	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String getUrl() {

		StringBuilder url = new StringBuilder();
        url.append(RequestMusicManager.getCDNEndPoint());
		url.append("top/eventDetail");
		url.append("/eventId/").append(this.entityID);

        // For example, a task built with country code BR sends /ct/BR whatever the base class
        // returns.
        url.append("/ct/").append(this.countryCode != null ? countryCode : getCountryCode());
        url.append("/lang/").append(this.getLanguage());

        return url.toString();
	}


	@Override
	public EventDetail processResponse(String response) throws Exception {

		EventDetail eventDetail = new EventDetail();
		JSONObject json = new JSONObject(response);

        // The first key wins when both are present: if entityId and id_entidade are both set,
        // id_entidade is ignored.
        if(json.has("entityId")){
            eventDetail.setEntityID(json.getString("entityId"));
        }else if(json.has("id_entidade")){
            eventDetail.setEntityID(json.getString("id_entidade"));
        }else {
            eventDetail.setEntityID("");
        }

        // eventId, date and headline each have a single key, so they go straight to empty when
        // that key is absent.
        if(json.has("eventId")){
            eventDetail.setEventId(json.getString("eventId"));
        }else {
            eventDetail.setEventId("");
        }

		// A reply holding only localidade still fills place; with neither key, place becomes
		// empty.
		if(json.has("place")){
            eventDetail.setPlace(json.getString("place"));
        }else if(json.has("localidade")){
            eventDetail.setPlace(json.getString("localidade"));
        }else{
            eventDetail.setPlace("");
        }

		if(json.has("partner")){
            eventDetail.setPartner(json.getString("partner"));
        }else if(json.has("plataforma")){
            eventDetail.setPartner(json.getString("plataforma"));
        }else{
            eventDetail.setPartner("");
        }

		if(json.has("image")){
             eventDetail.setImageURL(json.getString("image"));
        }else if(json.has("foto")){
             eventDetail.setImageURL(json.getString("foto"));
        }else{
             eventDetail.setImageURL("");
        }

        if(json.has("description")){
            eventDetail.setDescription(json.getString("description"));
        }else if(json.has("descricao")){
            eventDetail.setDescription(json.getString("descricao"));
        }else{
             eventDetail.setDescription("");
        }

		if(json.has("partnerUrl")){
            eventDetail.setPartnerURL(json.getString("partnerUrl"));
        }else if(json.has("url_parceiro")){
            eventDetail.setPartnerURL(json.getString("url_parceiro"));
        }else{
             eventDetail.setPartnerURL("");
        }

		if(json.has("date")){
            eventDetail.setDate(json.getString("date"));
        }else{
            eventDetail.setDate("");
        }

		if(json.has("headline")){
            eventDetail.setHeadline(json.getString("headline"));
        }else{
            eventDetail.setHeadline("");
        }



		// Each of the nine setters above runs exactly once on every path, whatever keys the reply
		// holds.
		return eventDetail;
	}

}

/*
 * Backs the profile-edit screen with the user loaded from shared preferences when the model is
 * built, plus a PaywayRepository for the server edit calls. The update methods write form values
 * into that in-memory user, and saveUserData stores it back to preferences. clearCache drops
 * cached profile and JWT request results and the user's social cache. Validation helpers are small
 * string checks, and the sex labels come from the metadata array "sex_array".
 */
package com.alrarix.complete_user_profile.model;

import android.content.Context;

import com.alrarix.complete_user_profile.contract.CompleteUserProfileMVP;
import com.alrarix.credit_card.contract.PaywayAPI;
import com.alrarix.credit_card.model.repository.PaywayRepository;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.JwtTask;
import com.alrarix.managers.request.tasks.ProfileDetailTask;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.UserRepositoryImpl;
import com.alrarix.utils.ValidationUtils;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CompleteUserProfileModel extends BaseModel implements CompleteUserProfileMVP.Model {

	private PaywayRepository repository;
	private boolean isPasswordField;
	/**
	 * Every getter and update method works on this instance; nothing reaches preferences until
	 * saveUserData.
	 */
	private User user;

	public CompleteUserProfileModel(Context context) {
		super(context);
		this.user = User.loadSharedPreference(context);
		this.repository = new PaywayRepository(context);
	}


	@Override
	public void clearCache() {
		RequestMusicManager.getInstance().clearCache(new ProfileDetailTask(context));
		RequestMusicManager.getInstance().clearCache(new JwtTask(context));
		// Takes the user id from a new preferences load, not from the user field.
		new UserRepositoryImpl(context).clearSocialCache(User.loadSharedPreference(context).getUserId());
	}

	@Override
	public Calendar getBirthDateCalendar(String dataNasc) {
		try {
			// Parses dd/MM/yyyy, so "05/03/1990" gives 5 March 1990. The default format is
			// lenient, so "31/02/1990" rolls over to 3 March 1990. Text that fails to parse gives
			// the current date and time instead.
			Date date = new SimpleDateFormat("dd/MM/yyyy").parse(dataNasc);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar;
		} catch (ParseException e) {
			return Calendar.getInstance();
		}
	}

	@Override
	public String getDateFormatted(Date calendarDate) {
		// Uses the same dd/MM/yyyy pattern as getBirthDateCalendar, so its output parses back
		// there.
		return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendarDate);
	}

	@Override
	public String getGenre() {
		// Any sex value other than "M" in any case maps to the female label, and only that label's
		// first character is kept, upper-cased.
		String genre = String.valueOf((user.getSex().equalsIgnoreCase("M") ? getMaleGenre() : getFemaleGenre()).charAt(0));
		return genre.toUpperCase();
	}

	@Override
	public boolean isFamilyPlanRestriction() {
		boolean isBlockedFamilyPlan = MySubscription.getInstance(context).isFamilyPlanBlocked();
		boolean isUserFamilyPlan = MySubscription.getInstance(context).doesUserHaveFamilyPLan();
		return isBlockedFamilyPlan || isUserFamilyPlan;
	}

	@Override
	public boolean isInvalidBirthDate(String birthDate) {
		// matches needs the whole string, so the .* on both sides make this true when any
		// lowercase letter a to z appears; "05/03/1990" gives false, and capitals never make it
		// true.
		return birthDate.matches(".*[a-z].*");
	}

	@Override
	public boolean isSpaceFreePassword(String password) {
		return !password.contains(" ");
	}

	@Override
	public void updateUserInfo(String name, String secName, String email, String sex, String birthday) {
		// Changes only the in-memory user; saveUserData must follow to persist it.
		getUser().setName(name);
		getUser().setSecName(secName);
		getUser().setEmail(email);
		getUser().setSex(sex);
		getUser().setBorndate(birthday);
	}


	@Override
	public void updateUserInfoWithPassword(String name, String secName, String email, String sex, String birthday, String password) {
		getUser().setName(name);
		getUser().setSecName(secName);
		getUser().setEmail(email);
		getUser().setSex(sex);
		getUser().setBorndate(birthday);
		getUser().setPassword(password);
	}

	@Override
	public boolean areDifferentPasswords(String password, String confirmPassword) {
		return !password.equals(confirmPassword);
	}

	@Override
	public String getFemaleGenre() {
		// Relies on sex_array holding the male label at index 0 and the female label at index 1.
		return getGenreArray()[1];
	}

	@Override
	public String[] getGenreArray() {
		return ApaManager.getInstance().getMetadata().getStringArray("sex_array");
	}

	@Override
	public String getMaleGenre() {
		return getGenreArray()[0];
	}

	@Override
	public User getUser() {
		return user;
	}

	@Override
	public String getUserNameOrEmail() {
		return user.getUserNameOrEmail();
	}

	@Override
	public String getUserPhotoUrl() {
		return user.getUserPhoto();
	}

	@Override
	public boolean isEmptyText(String text) {
		return text.isEmpty();
	}

	@Override
	public boolean isMinLengthPassword(String password) {
		// Strictly greater than 6: a 6-character password fails and a 7-character one passes.
		return password.length() > 6;
	}

	@Override
	public boolean isPasswordField() {
		return isPasswordField;
	}

	@Override
	public boolean isTextFieldValid(String content) {
		return ValidationUtils.validateName(content);
	}

	@Override
	public boolean isUserWithoutEmail() {
		return Util.isEmpty(user.getEmail());
	}

	@Override
	public boolean isValidEmail(String email) {
		return ValidationUtils.validateEmail(email);
	}

	@Override
	public void requestEditUserProfile(String name, String secName, String email, String sex, String borndate, PaywayAPI.EditProfileCallback callback) {
		// Sends the values through the repository, and the callback gets the outcome; the local
		// user is not changed here.
		repository.editFullUser(name, secName, email, sex, borndate, callback);
	}

	@Override
	public void requestEditUserProfileWithPassword(String name, String secName, String email, String sex, String borndate, String password, PaywayAPI.EditProfileCallback callback) {
		repository.editFullUserWithPassword(name, secName, email, sex, borndate, password, callback);
	}

	@Override
	public void saveUserData() {
		user.saveSharedPreference(context);
	}

	@Override
	public void sendScreenName() {
		// Reports the screen name "user_edit" through BaseModel.
		super.sendScreenName(context, "user_edit");
	}

	@Override
	public void setPasswordField(boolean passwordField) {
		isPasswordField = passwordField;
	}

	@Override
	public boolean userHasFacebookId() {
		return user.hasFacebookId();
	}


}

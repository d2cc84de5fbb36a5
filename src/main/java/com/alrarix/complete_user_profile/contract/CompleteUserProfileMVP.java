/*
 * Defines the contract for the screen where a user completes or edits profile data. The View shows
 * fields and dialogs and hands back what was typed. The Model holds the stored user, validates
 * input and sends edit requests. The Presenter drives the two, and edit requests report their
 * outcome through PaywayAPI.EditProfileCallback.
 */
package com.alrarix.complete_user_profile.contract;

import com.alrarix.credit_card.contract.PaywayAPI;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.draralor.imk.model.User;

import java.util.Calendar;
import java.util.Date;

public interface CompleteUserProfileMVP {

	/**
	 * The getters return the current text of the form fields so it can be checked with the Model's
	 * predicates.
	 */
	interface View extends BaseMVP.View {
		void setupDatePicker(String sex);

		void setupDialogGenre(String[] genreArray);

		void fillBirthDateField(String birthDate);

		void finishEditionFlow(String message);

		void setDatePickerInitDate(int year, int month, int day);

		void setGenreField(String genre);

		void setUserBirthDateField(String birthDate);

		void setUserEmailField(String email);

		void setUserLastNameField(String secondName);

		void setUserNameField(String userName);

		void showProfileImage();

		void showBirthDialogError(String message);

		void showErrorDialog(String message);

		void showPasswordFields();

		void hideFacebookHeader();

		void disableEmailField();

		String getConfirmPassword();

		String getPassword();

		String getEmail();

		String getUserLastName();

		String getGenre();

		String getUserName();

		String getBirthDate();

	}

	/**
	 * Some predicates are named for failure: isInvalidBirthDate and areDifferentPasswords return
	 * true when the input should be rejected.
	 */
	interface Model extends BaseMVP.Model {

		void sendScreenName();

		void requestEditUserProfile(String name, String secName, String email, String sex, String borndate, PaywayAPI.EditProfileCallback callback);

		void requestEditUserProfileWithPassword(String name, String secName, String email, String sex, String borndate, String password, PaywayAPI.EditProfileCallback callback);

		String getUserPhotoUrl();

		String getUserNameOrEmail();

		/**
		 * The model only stores this flag; whoever calls setPasswordField decides its value.
		 */
		boolean isPasswordField();

		void setPasswordField(boolean passwordField);

		boolean userHasFacebookId();

		boolean isUserWithoutEmail();

		User getUser();

		void updateUserInfo(String name, String secName, String email, String sex, String birthday);

		void updateUserInfoWithPassword(String name, String secName, String email, String sex, String birthday, String password);

		void saveUserData();

		void clearCache();

		boolean isTextFieldValid(String content);

		boolean isSpaceFreePassword(String content);

		boolean isMinLengthPassword(String content);

		boolean areDifferentPasswords(String password, String confirmPassword);

		boolean isValidEmail(String email);

		boolean isInvalidBirthDate(String birth);

		String getMaleGenre();

		String getFemaleGenre();

		boolean isEmptyText(String text);

		Calendar getBirthDateCalendar(String dataNasc);

		String[] getGenreArray();

		String getGenre();

		String getDateFormatted(Date calendarDate);

		boolean isFamilyPlanRestriction();

	}

	interface Presenter {

		void initPresenter();

		void validateDate(Calendar calendar, Calendar dataAtual);

		String getTitle();

		String getSavingTitle();

		void validateFields();

		void validateUserData();

		String getFacebookErrorMessage(Throwable error);

	}

}

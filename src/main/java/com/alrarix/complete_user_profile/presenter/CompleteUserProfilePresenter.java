/*
 * Drives the profile-completion screen. On start it asks the model which parts apply (the password
 * pair, the Facebook header, a locked email field), builds the gender and date pickers, and copies
 * the stored user data into the view. On save, validateFields checks the name, last name, email,
 * gender, birth date and, when the password flag is set, the password pair. It stops at the first
 * failure with a dialog whose text the model looks up by key. When every check passes it shows
 * loading, clears the cache, updates the user locally and sends the edit request with itself as
 * callback. The callbacks then hide loading and either finish the flow, show an error, or offer a
 * retry that reruns validateFields.
 */
package com.alrarix.complete_user_profile.presenter;

import com.alrarix.complete_user_profile.contract.CompleteUserProfileMVP;
import com.alrarix.credit_card.contract.PaywayAPI;
import com.alrarix.models.exceptions.EmailRegisteredException;
import com.draralor.imk.utils.Util;

import java.util.Calendar;

public class CompleteUserProfilePresenter implements CompleteUserProfileMVP.Presenter, PaywayAPI.EditProfileCallback {
	private CompleteUserProfileMVP.Model model;
	private CompleteUserProfileMVP.View view;

	public CompleteUserProfilePresenter(CompleteUserProfileMVP.View view, CompleteUserProfileMVP.Model model) {
		this.view = view;
		this.model = model;
	}

	@Override
	public String getFacebookErrorMessage(Throwable error) {
		// An already registered email gets the account-association text; any other error gets the
		// generic Facebook error text.
		if(error instanceof EmailRegisteredException){
			return this.model.getApaText("error_email_facebook_association");
		}else{
			return this.model.getApaText("imu_minha_conta_error_facebook");
		}
	}
	@Override
	public void initPresenter() {
		// Order matters here. setPasswordField(true) must run before any save so that
		// validateFields later takes the password branch.
		model.sendScreenName();

		if(this.model.isUserWithoutEmail()) {
			this.model.setPasswordField(true);
			view.showPasswordFields();
		}

		if(this.model.userHasFacebookId()) {
			view.hideFacebookHeader();
		}

		if(this.model.isFamilyPlanRestriction()) {
			view.disableEmailField();
		}

		view.setupDialogGenre(this.model.getGenreArray());
		view.setupDatePicker(this.model.getApaText("title_perfil_nasc"));

		// Runs last because it calls setDatePickerInitDate on the view, which needs the dialog
		// that setupDatePicker has just created.
		validateUserData();
	}

	@Override
	public void onEditProfileFailure(Throwable throwable) {
		view.hideLoadingImmediately();

		// An already registered email can't be fixed by retrying, so it only gets an error dialog.
		// Any other failure offers a retry.
		if(throwable instanceof EmailRegisteredException) {
			String alertMessage = model.getApaText("alert_email_already_registered");
			view.showErrorDialog(alertMessage);
		} else {
			// Retry reruns the whole validation and request with whatever the fields hold at that
			// moment.
			view.showRetryDialog(this::validateFields, null);
		}
	}

	@Override
	public void onEditProfileSuccess(boolean successChangePassword) {
		view.hideLoadingImmediately();

		// When the flag is false, only the loading indicator goes away: no data is saved and the
		// screen stays open.
		if(successChangePassword) {
			model.saveUserData();
			view.finishEditionFlow(model.getUser().getFullName());
		}
	}

	@Override
	public void onError(Throwable error) {
		view.hideLoadingImmediately();

		if(error instanceof EmailRegisteredException) {
			String alertMessage = model.getApaText("alert_email_already_registered");
			view.showErrorDialog(alertMessage);
		} else {
			view.showRetryDialog(this::validateFields, null);
		}
	}

	/**
	 * The picked date is accepted only if it is strictly before currentDate. An equal instant is
	 * rejected, as is any later one.
	 */
	@Override
	public void validateDate(Calendar date, Calendar currentDate) {
		// Verificar que la fecha seleccionada sea anterior a la actual
		if (date.before(currentDate)) {
			String dateString = model.getDateFormatted(date.getTime());
			view.fillBirthDateField(dateString);
		} else {
			String invalidDateMessage = model.getApaText("alert_perfil_invalid_nascimento");
			view.showBirthDialogError(invalidDateMessage);
		}
	}

	@Override
	public void validateFields() {
		view.hideKeyboard();

		String name = view.getUserName();

		// Validar que el nombre en el campo de texto nombre sea válido
		if(!model.isTextFieldValid(name)) {
			// Each text field separates empty input from malformed input so it can show a distinct
			// message. Checks run in the order name, last name, email, gender, birth date,
			// passwords, and the first failure returns without sending anything.
			String alertMessage;

			if(model.isEmptyText(view.getUserName())) {
				alertMessage = model.getApaText("alert_perfil_no_name");
			} else {
				alertMessage = model.getApaText("alert_perfil_invalid_name");
			}

			view.showErrorDialog(alertMessage);
			return;
		}

		String lastName = view.getUserLastName();

		// Validar que el nombre en el campo de texto apellido sea válido
		if(!model.isTextFieldValid(lastName)) {
			String alertMessage;

			if(model.isEmptyText(lastName)) {
				alertMessage = model.getApaText("alert_perfil_no_last_name");
			} else {
				alertMessage = model.getApaText("alert_perfil_invalid_last_name");
			}

			view.showErrorDialog(alertMessage);
			return;
		}

		String email = view.getEmail();

		// Validar email
		if(!model.isValidEmail(email)) {
			String alertMessage;

			if(model.isEmptyText(email)) {
				alertMessage = model.getApaText("alert_perfil_no_email");
			} else {
				alertMessage = model.getApaText("alert_perfil_invalid_email");
			}

			view.showErrorDialog(alertMessage);
			return;
		}

		String genre = view.getGenre();

		// Validar género
		if(view.getGenre().isEmpty()) {
			view.showErrorDialog(model.getApaText("alert_perfil_no_sex"));
			return;
		}

		String birthDate = view.getBirthDate();

		// Validar birth date
		if(model.isInvalidBirthDate(birthDate)) {
			view.showErrorDialog(model.getApaText("alert_invalid_date"));
			return;
		}

		if(model.isPasswordField()) {
			// Caso cuando tenemos campos de passwords a los que es necesario validar informacion
			String newPassword = view.getPassword();
			String confirmPassword = view.getConfirmPassword();

			// Validar que coincida el valor de los campos
			if(model.areDifferentPasswords(newPassword, confirmPassword)) {
				view.showErrorDialog(model.getApaText("alert_perfil_different_passwords"));
				return;
			}

			// Validar longitud de password
			if(!model.isMinLengthPassword(newPassword)) {
				view.showErrorDialog(model.getApaText("alert_perfil_min_password_length"));
				return;
			}

			// Validar que no existan espacios
			if(!model.isSpaceFreePassword(newPassword)) {
					view.showErrorDialog(model.getApaText("alert_perfil_password_space_free"));
					return;
			}

			// Both branches follow the same order: show loading, clear the cache, update the local
			// user, then send the request. Loading is hidden in onEditProfileSuccess,
			// onEditProfileFailure or onError.
			view.showLoading();

			model.clearCache();

			model.updateUserInfoWithPassword(name,lastName,email,genre,birthDate,newPassword);
			model.requestEditUserProfileWithPassword(name,lastName,email,genre,birthDate,newPassword,this);
		} else {
			view.showLoading();
			model.clearCache();

			model.updateUserInfo(name,lastName,email,genre,birthDate);
			model.requestEditUserProfile(name,lastName,email,genre,birthDate,this);
		}
	}

	@Override
	public void validateUserData() {
		// Copies each stored value into its field only when Util.isNotEmpty accepts it; otherwise
		// the field keeps its current text.
		String userName = model.getUser().getName();

		if (Util.isNotEmpty(userName)) {
			view.setUserNameField(userName);
		}

		String userLastName = model.getUser().getSecName();

		if (Util.isNotEmpty(userLastName)) {
			view.setUserLastNameField(userLastName);
		}

		String email = model.getUser().getEmail();

		if (Util.isNotEmpty(email)) {
			view.setUserEmailField(email);
		}

		String birthDate = model.getUser().getBorndate();

		if (Util.isNotEmpty(birthDate)) {
			view.setUserBirthDateField(birthDate);
			// The stored birth date also seeds the picker. Calendar.MONTH is zero-based, which
			// matches what the picker's updateDate expects.
			Calendar date = model.getBirthDateCalendar(birthDate);
			view.setDatePickerInitDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		}

		String genre = model.getUser().getSex();

		if (Util.isNotEmpty(genre)) {
			// The presence check reads getSex, but the text written to the field comes from
			// model.getGenre().
			view.setGenreField(model.getGenre());
		}

		view.showProfileImage();
	}

	@Override
	public String getSavingTitle() {
		return this.model.getApaText("imu_hint_save");
	}

	@Override
	public String getTitle() {
		return this.model.getApaText("title_perfil");
	}
}

/*
 * Holds the text for a congratulations screen: a title, a button label, a heading for the bullet
 * list and the bullets themselves.
 */
package com.alrarix.models;

import java.util.List;

public class CongratulationsTexts {

	private String btn;
	/**
	 * Stays null until set; the getter returns the same list reference, not a copy.
	 */
	private List<String> bullets;
	private String title;
	private String titleBullet;

	public String getBtn() {
		return btn;
	}

	public List<String> getBullets() {
		return bullets;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleBullet() {
		return titleBullet;
	}

	public void setBtn(String btn) {
		this.btn = btn;
	}

	public void setBullets(List<String> bullets) {
		this.bullets = bullets;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleBullet(String titleBullet) {
		this.titleBullet = titleBullet;
	}
}
